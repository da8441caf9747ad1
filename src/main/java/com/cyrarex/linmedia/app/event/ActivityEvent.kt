/*
 * LinActivity's handler passes itself to runWithActivity, so with no activity resumed the callback
 * never runs.
 */
package com.cyrarex.linmedia.app.event

import android.app.Activity

/**
 * Asks the resumed activity to run the callback.
 */
class ActivityEvent(val callback: ActivityCallback) {

    interface ActivityCallback {
        fun runWithActivity(activity: Activity)
    }
}
