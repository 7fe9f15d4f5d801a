// Stand-in for Umeng U-Link MobclickLink: no link service here, so an install comes with no parameters.
package com.umeng.umlink;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class MobclickLink {
    public static void getInstallParams(Context context, boolean clipBoardEnabled, UMLinkListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstall(new HashMap<>(), null));
    }
}
