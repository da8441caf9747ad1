/*
 * A dialog fragment that shows the settings pages in a swipeable pager with a slider indicator and
 * three item views. Arguments set by the companion factories choose which page opens first. After
 * the first layout pass, the pager is resized to fit the dialog. The submit button asks the first
 * page to save and posts a SettingsSubmitEvent only when that save succeeds. The cancel button
 * always posts the event without saving.
 */
package com.cyrarex.linmedia.app.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.cyrarex.linmedia.app.LinMediaApplication
import com.cyrarex.linmedia.app.R
import com.cyrarex.linmedia.app.customview.ViewPagerSliderIndicator
import com.cyrarex.linmedia.app.event.SettingsSubmitEvent
import com.cyrarex.linmedia.app.utils.Utilities
import com.cyrarex.linmedia.app.views.CustomViewPager

class SettingsContainerFragment : LinDialogFragment() {

    /**
     * Set in onCreateView so the submit handler can reach the first page later; it stays null
     * until the view exists.
     */
    private var settingsAdapter: FragmentPagerAdapter? = null

    /**
     * The page shown first. It stays 1 (NOTIFICATIONS) when there are no arguments and no saved
     * state, for example after the no-argument newInstance on a first launch.
     */
    private var startIndex : Int = 1

    companion object {

        private var START_PAGE : String = "start_page"

        @JvmStatic
        fun newInstance(): SettingsContainerFragment {
            val fragment: SettingsContainerFragment = SettingsContainerFragment()
            fragment.setStyle(STYLE_NO_TITLE, 0)
            return fragment
        }

        /**
         * Builds the styled dialog through the plain factory, then stores the page index under
         * START_PAGE. Passing GENERAL puts 0 there, so onCreate sets startIndex to 0.
         */
        @JvmStatic
        fun newInstance(selectedPage: SettingsSubpage): SettingsContainerFragment {
            val fragment: SettingsContainerFragment = newInstance()
            val args : Bundle = Bundle()
            args.putInt(START_PAGE, selectedPage.index)
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments take priority over saved state, so a fragment made by a factory always reads
        // its page from the arguments.
        val args : Bundle? = (arguments?:savedInstanceState)

        if(args!=null)
        {
            // getInt gives 0 if the bundle lacks START_PAGE. For example, a saved-state bundle
            // without the key opens the GENERAL page.
            startIndex = args.getInt(START_PAGE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.ViewGroup {
        val rootView : ViewGroup = inflater.inflate(R.layout.fragment_settings_container, container, false) as ViewGroup
        val settingsPager = rootView.findViewById(R.id.configuration_container) as CustomViewPager?
        settingsAdapter = SettingsPagerAdapter(childFragmentManager)
        settingsPager?.adapter = settingsAdapter
        val swipeIndicator = rootView.findViewById(R.id.settings_page_indicator) as ViewPagerSliderIndicator
        swipeIndicator.setPager(settingsPager)
        // The three item views are passed in page order, so the indicator can match each one to a
        // pager position.
        swipeIndicator.setItemViews(arrayListOf(rootView.findViewById(R.id.first_setting_item), rootView.findViewById(R.id.second_setting_item),
                rootView.findViewById(R.id.third_setting_item)))
        val observer = rootView.getViewTreeObserver()
        if (observer.isAlive) {
            // Sizes are only known after layout, so the pager height is set inside a global layout
            // callback rather than right after inflation.
            observer.addOnGlobalLayoutListener (object : ViewTreeObserver.OnGlobalLayoutListener {

                override fun onGlobalLayout() {
                    // The listener is removed on its first call, so the resize runs only once. API
                    // 16 renamed the removal method, so older devices use the old name.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        rootView.getViewTreeObserver ().removeOnGlobalLayoutListener (this)
                    } else {
                        rootView.getViewTreeObserver ().removeGlobalOnLayoutListener (this);
                    }

                    val width : Int = rootView.width
                    val height : Int = rootView.height
                    val activity = context
                    if (settingsPager != null && activity != null) {
                        val params = settingsPager.layoutParams
                        // The pager fills the root height minus 124dp of space for the other
                        // controls. For example, a 1000 px root and a 186 px conversion give the
                        // pager 814 px.
                        params.height = height - Utilities.convertDpToPixel(124F, activity)
                        settingsPager.layoutParams = params
                    }
                }
            })
        }

        setUpSubmitButton(rootView)
        setUpCancelButton(rootView)

        // The adapter is already attached here, so setting currentItem jumps straight to the
        // requested page.
        if(settingsPager?.currentItem!=startIndex)
        {
            settingsPager?.currentItem = startIndex
        }

        return rootView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * If the submit button is pressed, it will try to save the content. The dialog is always
     * dismissed; the submit event is only posted if the content is valid.
     */
    private fun setUpSubmitButton(internalView: ViewGroup) {
        internalView.findViewById(R.id.submit_button)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick (it: View?) {
                    var isValidEmailID : Boolean = false

                    // The field is copied into a local so the null check and later calls see the
                    // same adapter. With no adapter or no pages, the flag stays false.
                    val adapter = settingsAdapter
                    if (adapter != null && adapter.getCount() > 0) {
                        val item: Fragment? = adapter.getItem(0)
                        // Only page 0 is asked to save. Whatever the other pages hold is not
                        // checked here.
                        isValidEmailID = (item as? SettingsFragment)?.saveContent() as Boolean
                    }

                    Utilities.hideKeyboard(activity)
                    dialog?.dismiss()
                    // The dismissal above happens no matter what. The event is posted only when
                    // the first page reported a successful save.
                    if(isValidEmailID)
                    {
                        LinMediaApplication.postEvent(SettingsSubmitEvent())
                    }
                }
            })
    }

    /**
     * If the cancel button is pressed, we always want to exit and post the submit event
     * without saving the content.
     */
    private fun setUpCancelButton(internalView: ViewGroup) {
        internalView.findViewById(R.id.settings_cancel_button)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick (it: View?) {
                        dialog?.dismiss()
                        Utilities.hideKeyboard(activity)
                        LinMediaApplication.postEvent(SettingsSubmitEvent())
                    }
                } )
    }

    /**
     * Each index is a pager position, and the factory stores it as the start page.
     */
    enum class SettingsSubpage(val index : Int) {GENERAL(0), NOTIFICATIONS(1), WEATHER(2)}
}
