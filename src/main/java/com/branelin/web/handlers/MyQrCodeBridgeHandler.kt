/*
 * Opens the user's QR code screen through AppEventHelper.openMyQrCode, then immediately replies
 * success with data "true". The reply does not wait for or reflect anything on that screen, and
 * the request data is only logged.
 */
package com.branelin.web.handlers

import android.content.Context
import com.branelin.base.config.AppEventHelper
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

class MyQrCodeBridgeHandler : BridgeHandler() {
    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(TAG, "ClosePageBridgeHandler data->${data},Thread is ${Thread.currentThread().name}")
        AppEventHelper.openMyQrCode(context)
        function.onCallBack(JSONUtil.toJson(BridgeResponse(BRIDGE_RESPONSE_CODE_SUCCESS, null, "true")))
    }
}
