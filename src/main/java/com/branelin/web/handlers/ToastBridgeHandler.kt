/*
 * Shows the raw data string as a long toast without parsing it, then always answers success with
 * empty data.
 */
package com.branelin.web.handlers

import android.content.Context
import com.branelin.base.utils.JSONUtil
import com.branelin.base.utils.ToastHelper
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

class ToastBridgeHandler : BridgeHandler() {
    override fun handler(
        context: Context,
        data: String,
        function: CallBackFunction
    ) {
        LogUtil.d(TAG, "ToastBridgeHandler data->${data},Thread is ${Thread.currentThread().name}")
        // No JSON decoding happens here, so the page must send plain text; a JSON object would be
        // passed to the toast as is.
        ToastHelper.showLongToast(data)
        function.onCallBack(JSONUtil.toJson(BridgeResponse<String>(code = BRIDGE_RESPONSE_CODE_SUCCESS, msg = null, data = "")))
    }
}
