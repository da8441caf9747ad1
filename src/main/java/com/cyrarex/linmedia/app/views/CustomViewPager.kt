package com.cyrarex.linmedia.app.views

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet

/**
 * The settings dialog's pager.
 */
class CustomViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs)
