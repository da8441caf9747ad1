/*
 * The === check compares identity. A new step for the same category id therefore still counts as a
 * different step, and data arriving for the older one is dropped.
 */
package com.cyrarex.linmedia.app.presenter

import com.cyrarex.linmedia.app.model.HeadlinesModel
import com.cyrarex.linmedia.app.net.Callback

/**
 * Hands the headlines on only while the step is still the presenter's current step, so the later
 * step's data wins.
 */
class HeadlinesWrappedCallback(val step: CategoryDisplayStep, val callback: Callback<HeadlinesModel>) : (HeadlinesModel) -> Unit {

    override fun invoke(data: HeadlinesModel) {
        if (step.getPresenter().currentStep === step) {
            callback.run(data)
        }
    }
}
