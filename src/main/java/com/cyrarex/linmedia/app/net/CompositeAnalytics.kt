/*
 * Each record is one Log.i line under this tag naming the event and the title, for example "Video
 * start: Evening news".
 */
package com.cyrarex.linmedia.app.net

import android.util.Log

/**
 * The app's analytics record of videos. There is no analytics back-end: records go to the log.
 */
object CompositeAnalytics {
    private const val TAG = "CompositeAnalytics"

    @JvmStatic
    fun recordVideoStart(title: String) = Log.i(TAG, "Video start: $title")

    @JvmStatic
    fun recordVideoStop(title: String) = Log.i(TAG, "Video stop: $title")
}
