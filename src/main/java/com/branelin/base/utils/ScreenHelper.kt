/*
 * Holds screen pixel sizes and rewrites display density so that layouts scale with screen width.
 */
package com.branelin.base.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.util.Size
import androidx.core.view.WindowCompat

object ScreenHelper {
    /**
     * Default width and height stay in place until init copies the real display pixels; callers
     * read these fields directly.
     */
    @JvmField
    var SCREEN_WIDTH = 720
    @JvmField
    var SCREEN_HEIGHT = 1280

    fun init(context: Context) {
        val dm = context.resources.displayMetrics
        SCREEN_WIDTH = dm.widthPixels
        SCREEN_HEIGHT = dm.heightPixels
    }

    fun getScreenSize(context: Context): Size {
        val dm = context.resources.displayMetrics
        return Size(dm.widthPixels, dm.heightPixels)
    }


    fun setCustomDensity(activity: Activity?, application: Application) {
        val appDisplayMetrics = application.resources.displayMetrics
        // Density is set so the screen width equals 420 dp; for a screen 1080 px wide, density is
        // about 2.571 and densityDpi is 411.
        val targetDensity = appDisplayMetrics.widthPixels / 420f
        // Keeps the existing ratio of font scale to density, so a larger system font still
        // enlarges text.
        val targetScaledDensity = (targetDensity
                * (appDisplayMetrics.scaledDensity / appDisplayMetrics.density))
        val targetDensityDpi = (160 * targetDensity).toInt()
        appDisplayMetrics.density = targetDensity
        appDisplayMetrics.scaledDensity = targetScaledDensity
        appDisplayMetrics.densityDpi = targetDensityDpi
        // Activity resources carry their own metrics, so they get the same values whenever an
        // activity is given.
        if (activity != null) {
            val activityDisplayMetrics = activity.resources.displayMetrics
            activityDisplayMetrics.density = targetDensity
            activityDisplayMetrics.scaledDensity = targetScaledDensity
            activityDisplayMetrics.densityDpi = targetDensityDpi
        }

    }

    /** Lets the page draw under a transparent navigation bar. */
    fun enterBottomFullScreen(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        activity.window.navigationBarColor = Color.TRANSPARENT
    }
}
