/*
 * An anonymous handler object holds the @Subscribe method and is registered on the shared bus only
 * from onResume to onPause. An ActivityEvent posted while no LinActivity is resumed finds no
 * subscriber, so its callback does not run.
 */
package com.cyrarex.linmedia.app

import android.support.v4.app.FragmentActivity

import com.cyrarex.linmedia.app.event.ActivityEvent
import com.squareup.otto.Subscribe

/**
 * Base of every activity: runs the callback of each ActivityEvent while it is resumed.
 */
open class LinActivity : FragmentActivity() {

    // Otto finds @Subscribe methods only on the registered object's own class.
    private val activityEventHandler = object {
        @Subscribe
        fun onActivityEvent(event: ActivityEvent) = event.callback.runWithActivity(this@LinActivity)
    }

    override fun onResume() {
        super.onResume()
        LinMediaApplication.getBus().register(activityEventHandler)
    }

    override fun onPause() {
        LinMediaApplication.getBus().unregister(activityEventHandler)
        super.onPause()
    }
}
