/*
 * Shows a long toast only when the app config reports a debug build; otherwise it does nothing.
 */
package com.branelin.base.debug;

import com.branelin.base.config.AppConfigHelper;
import com.branelin.base.utils.ToastHelper;

public class DebugToast {
    public static void showToast(String message){
        if(AppConfigHelper.INSTANCE.isAppDebug())
            ToastHelper.showLongToast(message);
    }
}
