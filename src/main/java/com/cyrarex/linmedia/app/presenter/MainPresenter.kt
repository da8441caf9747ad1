/*
 * loadFrontPage asks ApiAccess for the navigation, then runs a CategoryDisplayStep for the first
 * category, which takes over currentStep. getHeadlinesCallback builds the callback that logs the
 * headline count and hands the headlines to MainActivity.showHeadlines.
 */
package com.cyrarex.linmedia.app.presenter

import android.util.Log

import com.cyrarex.linmedia.app.MainActivity
import com.cyrarex.linmedia.app.model.HeadlinesModel
import com.cyrarex.linmedia.app.net.ApiAccess
import com.cyrarex.linmedia.app.net.Callback
import com.cyrarex.linmedia.app.net.RequestSource

/**
 * The main screen's presenter: fetches the navigation and shows its front-page category.
 */
class MainPresenter(private val activity: MainActivity) : RequestSource {

    /** The step whose headlines the list shows; a later step replaces it. */
    var currentStep: CategoryDisplayStep? = null

    /**
     * navigation.categories must not be empty: categories[0] throws IndexOutOfBoundsException on
     * an empty list.
     */
    fun loadFrontPage() = ApiAccess.getPrimaryNavigation(this, Callback { navigation ->
        CategoryDisplayStep(this, navigation.categories[0].id).run()
    })

    fun getHeadlinesCallback(categoryId: String) = Callback<HeadlinesModel> { data ->
        Log.d("MainPresenter", "${data.headlines.size} headlines in category $categoryId")
        activity.showHeadlines(data.headlines)
    }
}
