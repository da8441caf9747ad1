/*
 * onCreate sets instance, so instance, getTermsURL and the User, ApiAccess and ImageCache code
 * that reads it work only once the application exists. The bus is one per process. Otto's default
 * Bus requires the main thread, which is why postEvent moves the post there first.
 */
package com.cyrarex.linmedia.app

import android.app.Application

import com.cyrarex.linmedia.app.util.OnMainThread
import com.squareup.otto.Bus

/**
 * The application: holds the event bus and the settings that the rest of the app reads.
 */
class LinMediaApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private val bus = Bus()

        @JvmStatic
        lateinit var instance: LinMediaApplication
            private set

        @JvmStatic
        fun getBus(): Bus = bus

        /**
         * Posts on the main thread, so it may be called from any thread.
         */
        @JvmStatic
        fun postEvent(event: Any) = OnMainThread.post { bus.post(event) }

        @JvmStatic
        fun getTermsURL(): String = instance.getString(R.string.terms_url)
    }
}
