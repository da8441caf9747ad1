/*
 * setPager adds a page-change listener that calls markSelected. setItemViews gives item view i a
 * click that moves the pager to page i, then marks the current page at once. The two may be called
 * in either order: without a pager, setItemViews marks position 0.
 */
package com.cyrarex.linmedia.app.customview

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * Marks the item view of the pager's current page selected; a tap on an item view shows its page.
 */
class ViewPagerSliderIndicator(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var pager: ViewPager? = null
    private var itemViews: List<View> = emptyList()

    fun setPager(pager: ViewPager?) {
        this.pager = pager
        pager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = markSelected(position)
        })
    }

    fun setItemViews(views: List<View>) {
        itemViews = views
        views.forEachIndexed { index, view -> view.setOnClickListener(OnClickListenerAdapter { pager?.currentItem = index }) }
        markSelected(pager?.currentItem ?: 0)
    }

    /**
     * Exactly one view is selected when position is within range; a position past the last view
     * selects none.
     */
    private fun markSelected(position: Int) = itemViews.forEachIndexed { index, view -> view.isSelected = index == position }
}
