/*
 * Reads the application's current configuration to tell whether the screen is in portrait
 * orientation.
 */
package com.branelin.base.architecture.utils;

import android.content.res.Configuration;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static boolean isPortrait() {
        return Utils.getApp().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
