/*
 * Shows toasts through the application context from Utils.getApp(), so callers need no Context;
 * the two methods differ only in duration.
 */
package com.branelin.base.architecture.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 通用的toast工具类
 */
public class ToastUtils {

    /**
     * A Toast must be created on a thread that has a Looper, normally the main thread.
     */
    public static void showLongToast(String msg) {
        Context context = Utils.getApp().getApplicationContext();
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(String msg) {
        Context context = Utils.getApp().getApplicationContext();
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

}
