/*
 * Switches the status-bar icon style of the hosting CommWebActivity based on the plain string in
 * data. It replies success when the style is applied, and error with no change for any other
 * context.
 */
package com.branelin.web.handlers

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.BarUtils
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.CommWebActivity
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

class StatusBarThemeBridgeHandler : BridgeHandler() {
    override fun handler(
        context: Context,
        data: String,
        function: CallBackFunction
    ) {
        LogUtil.d(TAG, "StatusBarThemeBridgeHandler data->${data},Thread is ${Thread.currentThread().name}")
        if (context is CommWebActivity) {
            // "dark" requests dark icons, so BarUtils light mode is turned on; "light" turns it
            // off, and any other value falls back to the "dark" behaviour.
            if (data == "dark") {
                BarUtils.setStatusBarLightMode(context as Activity, true)
            } else if (data == "light") {
                BarUtils.setStatusBarLightMode(context as Activity, false)
            } else {
                BarUtils.setStatusBarLightMode(context as Activity, true)
            }
            function.onCallBack(JSONUtil.toJson(BridgeResponse<String>(code = BRIDGE_RESPONSE_CODE_SUCCESS, msg = null, data = "")))
        } else {
            function.onCallBack(JSONUtil.toJson(BridgeResponse<String>(code = BRIDGE_RESPONSE_CODE_ERROR, msg = null, data = "")))
        }
    }
}
