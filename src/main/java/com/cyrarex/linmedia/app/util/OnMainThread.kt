package com.cyrarex.linmedia.app.util

import android.os.Handler
import android.os.Looper

// Runs blocks on the main thread, optionally after a delay in milliseconds.
class OnMainThread {
    companion object {
        /**
         * Bound to the main looper, whichever thread first touches it.
         */
        val mainHandler: Handler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Handler(Looper.getMainLooper()) }

        @JvmStatic
        fun post(delay: Long = 0, runnable: () -> Unit) {
            // Even on the main thread, the block is queued and runs later, never inline.
            if (delay == 0L) mainHandler.post { runnable() }
            else mainHandler.postDelayed({ runnable() }, delay)
        }

        @JvmStatic
        operator fun invoke(delay: Long = 0, runnable: () -> Unit) = post(delay, runnable)
    }
}
