/*
 * Replies to a bridge request with the navigation bar height that BarUtils reports, wrapped in a
 * success BridgeResponse with no message; the request data is only logged.
 */
package com.branelin.web.handlers

import android.content.Context
import com.blankj.utilcode.util.BarUtils
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

class GetNavBarHeightBridgeHandler : BridgeHandler() {
    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(TAG, "GetNavigationBarHeightBridgeHandler data->" + data + ",Thread is " + Thread.currentThread().name)
        val navBarHeight = BarUtils.getNavBarHeight()
        // Here the payload is the NavBarHeightBridgeResponse object itself, passed to
        // JSONUtil.toJson as part of the response instead of being converted to a string first as
        // the location handler does.
        function.onCallBack(
            JSONUtil.toJson(
                com.branelin.web.handlers.response.BridgeResponse(
                    BRIDGE_RESPONSE_CODE_SUCCESS,
                    null,
                    com.branelin.web.handlers.response.NavBarHeightBridgeResponse(navBarHeight)
                )
            )
        )
    }
}
