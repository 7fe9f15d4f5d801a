// Stand-in for Umeng U-Link MobclickLink: no link service here; an install comes with the parameters of installUri, if set.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class MobclickLink {
    /** The link the service would match this install to (none here); only tests set it. */
    public static Uri installUri;

    public static void getInstallParams(Context context, boolean clipBoardEnabled, UMLinkListener listener) {
        Uri uri = installUri;
        HashMap<String, String> params = new HashMap<>();
        if (uri != null) for (String name : uri.getQueryParameterNames()) params.put(name, uri.getQueryParameter(name));
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstall(params, uri));
    }
}
