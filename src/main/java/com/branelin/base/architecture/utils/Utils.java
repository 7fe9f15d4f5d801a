package com.branelin.base.architecture.utils;

import android.app.Application;

/**
 * The running application, for helpers that have no context of their own.
 */
public final class Utils {
    private Utils() {
    }

    public static Application getApp() {
        return com.blankj.utilcode.util.Utils.getApp();
    }
}
