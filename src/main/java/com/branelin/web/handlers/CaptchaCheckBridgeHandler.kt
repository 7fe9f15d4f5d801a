/*
 * Runs a captcha check for a web page: the payload supplies a captcha URL, which is turned into a
 * full web address and shown in a CheckCaptchaDialog; when the dialog reports success, its result
 * string goes back to the page in a success response.
 */
package com.branelin.web.handlers

import android.content.Context
import android.text.TextUtils
import com.branelin.base.BaseApplication
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.request.CaptchaCheckBridgeRequest
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.branelin.web.view.CheckCaptchaDialog
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

/**
 * web 人机验证
 */
class CaptchaCheckBridgeHandler : BridgeHandler() {
    override fun handler(context: Context, data: String, function: CallBackFunction) {

        LogUtil.d(TAG, "CaptchaCheckBridgeHandler data->" + data + ",Thread is " + Thread.currentThread().name)

        val request = JSONUtil.fromJson(
            data,
            CaptchaCheckBridgeRequest::class.java
        )
        // A payload that parses to null and one with an empty captchaUrl both count as
        // incompatible input, and the raw payload is echoed in the message.
        if (request == null || TextUtils.isEmpty(request.captchaUrl)) {
            function.onCallBack(
                JSONUtil.toJson(
                    BridgeResponse<Any?>(
                        BRIDGE_RESPONSE_CODE_ERROR,
                        "参数不兼容：$data",
                        null
                    )
                )
            )
            return
        }

        if (context is BaseActivity) {
            // 该jcaptcha链接是通过H5获取到的，直接用即可。
            val publicUrl = BaseApplication.mInstance.getAppWebUrl(request.captchaUrl!!)

            CheckCaptchaDialog(context, publicUrl,object : CheckCaptchaDialog.CaptchaResultListener {
                // The reply is sent from the dialog listener, so it reaches the page after the
                // dialog is shown, not when this handler returns; message is set to "success"
                // here.
                override fun onCaptchaSuccess(result: String?) {
                    val response = BridgeResponse(BRIDGE_RESPONSE_CODE_SUCCESS,
                        "success", result)
                    function.onCallBack(JSONUtil.toJson(response))
                }
            }).show()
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
}
