/*
 * Makes a ViewPager2 need a longer drag before it swipes, by using reflection to write into its
 * inner RecyclerView's private touch slop field.
 */
package com.branelin.idphotos.ext

import android.view.ViewConfiguration

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

fun ViewPager2.reduceDragSensitivity(factor: Int) {
    try {
        val recyclerView = getChildAt(0) as? RecyclerView ?: return
        val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop").apply {
            isAccessible = true
        }
        val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        // For example, factor 3 on an 8 px system slop gives 24 px.
        touchSlopField.set(recyclerView, touchSlop * factor)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
