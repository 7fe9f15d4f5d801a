package com.branelin.base.architecture.utils;

import android.content.res.Resources;

/**
 * Screen adaptation through the pt unit: after adaptWidth(res, 360) the screen is 360pt wide (adaptHeight:
 * that many pt high). dp and sp stay as the system sets them.
 */
public final class AdaptScreenUtils {
    private AdaptScreenUtils() {
    }

    public static Resources adaptWidth(Resources resources, int designWidth) {
        return applyXdpi(resources, resources.getDisplayMetrics().widthPixels * 72f / designWidth);
    }

    public static Resources adaptHeight(Resources resources, int designHeight) {
        return applyXdpi(resources, resources.getDisplayMetrics().heightPixels * 72f / designHeight);
    }

    private static Resources applyXdpi(Resources resources, float xdpi) {
        resources.getDisplayMetrics().xdpi = xdpi;
        return resources;
    }
}
