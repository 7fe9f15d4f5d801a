package com.branelin.web.handlers

import android.content.Context
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.config.AppEventHelper
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.CommWebActivity
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

/**
 * web 调起 Moku App
 */
class DoMokuAppBridgeHandler : BridgeHandler() {
    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(TAG, "DoTaskBridgeHandler" +
                " data->$data"+
                ",Thread is ${Thread.currentThread().name}")
        // Only a CommWebActivity host is handled. Any other context gets no reply.
        if(context is CommWebActivity){
            // The boolean returned by doMokePage decides the reply. True gives errno 1 with data
            // true, and false gives errno 0 with data false.
            if(AppEventHelper.doMokePage(context as BaseActivity)){
                function.onCallBack(JSONUtil.toJson(
                    BridgeResponse(
                        code = BRIDGE_RESPONSE_CODE_SUCCESS,
                        msg = null,
                        data = true
                    )
                ))
            }else{
                function.onCallBack(JSONUtil.toJson(
                    BridgeResponse(
                        code = BRIDGE_RESPONSE_CODE_ERROR,
                        msg = "开启应用异常",
                        data = false
                    )
                ))
            }
        }
    }
}
