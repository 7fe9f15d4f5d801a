/*
 * Opens the raw request string as a URL in whichever app handles ACTION_VIEW. It replies with an
 * error when the string is empty or no app can handle it, and with success after the activity
 * starts.
 */
package com.branelin.web.handlers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

/**
 * 描述：打开系统浏览器
 */

class OpenBrowserBridgeHandler : BridgeHandler() {
    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(
            TAG,
            "OpenBrowserBridgeHandler data->" + data + ",Thread is " + Thread.currentThread().name
        )
        if (TextUtils.isEmpty(data)) {
            function.onCallBack(JSONUtil.toJson(BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, "参数不能为空", null)))
            return
        }

        // The whole data string is parsed as the URI, with no JSON decoding.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(data))
        // NEW_TASK lets the activity start from a Context that is not an Activity.
        browserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(browserIntent)
        } catch (e: ActivityNotFoundException) {
            function.onCallBack(JSONUtil.toJson(BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, "无法打开该地址", null)))
            return
        }
        function.onCallBack(JSONUtil.toJson(BridgeResponse(BRIDGE_RESPONSE_CODE_SUCCESS, null, "")))

    }

}
