// Stand-in for the XuanShang task SDK: no task page is opened; the page reports shown, then closed.
package com.lingku.xuanshang;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lingku.xuanshang.core.data.model.XSListener;

public class XSSDK {
    public static void show(Activity activity, String oaid, XSListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onShow();
            listener.onClose();
        });
    }

    public static void show(Activity activity, String oaid, String pageRouter, XSListener listener) {
        show(activity, oaid, listener);
    }
}
