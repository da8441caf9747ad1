/*
 * onCreate wires up the list and the Settings button and subscribes the activity itself to the bus
 * for SettingsSubmitEvent. It then either loads the front page at once or opens the intro dialog
 * on its general page. The presenter answers through showHeadlines, which keeps headlines and the
 * adapter rows in the same order, so a click position indexes both.
 */
package com.cyrarex.linmedia.app

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView

import com.cyrarex.linmedia.app.event.SettingsSubmitEvent
import com.cyrarex.linmedia.app.fragment.SettingsContainerFragment
import com.cyrarex.linmedia.app.model.HeadlinesModel
import com.cyrarex.linmedia.app.presenter.LiveStreamOpenStep
import com.cyrarex.linmedia.app.presenter.MainPresenter
import com.squareup.otto.Subscribe

/**
 * The main screen: the front page's headlines and a Settings button. The intro settings dialog
 * shows until the terms are agreed.
 */
class MainActivity : LinActivity() {

    private val presenter = MainPresenter(this)
    private var headlines: List<HeadlinesModel.Headline> = emptyList()
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1)
        val list = findViewById(R.id.headlines_list) as ListView
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            val headline = headlines[position]
            // A headline whose m3u8Url is empty has no live stream, so a click on it does nothing.
            if (headline.m3u8Url.isNotEmpty()) LiveStreamOpenStep(headline).run()
        }
        findViewById(R.id.settings_button).setOnClickListener {
            SettingsContainerFragment.newInstance().show(supportFragmentManager, SETTINGS)
        }
        // The activity stays subscribed from onCreate to onDestroy, unlike LinActivity's handler,
        // which is subscribed only while the activity is resumed.
        LinMediaApplication.getBus().register(this)
        if (User.hasAgreedToTC()) {
            presenter.loadFrontPage()
        } else if (savedInstanceState == null) {
            SettingsContainerFragment.newInstance(SettingsContainerFragment.SettingsSubpage.GENERAL)
                    .show(supportFragmentManager, SETTINGS)
        }
    }

    override fun onDestroy() {
        LinMediaApplication.getBus().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onSettingsSubmit(event: SettingsSubmitEvent) = presenter.loadFrontPage()

    fun showHeadlines(headlines: List<HeadlinesModel.Headline>) {
        this.headlines = headlines
        adapter.clear()
        adapter.addAll(headlines.map { it.title })
    }

    companion object {
        private const val SETTINGS = "settings"
    }
}
