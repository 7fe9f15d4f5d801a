/*
 * Starts an in-app payment from a JSON order string and reports the outcome through
 * `App.app.payCallback`. `startPay` reads the order type and sends WeChat orders to the WeChat SDK
 * and Alipay orders to the Alipay SDK. For WeChat, this code only sends the request, and no
 * success is reported here. For Alipay, the blocking pay call runs on a new thread. Its result map
 * is then posted to a main-looper `Handler`, which turns the status code into an `onSuccess` or
 * `onFail` call on the main thread.
 */
package com.branelin.idphotos.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.utils.JSONUtil
import com.branelin.base.utils.ToastHelper
import com.branelin.comm.LogUtil
import com.branelin.idphotos.App
import com.branelin.idphotos.R
import com.branelin.web.handlers.PAY_TYPE_ALIPAY
import com.branelin.web.handlers.PAY_TYPE_WECHAT
import com.branelin.web.handlers.request.AppPayOrderRequestBean
import com.branelin.web.handlers.request.WeChatPayInfo
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object PayHelper {

    // 支付宝支付结果状态码
    private const val PAY_SUCCESS = "9000"
    /**
     * A processing status counts as success, but `onSuccess` gets null instead of the result
     * string.
     */
    private const val PAY_PROCESSING = "8000"
    private const val PAY_CANCELLED = "6001"


    fun startPay(activity: BaseActivity, data: String) {
        // If parsing fails and `payData` is null, the type comparisons are false and the flow ends
        // in the "type mismatch" failure.
        val payData = JSONUtil.fromJson(data, AppPayOrderRequestBean::class.java)
        if (PAY_TYPE_WECHAT == payData?.type) {
            // The `sign` field carries the WeChat parameter JSON here and the Alipay order string
            // in the Alipay branch.
            val wechatInfo = WeChatPayInfo.fromJson(payData.sign)
            if (wechatInfo != null) {
                startWechatPay(activity, wechatInfo)
            } else {
                App.app.payCallback?.onFail("参数异常")
            }
        } else if (PAY_TYPE_ALIPAY == payData?.type) {
            toAlipayLoginAuth(activity, payData.sign)
        } else {
            App.app.payCallback?.onFail("支付类型不匹配")
        }
    }


    /**
     * 拉起微信支付
     */
    fun startWechatPay(context: Context, payInfo: WeChatPayInfo) {
        // 初始化微信 API
        val appId = context.getString(R.string.wechat_app_id)
        // The API is registered with the app ID from resources, while the request itself uses
        // `payInfo.appId` from the order.
        val api = WXAPIFactory.createWXAPI(context, appId)
        api.registerApp(appId)

        // 构造微信支付请求对象
        val req = PayReq().apply {
            this.appId = payInfo.appId
            this.partnerId = payInfo.partnerId
            this.prepayId = payInfo.prepayId
            this.packageValue = payInfo.packageValue
            this.nonceStr = payInfo.nonceStr
            this.timeStamp = payInfo.timeStamp
            this.sign = payInfo.sign
        }

        // 检查微信是否安装
        if (!api.isWXAppInstalled) {
            // A missing WeChat app reports failure right away, both as a toast and through the
            // callback.
            ToastHelper.showLongToast("请安装微信客户端")
            App.app.payCallback?.onFail("请安装微信客户端")
            return
        }

        // 发送支付请求
        val result = api.sendReq(req)
        // The boolean only says whether the request was handed to WeChat; no payment result
        // reaches `payCallback` from this method.
        LogUtil.d(TAG, "支付请求发送结果: $result")
    }

    /**
     * 支付宝 APP支付
     */
    private fun toAlipayLoginAuth(activity: BaseActivity, authInfo: String) {
        // `payV2` blocks until the Alipay flow finishes, which is why it runs off the main thread.
        Thread {
            val alipay = PayTask(activity)
            val result = alipay.payV2(authInfo, true)

            // 通过 handler 传递结果
            val msg = Message().apply {
                obj = result
            }
            // The main-looper handler moves the result back to the main thread before any callback
            // runs.
            handler.sendMessage(msg)
        }.start()
    }

    /**
     * 支付宝支付结果处理Handler
     */
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        @Suppress("UNCHECKED_CAST") val payResult = msg.obj as Map<String, String>
        val resultStatus = payResult["resultStatus"]
        val result = payResult["result"]

        LogUtil.i(TAG, "resultStatus: $resultStatus")

        when (resultStatus) {
            PAY_SUCCESS -> {
                App.app.payCallback?.onSuccess(result)
            }

            PAY_PROCESSING -> {
                App.app.payCallback?.onSuccess(null)
            }

            PAY_CANCELLED -> {
                App.app.payCallback?.onFail("支付已取消")
            }

            else -> {
                // An unrecognised status code is itself passed as the failure message, and "支付失败"
                // is used if the status is missing.
                App.app.payCallback?.onFail(resultStatus ?: "支付失败")
            }
        }
        // Returning true marks the message as handled.
        true
    }

    private val TAG = PayHelper::class.java.simpleName
}
