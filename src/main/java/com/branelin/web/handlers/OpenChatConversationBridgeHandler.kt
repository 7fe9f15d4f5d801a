/*
 * Decodes a conversation request from JSON and asks AppEventHelper to open that conversation. The
 * reply to the page is sent only from AppEventHelper's CommCallback, so it can arrive after
 * handler returns. A request that fails to decode is rejected right away, and the raw data is
 * echoed in the message.
 */
package com.branelin.web.handlers

import android.content.Context
import com.branelin.base.config.AppEventHelper
import com.branelin.base.config.CommCallback
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.request.OpenChatConversationBridgeRequest
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

/**
 * 描述：打开会话
 */

class OpenChatConversationBridgeHandler : BridgeHandler() {
    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(
            TAG,
            "OpenChatConversationBridgeHandler data->" + data + ",Thread is " +
                    Thread.currentThread().name
        )
        // A null result means the JSON did not map onto OpenChatConversationBridgeRequest. The
        // request is answered at once, and openChatConversation is not called.
        val req = JSONUtil.fromJson(data, OpenChatConversationBridgeRequest::class.java)
        if (req == null) {
            function.onCallBack(
                JSONUtil.toJson(
                    BridgeResponse(
                        BRIDGE_RESPONSE_CODE_ERROR,
                        "参数不兼容：$data", null
                    )
                )
            )
            return
        }

        // Only conversationType and busId are passed on, and the callback below answers the page.
        AppEventHelper.openChatConversation(
            context, req.conversationType, req.busId,
            object : CommCallback {
                // On success the Boolean result is sent as text in the message field, for example
                // "true".
                override fun onSuccess(result: Boolean) {
                    function.onCallBack(
                        JSONUtil.toJson(
                            BridgeResponse(
                                BRIDGE_RESPONSE_CODE_SUCCESS, result.toString(),
                                null
                            )
                        )
                    )
                }

                // On failure the message field is fixed to "false" and the third field holds the
                // reason, or a default text when msg is null.
                override fun onFail(msg: String?) {
                    function.onCallBack(
                        JSONUtil.toJson(
                            BridgeResponse(
                                BRIDGE_RESPONSE_CODE_ERROR, "false",
                                msg?:"会话打开异常"
                            )
                        )
                    )
                }
            }
        )
    }

}
