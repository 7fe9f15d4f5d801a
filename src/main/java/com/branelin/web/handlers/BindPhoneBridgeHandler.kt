/*
 * Starts the app's phone-binding flow for a web page and reports the outcome later: the page
 * callback is stored, AppEventHelper receives this handler as CommCallback, and onSuccess or
 * onFail sends a JSON BridgeResponse back.
 */
package com.branelin.web.handlers

import android.content.Context
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.config.AppEventHelper
import com.branelin.base.config.CommCallback
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.BridgeLog
import com.smallbuer.jsbridge.core.CallBackFunction

/**
 * 绑定手机号
 */
class BindPhoneBridgeHandler : BridgeHandler(), CommCallback {
    private var mFunction: CallBackFunction? = null
    override fun handler(context: Context, data: String, function: CallBackFunction) {

        LogUtil.d(TAG, "LoginBridgeHandler data->" + data + ",Thread is " + Thread.currentThread().name)
        // Stored before anything else, because onFail reads it, both for the helper's result and
        // for the non-activity case below.
        mFunction = function

        if (context is BaseActivity) {

            AppEventHelper.doBindPhone(context, this)

        } else {
            // Going through onFail gives this case the same shape as a failed binding: error code,
            // message, null data.
            onFail("context is not BaseActivity")
        }
    }

    override fun onSuccess(result: Boolean) {
        BridgeLog.d(TAG, "BindPhoneBridgeHandler onSuccess result:$result")

        // The Boolean result is passed through as data, so false can arrive under the success
        // code.
        val response = BridgeResponse<Any>(BRIDGE_RESPONSE_CODE_SUCCESS, null, result)

        LogUtil.d(TAG, "onSuccess: " + JSONUtil.toJson(response))
        mFunction?.onCallBack(JSONUtil.toJson(response))
    }

    override fun onFail(msg: String?) {
        LogUtil.d(TAG, "onFail: $msg")
        BridgeLog.d(TAG, "BindPhoneBridgeHandler onFail msg:$msg")

        val response = BridgeResponse<Any?>(BRIDGE_RESPONSE_CODE_ERROR, msg, null)
        mFunction?.onCallBack(JSONUtil.toJson(response))
    }
}
