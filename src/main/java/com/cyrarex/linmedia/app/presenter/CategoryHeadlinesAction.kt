/*
 * A callable action that fetches headlines for the step's front-page category. It wraps the
 * presenter's callback for that category so that results go through HeadlinesWrappedCallback.
 */
package com.cyrarex.linmedia.app.presenter

import com.cyrarex.linmedia.app.net.ApiAccess
import com.cyrarex.linmedia.app.net.Callback

class CategoryHeadlinesAction(val step: CategoryDisplayStep) : () -> Unit {

    override fun invoke() {
        val callback = step.getPresenter().getHeadlinesCallback(step.frontPageCategoryId.toString())
        val wrappedCallback = HeadlinesWrappedCallback(step, callback)
        ApiAccess.getHeadlines(step.getPresenter(), Callback{data -> wrappedCallback(data)}, step.frontPageCategoryId)
    }
}
