/*
 * pages has one slot per SettingsSubpage value, so getCount follows that enum. getItem returns the
 * fragment recorded in pages if there is one. Otherwise it builds one by position:
 * GeneralSettingsFragment for GENERAL, a notifications page for NOTIFICATIONS, and the weather
 * page for any other index.
 */
package com.cyrarex.linmedia.app.fragment

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

import com.cyrarex.linmedia.app.R

/**
 * The settings pages in SettingsSubpage order. It keeps the page fragments on screen, so that
 * getItem(0) is the general page that the user filled in.
 */
class SettingsPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    private val pages = arrayOfNulls<Fragment>(SettingsContainerFragment.SettingsSubpage.values().size)

    override fun getCount() = pages.size

    override fun getItem(position: Int): Fragment = pages[position] ?: when (position) {
        SettingsContainerFragment.SettingsSubpage.GENERAL.index -> GeneralSettingsFragment()
        SettingsContainerFragment.SettingsSubpage.NOTIFICATIONS.index -> SettingsPageFragment.newInstance(R.string.settings_notifications)
        else -> SettingsPageFragment.newInstance(R.string.settings_weather)
    }

    /**
     * FragmentPagerAdapter may hand back a fragment the FragmentManager restored instead of one
     * from getItem. Recording it here makes later getItem calls return that same on-screen
     * instance.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { pages[position] = it as Fragment }
}
