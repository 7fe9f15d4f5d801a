/*
 * Handles a web-page request to open a WeChat mini program. The JSON data is parsed into a
 * WeChatMiniProgramParamsBridgeRequest, and legacy app IDs are swapped for original IDs. The path
 * goes through the overridable getTargetPath hook, then AppEventHelper.openMiniProgram is called.
 * Each path through the method ends in exactly one callback carrying a BridgeResponse<Boolean>
 * whose data mirrors success.
 */
package com.branelin.web.handlers

import android.content.Context
import android.text.TextUtils
import com.branelin.base.config.AppEventHelper
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.request.WeChatMiniProgramParamsBridgeRequest
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

/**
 * Method:
 * handler(context: Context, data: String, function: CallBackFunction)
 *
 * Parameter List:
 * @see [com.branelin.web.handlers.request.WeChatMiniProgramParamsBridgeRequest]
 *
 * Result:
 * @see [com.branelin.web.handlers.response.BridgeResponse]
 */
open class OpenWeChatMiniProgramBridgeHandler : BridgeHandler() {
    override fun handler(
        context: Context,
        data: String,
        function: CallBackFunction
    ) {
        LogUtil.d(TAG, "OpenWeChatReaderBridgeHandler data->${data},Thread is ${Thread.currentThread().name}")
        // Empty data skips parsing and is treated like an unparsable request.
        val request: WeChatMiniProgramParamsBridgeRequest? = if (TextUtils.isEmpty(data)) null else
            JSONUtil.fromJson(data, WeChatMiniProgramParamsBridgeRequest::class.java)

        // TextUtils.isEmpty also catches a null mpName, so the mpName!! further down cannot fail.
        if (request == null || TextUtils.isEmpty(request.mpName)) {
            function.onCallBack(
                JSONUtil.toJson(
                    BridgeResponse<Boolean>(
                        code = BRIDGE_RESPONSE_CODE_ERROR,
                        msg = "参数异常或缺失",
                        data = false,
                    )
                )
            )
            return
        }

        // 旧版传入的 appId 映射为对应的原始 ID
        val tcName: String = when (request.mpName) {
            // Only these two legacy IDs are remapped; any other name, such as an original ID, is
            // passed through unchanged.
            TONGCHENG_APP_ID -> TONGCHENG_ORIGINAL_ID
            YIDA_APP_ID -> YIDA_ORIGINAL_ID
            else -> request.mpName!!
        }

        // A null or empty mpPath becomes "" and getTargetPath is not called, so overrides only
        // ever see non-empty paths. Otherwise leading slashes are stripped from the hook's result,
        // e.g. "/pages/index" becomes "pages/index".
        val mpPath: String? = if (TextUtils.isEmpty(request.mpPath)) "" else getTargetPath(request.mpPath)?.trimStart{ it == '/' }
        val result: Boolean = AppEventHelper.openMiniProgram(context, tcName, mpPath)

        function.onCallBack(
            JSONUtil.toJson(
                when (result) {
                    true -> BridgeResponse<Boolean>(
                        code = BRIDGE_RESPONSE_CODE_SUCCESS,
                        msg = null,
                        data = true
                    )
                    else -> BridgeResponse<Boolean>(
                        code = BRIDGE_RESPONSE_CODE_ERROR,
                        msg = "跳转失败或微信未安装",
                        data = false
                    )
                }
            )
        )
    }

    /**
     * The default hook returns the path unchanged; subclasses override it to rewrite the path
     * before it is opened.
     */
    open fun getTargetPath(path: String?): String?{
        return path
    }

    private companion object {
        @Deprecated("")
        const val TONGCHENG_APP_ID = "YOUR_TONGCHENG_APP_ID"
        @Deprecated("")
        const val TONGCHENG_ORIGINAL_ID = "YOUR_TONGCHENG_ORIGINAL_ID"
        @Deprecated("")
        const val YIDA_APP_ID = "YOUR_YIDA_APP_ID"
        @Deprecated("")
        const val YIDA_ORIGINAL_ID = "YOUR_YIDA_ORIGINAL_ID"
    }
}
