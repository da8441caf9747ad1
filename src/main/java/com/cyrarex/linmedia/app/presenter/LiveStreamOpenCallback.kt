/*
 * An activity callback that opens the step model's m3u8 URL as a video with the given title,
 * passing null and false for the remaining options.
 */
package com.cyrarex.linmedia.app.presenter

import android.app.Activity

import com.cyrarex.linmedia.app.event.ActivityEvent
import com.cyrarex.linmedia.app.utils.Utilities

class LiveStreamOpenCallback(val step: LiveStreamOpenStep, val streamTitle: String) : ActivityEvent.ActivityCallback {

    override fun runWithActivity(activity: Activity) {
        Utilities.openVideo(activity, step.model.m3u8Url, streamTitle, null, false)
    }
}
