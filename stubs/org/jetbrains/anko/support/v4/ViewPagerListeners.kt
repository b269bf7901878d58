// Stand-in for anko-support-v4's ViewPager.onPageChangeListener DSL, for the androidx ViewPager.
package org.jetbrains.anko.support.v4

import androidx.viewpager.widget.ViewPager

fun ViewPager.onPageChangeListener(init: __ViewPager_OnPageChangeListener.() -> Unit) {
    val listener = __ViewPager_OnPageChangeListener()
    listener.init()
    addOnPageChangeListener(listener)
}

class __ViewPager_OnPageChangeListener : ViewPager.OnPageChangeListener {
    private var _onPageSelected: ((Int) -> Unit)? = null

    fun onPageSelected(listener: (Int) -> Unit) { _onPageSelected = listener }

    override fun onPageSelected(position: Int) { _onPageSelected?.invoke(position) }

    /**
     * Scroll callbacks always do nothing here, while Anko's listener lets the init block set
     * handlers for them.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
