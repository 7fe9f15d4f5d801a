/*
 * Static wrappers around DialogX wait and tip dialogs that show or dismiss a loading spinner, or
 * replace it with a success or error tip.
 */
package com.branelin.base.dialog;

import android.app.Activity;

import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

public class LoadingHelper {
    public static void showLoading(String message) {
        WaitDialog.show(message);
    }

    public static void showLoading(Activity activity, String message) {
        WaitDialog.show(activity, message);
    }

    public static void dismiss() {
        WaitDialog.dismiss();
    }

    public static void successTip(String message) {
        // The wait dialog is dismissed before the tip is shown, so the loading state ends as the
        // result tip appears.
        WaitDialog.dismiss();
        TipDialog.show(message, WaitDialog.TYPE.SUCCESS);
    }

    public static void errorTip(String message) {
        WaitDialog.dismiss();
        TipDialog.show(message, WaitDialog.TYPE.ERROR);
    }
}
