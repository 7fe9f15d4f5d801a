package com.branelin.web.handlers

import android.content.Context
import android.text.TextUtils
import cc.branelin.task.TaskHelper
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.CommWebActivity
import com.branelin.web.handlers.request.PageRouterBridgeRequest
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

/**
 * web 调起任务流程
 */
class DoTaskBridgeHandler :  BridgeHandler() {
    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(TAG, "DoTaskBridgeHandler" +
                " data->$data"+
                ",Thread is ${Thread.currentThread().name}")
        // When data is empty or unparseable, pageBean is null. TaskHelper.doTask then receives
        // router = null.
        val pageBean = if (TextUtils.isEmpty(data)){null}else{  JSONUtil.fromJson(data, PageRouterBridgeRequest::class.java)}

        // Only a CommWebActivity host starts the task flow. For any other context, no callback is
        // sent.
        if(context is CommWebActivity){
            TaskHelper.doTask(
                context as BaseActivity,
                pageBean?.router,
                object: TaskHelper.PageCallback{

                    // On close, the original request data is echoed back with errno 1.
                    override fun onClose() {
                        function.onCallBack(JSONUtil.toJson(
                            BridgeResponse(
                                code = BRIDGE_RESPONSE_CODE_SUCCESS,
                                msg = null,
                                data = data
                            )
                        ))
                    }

                    // msg is not forwarded. The failure reply carries errno 0, a null errmsg and
                    // the echoed request data.
                    override fun onError(msg: String) {
                        function.onCallBack(JSONUtil.toJson(
                            BridgeResponse(
                                code = BRIDGE_RESPONSE_CODE_ERROR,
                                msg = null,
                                data = data
                            )
                        ))
                    }

                }
            )
        }
    }

}
