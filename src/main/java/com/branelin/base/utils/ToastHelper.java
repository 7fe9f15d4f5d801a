/*
 * Sets the app-wide toast style once, then shows short or long toasts through the utility library.
 * Null or empty messages are skipped.
 */
package com.branelin.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.branelin.base.R;

public class ToastHelper {
    /**
     * Call this before the first toast so the default maker has its background and text colours,
     * text size, dark mode and bottom offset. The colours are read from this context's resources.
     */
    public static void init(Context context){
        ToastUtils.getDefaultMaker()
                .setBgColor(context.getColor(R.color.transparent_black_70))
                .setTextColor(context.getColor(R.color.secondary_white))
                .setTextSize(SizeUtils.sp2px(5))
                .setMode("dark")
                .setGravity(Gravity.BOTTOM, SizeUtils.sp2px(0), SizeUtils.sp2px(80));
    }

    /**
     * @param message toast内容
     */
    public static void showShortToast(String message) {
        // Null and empty messages return without showing anything, so callers need no check of
        // their own.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        ToastUtils.showShort(message);
    }

    /**
     * @param message toast内容
     */
    public static void showLongToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        ToastUtils.showLong(message);
    }


}
