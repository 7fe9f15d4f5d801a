/*
 * Handles a bridge request to navigate back from the current web page. A CommWebActivity does its
 * own back navigation, and any other context closes the topmost Activity instead.
 */
package com.branelin.web.handlers

import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.CommWebActivity
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

class GoBackBridgeHandler : BridgeHandler() {
    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(TAG, "ClosePageBridgeHandler data->" + data + ",Thread is " + Thread.currentThread().name)
        // Only CommWebActivity exposes goBack, so any other context falls through to finishing the
        // topmost Activity if there is one.
        if (context is CommWebActivity) {
            context.goBack()
        } else {
            ActivityUtils.getTopActivity()?.finish()
        }
        // Success with the string "true" is reported after either branch, even when no top
        // Activity was found to finish.
        function.onCallBack(JSONUtil.toJson(BridgeResponse(BRIDGE_RESPONSE_CODE_SUCCESS, null, "true")))
    }
}
