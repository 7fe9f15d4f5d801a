/*
 * Opens the request string as a page in CommWebActivity and replies with success as soon as the
 * open call returns, or replies with an error when the string is empty.
 */
package com.branelin.web.handlers

import android.content.Context
import android.text.TextUtils
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.CommWebActivity
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

class OpenNewWebBridgeHandler : BridgeHandler() {
    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(
            TAG,
            "OpenBrowserBridgeHandler data->" + data + ",Thread is " + Thread.currentThread().name
        )
        if (TextUtils.isEmpty(data)) {
            function.onCallBack(JSONUtil.toJson(BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, "参数不能为空", null)))
            return
        }

        // The raw data string is passed on as the page address without any JSON decoding, and the
        // success reply does not depend on whether the page loads.
        CommWebActivity.open(context, data, false)
        function.onCallBack(JSONUtil.toJson(BridgeResponse(BRIDGE_RESPONSE_CODE_SUCCESS, null, "")))

    }

}
