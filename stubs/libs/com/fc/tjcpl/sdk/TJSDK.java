// Stand-in for the TJ task-wall SDK: no task page is opened; the page reports shown, then closed.
package com.fc.tjcpl.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TJSDK {
    public static void show(Activity activity, String oaid, TJListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onShow();
            listener.onClose();
        });
    }

    public static void showDetail(Activity activity, String taskId, String oaid, TJListener listener) {
        show(activity, oaid, listener);
    }
}
