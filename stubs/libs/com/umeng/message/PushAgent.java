// Stand-in for Umeng PushAgent: no push service; deliver() is the push channel, notification clicks come back by broadcast.
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.leolin.shortcutbadger.ShortcutBadger;

public class PushAgent {
    static final String EXTRA_MSG_ID = "umeng_msg_id";
    private static PushAgent instance;
    private final Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    /** Notified messages by msg_id, until their notification is clicked or dismissed. */
    final Map<String, UMessage> notified = new HashMap<>();
    private int badgeNum;

    private PushAgent(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter(clickAction(context));
        filter.addAction(dismissAction(context));
        ContextCompat.registerReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                UMessage msg = notified.remove(intent.getStringExtra(EXTRA_MSG_ID));
                if (msg == null) return;
                if (clickAction(c).equals(intent.getAction())) clickHandler.handleMessage(c, msg);
                else clickHandler.dismissNotification(c, msg);
            }
        }, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context.getApplicationContext());
        return instance;
    }

    static String clickAction(Context context) { return context.getPackageName() + ".umeng.CLICK"; }

    static String dismissAction(Context context) { return context.getPackageName() + ".umeng.DISMISS"; }

    public void setMessageHandler(UmengMessageHandler handler) { messageHandler = handler; }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) { clickHandler = handler; }

    /** What the push channel does with a received message (stand-in only): hands it to the message handler. */
    public void deliver(UMessage msg) {
        new Handler(Looper.getMainLooper()).post(() -> messageHandler.handleMessage(context, msg));
    }

    /** Registers this install with the push channel: its device token is made once and kept. */
    public void register(UPushRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            // The token is a random UUID with its dashes removed, made on this device and sent
            // nowhere, whereas Umeng's register gets the device token from its push service and
            // can report failure through onFailure, which this stub never calls.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(deviceToken));
    }

    public boolean openNotificationSettings() {
        try {
            context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void setBadgeNum(int num) {
        badgeNum = Math.max(0, num);
        ShortcutBadger.applyCount(context, badgeNum);
    }

    public void changeBadgeNum(int delta) { setBadgeNum(badgeNum + delta); }
}
