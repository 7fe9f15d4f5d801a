/*
 * Answers a JavaScript bridge call by running the app's update check and returning its result to
 * the page as a JSON BridgeResponse through the callback.
 */
package com.branelin.web.handlers

import android.content.Context
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.config.AppEventHelper
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

class AppCheckUpdateBridgeHandler : BridgeHandler() {
    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(TAG, "AppCheckUpdateBridgeHandler data->" + data + ",Thread is " + Thread.currentThread().name)
        // The update check needs a BaseActivity; any other Context gets an error response with
        // false as data, so the page gets one reply either way.
        if (context is BaseActivity) {
            // The second argument is passed as false, and the returned value is sent back
            // unchanged as the response data.
            val checkUpdate = AppEventHelper.doAppCheckUpdate(context, false)
            function.onCallBack(JSONUtil.toJson(BridgeResponse<Any?>(BRIDGE_RESPONSE_CODE_SUCCESS, null, checkUpdate)))
        } else {
            function.onCallBack(
                JSONUtil.toJson(
                    BridgeResponse<Any?>(
                        BRIDGE_RESPONSE_CODE_ERROR, "context is not BaseActivity", false
                    )
                )
            )
        }
    }
}
