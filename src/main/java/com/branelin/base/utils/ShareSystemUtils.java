/*
 * Hands text or a file to another app through an ACTION_SEND intent. shareText and shareFile each
 * build the intent and pass it to share. share either wraps it in a chooser titled title or pins
 * it to the targetApp package, then starts it and reports whether any activity took it.
 */
package com.branelin.base.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares through the system share sheet, or straight to targetApp (a package name) when one is given.
 */
public final class ShareSystemUtils {
    private ShareSystemUtils() {
    }

    public static boolean shareText(Context context, String text, String title, String targetApp) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        return share(context, intent, title, targetApp);
    }

    /** The file must lie under a path of the app's FileProvider (its cache or files). */
    public static boolean shareFile(Context context, File file, String mimeType, String title, String targetApp) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(TextUtils.isEmpty(mimeType) ? "*/*" : mimeType)
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return share(context, intent, title, targetApp);
    }

    private static boolean share(Context context, Intent intent, String title, String targetApp) {
        Intent start = TextUtils.isEmpty(targetApp) ? Intent.createChooser(intent, title) : intent.setPackage(targetApp);
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(start);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
