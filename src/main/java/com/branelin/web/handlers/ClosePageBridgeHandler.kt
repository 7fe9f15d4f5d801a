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

/**
 *  Js 调 Native 关闭 Web页面
 */
class ClosePageBridgeHandler : BridgeHandler() {
    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(TAG, "ClosePageBridgeHandler" +
                " data->$data"+
                ",Thread is ${Thread.currentThread().name}")
        // The hosting web page is closed when it is the context. Otherwise the current top
        // activity is closed, if there is one.
        if (context is CommWebActivity){
            context.finish()
        }else{
            ActivityUtils.getTopActivity()?.finish()
        }
        // finish() does not return early from this method, so the success reply is still sent.
        function.onCallBack(JSONUtil.toJson(
            BridgeResponse(
                code = BRIDGE_RESPONSE_CODE_SUCCESS,
                msg = null,
                data = "close peage success"
            )
        ))
    }
}
