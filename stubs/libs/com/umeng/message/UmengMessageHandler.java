// Stand-in for Umeng UmengMessageHandler: custom messages go to dealWithCustomMessage, the others are shown as notifications.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void handleMessage(Context context, UMessage msg) {
        if ("custom".equals(msg.display_type)) dealWithCustomMessage(context, msg);
        else dealWithNotificationMessage(context, msg);
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        NotificationChannel channel = getNotificationChannel(context, msg);
        Notification.Builder builder = new Notification.Builder(context, channel.getId())
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setSmallIcon(getSmallIconId(context, msg))
                .setLargeIcon(getLargeIcon(context, msg))
                .setContentIntent(getClickPendingIntent(context, msg))
                .setDeleteIntent(getDismissPendingIntent(context, msg))
                .setAutoCancel(true);
        Uri sound = getSound(context, msg);
        if (sound != null) builder.setSound(sound);
        PushAgent.getInstance(context).notified.put(msg.msg_id, msg);
        context.getSystemService(NotificationManager.class).notify(msg.msg_id.hashCode(), builder.build());
        setBadgeNum(context, msg);
    }

    public NotificationChannel getNotificationChannel(Context context, UMessage msg) {
        NotificationChannel channel = new NotificationChannel("umeng_push", "Push", NotificationManager.IMPORTANCE_DEFAULT);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        return channel;
    }

    public void setBadgeNum(Context context, UMessage msg) {
        PushAgent.getInstance(context).changeBadgeNum(1);
    }

    public PendingIntent getClickPendingIntent(Context context, UMessage msg) {
        return broadcast(context, PushAgent.clickAction(context), msg);
    }

    public PendingIntent getDismissPendingIntent(Context context, UMessage msg) {
        return broadcast(context, PushAgent.dismissAction(context), msg);
    }

    public int getSmallIconId(Context context, UMessage msg) { return context.getApplicationInfo().icon; }

    public Bitmap getLargeIcon(Context context, UMessage msg) { return null; }

    public Uri getSound(Context context, UMessage msg) { return null; }

    private static PendingIntent broadcast(Context context, String action, UMessage msg) {
        Intent intent = new Intent(action).setPackage(context.getPackageName()).putExtra(PushAgent.EXTRA_MSG_ID, msg.msg_id);
        return PendingIntent.getBroadcast(context, msg.msg_id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
