// Stand-in for Umeng UmengNotificationClickHandler: a clicked notification opens what its after_open names.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void handleMessage(Context context, UMessage msg) {
        changeBadgeNum(context, msg);
        switch (msg.after_open) {
            case "go_url": openUrl(context, msg); break;
            case "go_activity": openActivity(context, msg); break;
            case "go_custom": dealWithCustomAction(context, msg); break;
            default: launchApp(context, msg);
        }
    }

    public void dismissNotification(Context context, UMessage msg) {
    }

    public void changeBadgeNum(Context context, UMessage msg) {
        PushAgent.getInstance(context).changeBadgeNum(-1);
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    public void openUrl(Context context, UMessage msg) {
        if (!TextUtils.isEmpty(msg.url)) start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url)), msg);
    }

    public void openActivity(Context context, UMessage msg) {
        if (!TextUtils.isEmpty(msg.activity)) start(context, new Intent().setClassName(context, msg.activity), msg);
    }

    public void launchApp(Context context, UMessage msg) {
        Intent intent = getMainIntent(context);
        if (intent != null) start(context, intent, msg);
    }

    public Intent getMainIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    private static void start(Context context, Intent intent, UMessage msg) {
        for (String key : msg.extra.keySet()) intent.putExtra(key, msg.extra.get(key));
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
