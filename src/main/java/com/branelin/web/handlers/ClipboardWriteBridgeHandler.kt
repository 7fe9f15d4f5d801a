package com.branelin.web.handlers

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.request.ClipboardParamsBridgeRequest
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

class ClipboardWriteBridgeHandler : BridgeHandler()  {
    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(TAG, "ClipboardWriteBridgeHandler" +
                " data->$data"+
                ",Thread is ${Thread.currentThread().name}")
        // Empty data skips parsing and is treated the same as data that fails to parse. Both reply
        // errno 0 with data false.
        val bean = if (TextUtils.isEmpty(data)){null}else{  JSONUtil.fromJson(data, ClipboardParamsBridgeRequest::class.java)}
        if(null == bean){
            function.onCallBack(JSONUtil.toJson(BridgeResponse(
                code = BRIDGE_RESPONSE_CODE_ERROR,
                msg = "参数异常",
                data = false
            )))
            return
        }

        // 获取剪贴板管理器
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "Copied Text" is only the clip label; bean.text is the content. Setting it replaces
        // whatever clip was there before.
        val clip = ClipData.newPlainText("Copied Text",bean.text)
        clipboard.setPrimaryClip(clip)
        function.onCallBack(JSONUtil.toJson(BridgeResponse(
            code = BRIDGE_RESPONSE_CODE_SUCCESS,
            msg = null,
            data = true
        )))
    }

}
