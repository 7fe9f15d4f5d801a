/*
 * Returns the user token stored in AppKVBaseConfig to the web page in a success BridgeResponse,
 * ignoring the request data apart from logging it.
 */
package com.branelin.web.handlers

import android.content.Context
import com.branelin.base.config.AppKVBaseConfig
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

class GetTokenBridgeHandler : BridgeHandler() {
    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(TAG, "GetTokenBridgeHandler data->" + data + ",Thread is " + Thread.currentThread().name)

        val userToken = AppKVBaseConfig.getUserToken()
        // The response code is success whatever the token holds, so the page must itself notice an
        // empty or missing token.
        function.onCallBack(JSONUtil.toJson(BridgeResponse(BRIDGE_RESPONSE_CODE_SUCCESS, null, userToken)))
    }
}
