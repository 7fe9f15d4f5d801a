// Stand-in for Xiaomi MiPush MiPushClient: clears a notification through the NotificationManager.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;

public class MiPushClient {
    public static void clearNotification(Context context, int notifyId) {
        context.getSystemService(NotificationManager.class).cancel(notifyId);
    }
}
