/*
 * Forwards a payment request from a web page to the app's payment helper and relays the outcome
 * back asynchronously. The page callback is stored, the raw payload goes to AppEventHelper with
 * this handler as PayCallback, and onSuccess or onFail later wraps the result in a JSON
 * BridgeResponse.
 */
package com.branelin.web.handlers

import android.content.Context
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.config.AppEventHelper
import com.branelin.base.config.PayCallback
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.BridgeLog
import com.smallbuer.jsbridge.core.CallBackFunction

/**
 * 支付，现只支持支付宝和微信
 */

const val PAY_TYPE_WECHAT = "wxpay"
const val PAY_TYPE_ALIPAY = "alipay"

class AppPayOrderBridgeHandler : BridgeHandler(), PayCallback {
    /**
     * Only the latest call's callback is kept; onSuccess and onFail answer whichever one is stored
     * when they run.
     */
    private var mFunction: CallBackFunction? = null
    override fun handler(context: Context, data: String, function: CallBackFunction) {

        LogUtil.d(TAG, "AppPayOrderBridgeHandler data->" + data + ",Thread is " + Thread.currentThread().name)
        mFunction = function

        if (context is BaseActivity) {
            AppEventHelper.doAppPay(context, data, this)
        } else {
            // Without a BaseActivity no payment starts and the page gets an error with null data.
            function.onCallBack(JSONUtil.toJson(BridgeResponse<Any?>(BRIDGE_RESPONSE_CODE_ERROR, "context is not BaseActivity", null)))
        }
    }

    override fun onSuccess(rawResult: String?) {
        // A null raw result is sent as an empty string.
        val response = BridgeResponse<Any>(BRIDGE_RESPONSE_CODE_SUCCESS, null, rawResult ?: "")
        mFunction?.onCallBack(JSONUtil.toJson(response))
    }

    override fun onFail(msg: String?) {
        LogUtil.d(TAG, "onFail: $msg")
        BridgeLog.d(TAG, "AppPayOrderBridgeHandler onFail msg:$msg")

        val response = BridgeResponse<Any?>(BRIDGE_RESPONSE_CODE_ERROR, msg, null)
        mFunction?.onCallBack(JSONUtil.toJson(response))
    }
}
