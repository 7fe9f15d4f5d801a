/*
 * Replies to a bridge request with the value from AdKVConfig.getAdRVWatchNextTime, wrapped in a
 * success BridgeResponse; the request data is only logged.
 */
package com.branelin.web.handlers

import android.content.Context
import com.branelin.ad.utils.AdKVConfig
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

class GetNextWatchAdTimeBridgeHandler : BridgeHandler() {
    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(TAG, "GetNextWatchAdTimeBridgeHandler data->" + data + ",Thread is " + Thread.currentThread().name)
        // The stored value is sent as it is, without conversion or checking, so the page receives
        // whatever AdKVConfig holds, including a default or unset value.
        val adTime = AdKVConfig.getAdRVWatchNextTime()
        function.onCallBack(
            JSONUtil.toJson(
                com.branelin.web.handlers.response.BridgeResponse(BRIDGE_RESPONSE_CODE_SUCCESS, null, adTime)
            )
        )
    }
}
