/*
 * Reports the system font scale to the web page so it can size its text, always with the success
 * code.
 */
package com.branelin.web.handlers

import android.content.Context
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

class GetSystemFontScaleBridgeHandler : BridgeHandler() {
    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(TAG, "GetSystemFontScaleBridgeHandler data->" + data + ",Thread is " + Thread.currentThread().name)
        // Safe calls on resources and configuration give null instead of throwing when either is
        // missing.
        var fontScage: Float? = context.resources?.configuration?.fontScale
        LogUtil.d(TAG, "GetSystemFontScaleBridgeHandler fontScale->" + fontScage)
        // A null scale is sent as 1f, the normal text size; a user setting such as 1.3 is passed
        // through unchanged as 1.3.
        function.onCallBack(JSONUtil.toJson(BridgeResponse(BRIDGE_RESPONSE_CODE_SUCCESS, null, fontScage ?: 1f)))
    }
}
