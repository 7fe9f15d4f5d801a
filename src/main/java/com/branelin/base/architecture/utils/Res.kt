/*
 * Small UI helpers that convert dp to pixels with the system display density and load drawables
 * from the app context.
 */
package com.branelin.base.architecture.utils

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object Res {
    val AVATAR_CORNER_RADIUS = 8
    fun dp2px(dp: Int): Int {
        // The product is truncated, not rounded: 3 dp at density 2.75 gives 8.25, which is
        // returned as 8.
        val density = Resources.getSystem().getDisplayMetrics().density
        return (dp * density).toInt()
    }

    fun getDrawable(resId: Int): Drawable {
        return requireNotNull(ContextCompat.getDrawable(Utils.getApp(), resId))
    }
}
