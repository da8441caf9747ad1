/*
 * Setting currentStep before the request makes every earlier step's HeadlinesWrappedCallback drop
 * its data, because that check compares by identity.
 */
package com.cyrarex.linmedia.app.presenter

/**
 * Shows a category: becomes the presenter's current step and requests the category's headlines.
 */
class CategoryDisplayStep(private val presenter: MainPresenter, val frontPageCategoryId: Int) {

    fun getPresenter() = presenter

    fun run() {
        presenter.currentStep = this
        CategoryHeadlinesAction(this)()
    }
}
