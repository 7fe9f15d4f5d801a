/*
 * Handles a page's logout synchronously. For a BaseActivity context it calls
 * AppEventHelper.doLogout and chooses success with data "success" or error with "登出失败" from the
 * Boolean result. Any other context gets an error and no logout. Each path replies exactly once.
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

class LogoutBridgeHandler : BridgeHandler() {
    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(TAG, "LogoutBridgeHandler data->${data},Thread is ${Thread.currentThread().name}")
        if(context is BaseActivity){
            val isSuccess = AppEventHelper.doLogout(context)
            if(isSuccess) function.onCallBack(JSONUtil.toJson(BridgeResponse(BRIDGE_RESPONSE_CODE_SUCCESS, null, "success")))
            else function.onCallBack(JSONUtil.toJson(BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, "登出失败", null)))
        }else{
            function.onCallBack(JSONUtil.toJson(BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, "context is not BaseActivity", null)))
        }
    }
}
