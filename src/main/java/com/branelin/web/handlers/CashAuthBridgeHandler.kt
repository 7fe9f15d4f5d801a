/*
 * Starts a withdrawal authorization through WeChat or Alipay as a web page requests and reports
 * the result asynchronously. The payload's type field picks which AppEventHelper flow runs, with
 * this handler as CommCallback; onSuccess and onFail then send a JSON BridgeResponse to the stored
 * page callback.
 */
package com.branelin.web.handlers

import android.content.Context
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.config.AppEventHelper
import com.branelin.base.config.CommCallback
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.request.AuthRequestBean
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.BridgeLog
import com.smallbuer.jsbridge.core.CallBackFunction

/**
 * Values the payload's type field must equal exactly; the comparison is case-sensitive.
 */
const val CASH_AUTH_TYPE_WECHAT = "wechat"
const val CASH_AUTH_TYPE_ALIPAY = "alipay"

/**
 * 提现认证
 */
class CashAuthBridgeHandler : BridgeHandler(), CommCallback {

    /**
     * Only the latest call's callback is kept; both CommCallback methods answer whichever one is
     * stored when they fire.
     */
    private var mFunction: CallBackFunction? = null

    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(TAG, "CashAuthBridgeHandler data->" + data + ",Thread is " + Thread.currentThread().name)
        mFunction = function

        if (context is BaseActivity) {

            // Parsing happens only after the context check; a null bean makes both comparisons
            // fail and falls into the mismatch error, as does {"type":"WECHAT"} since case
            // differs.
            val bean = JSONUtil.fromJson(data, AuthRequestBean::class.java)

            if (CASH_AUTH_TYPE_WECHAT == bean?.type) {
                AppEventHelper.doWechatCashAuth(context, this)
            } else if (CASH_AUTH_TYPE_ALIPAY == bean?.type) {
                AppEventHelper.doAlipayCashAuth(context, this)
            } else {
                function.onCallBack(
                    JSONUtil.toJson(
                        BridgeResponse<Any?>(
                            BRIDGE_RESPONSE_CODE_ERROR,
                            "提现认证类型不匹配，data：$data", null
                        )
                    )
                )
            }

        } else {
            function.onCallBack(
                JSONUtil.toJson(
                    BridgeResponse<Any?>(
                        BRIDGE_RESPONSE_CODE_ERROR,
                        "context is not BaseActivity",
                        null
                    )
                )
            )
        }
    }

    override fun onSuccess(result: Boolean) {
        BridgeLog.d(TAG, "CashAuthBridgeHandler onSuccess result:$result")

        // A finished flow still reports its Boolean result, so data may be false under the success
        // code.
        val response = BridgeResponse<Any>(BRIDGE_RESPONSE_CODE_SUCCESS, null, result)

        LogUtil.d(TAG, "onSuccess: " + JSONUtil.toJson(response))
        mFunction?.onCallBack(JSONUtil.toJson(response))
    }

    override fun onFail(msg: String?) {
        LogUtil.d(TAG, "onFail: $msg")
        BridgeLog.d(TAG, "CashAuthBridgeHandler onFail msg:$msg")

        // Failures carry the helper's message with null data, matching the shape of the mismatch
        // and non-activity errors above.
        val response = BridgeResponse<Any?>(BRIDGE_RESPONSE_CODE_ERROR, msg, null)
        mFunction?.onCallBack(JSONUtil.toJson(response))
    }
}
