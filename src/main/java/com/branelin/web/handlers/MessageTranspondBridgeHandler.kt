/*
 * Forwards a message for the page. The request JSON is parsed into MessageTranspondBridgeRequest,
 * and its type, content and target are passed to AppEventHelper.doMessageTranspond. The reply is
 * sent from whichever CommCallback method that call invokes, so it may come after handler returns.
 */
package com.branelin.web.handlers

import android.content.Context
import com.branelin.base.config.AppEventHelper
import com.branelin.base.config.CommCallback
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.request.MessageTranspondBridgeRequest
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

class MessageTranspondBridgeHandler : BridgeHandler() {

    override fun handler(context: Context, data: String, function: CallBackFunction) {

        LogUtil.d(TAG, "MessageTranspondBridgeHandler data->${data},Thread is ${Thread.currentThread().name}")
        val bridgeRequest = JSONUtil.fromJson(data ,MessageTranspondBridgeRequest::class.java)
        // Unparseable input is echoed back in the error message and nothing is forwarded.
        if(bridgeRequest == null){
            function.onCallBack(JSONUtil.toJson(BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, "参数不兼容：$data", null)))
            return
        }
        AppEventHelper.doMessageTranspond(context , bridgeRequest.messageType , bridgeRequest.messageContent ,bridgeRequest.targetType ,object :CommCallback{
            override fun onSuccess(result: Boolean) {
                // The result flag is not read; any onSuccess call produces a success reply.
                function.onCallBack(JSONUtil.toJson(BridgeResponse(BRIDGE_RESPONSE_CODE_SUCCESS, null, "success")))
            }

            override fun onFail(msg: String?) {
                // A "cancelled" message counts as success with data "cancelled", so the page must
                // check data to tell a cancel from a completed forward. Any other failure is an
                // error with msg, or "转发失败" when msg is null.
                function.onCallBack(JSONUtil.toJson(if("cancelled" == msg) BridgeResponse(BRIDGE_RESPONSE_CODE_SUCCESS, null, "cancelled") else BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, msg ?: "转发失败", null)))
            }
        })
    }
}
