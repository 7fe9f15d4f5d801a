/*
 * Lets a web page set the app's minor mode: the payload is parsed into a MinorModeRequest, its
 * mode goes to the app-level setter, and the setter's result returns as text in a success
 * response.
 */
package com.branelin.web.handlers

import android.content.Context
import com.branelin.base.config.AppEventHelper
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.request.MinorModeRequest
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

/**
 * 设置青少年模式
 */
class AppMinorModeHandler : BridgeHandler() {
    override fun handler(context: Context, data: String, function: CallBackFunction) {

        LogUtil.d(TAG, "ClosePageBridgeHandler data->" + data + ",Thread is " + Thread.currentThread().name)

        // The payload is parsed without an emptiness check; a null result produces an error whose
        // message echoes the raw payload.
        val request = JSONUtil.fromJson(
            data,
            MinorModeRequest::class.java
        )
        if (request == null) {
            function.onCallBack(
                JSONUtil.toJson(
                    BridgeResponse<Any?>(
                        BRIDGE_RESPONSE_CODE_ERROR,
                        "参数不兼容：$data",
                        null
                    )
                )
            )
            return
        }

        // The success code is sent whatever the setter returns; the page must read data, which
        // holds the result's string form, to learn the outcome.
        val success = AppEventHelper.setMinorMode(context, request.mode)
        function.onCallBack(
            JSONUtil.toJson(
                BridgeResponse(
                    BRIDGE_RESPONSE_CODE_SUCCESS,
                    null, success.toString()
                )
            )
        )
    }
}
