package com.branelin.idphotos.utils.wechat;

import android.content.Context;

import com.branelin.idphotos.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's one WeChat API, registered with the app id once the user has agreed to the privacy terms.
 */
public class WeChatManager {
    private static IWXAPI wxApi;

    public static void init(Context context) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), context.getString(R.string.wechat_app_id), true);
            wxApi.registerApp(context.getString(R.string.wechat_app_id));
        }
    }

    /**
     * Null before init, or when WeChat is not installed.
     */
    public static IWXAPI getWxApi() {
        return wxApi != null && wxApi.isWXAppInstalled() ? wxApi : null;
    }
}
