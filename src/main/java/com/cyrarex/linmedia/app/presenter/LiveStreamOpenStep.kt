/*
 * run goes through postEvent, so the callback runs on the main thread, and only if a LinActivity
 * is resumed when the event is delivered.
 */
package com.cyrarex.linmedia.app.presenter

import com.cyrarex.linmedia.app.LinMediaApplication
import com.cyrarex.linmedia.app.event.ActivityEvent
import com.cyrarex.linmedia.app.model.HeadlinesModel

/**
 * Opens the headline's live stream in the resumed activity.
 */
class LiveStreamOpenStep(val model: HeadlinesModel.Headline) {

    fun run() = LinMediaApplication.postEvent(ActivityEvent(LiveStreamOpenCallback(this, model.title)))
}
