/*
 * Applies profile changes sent by a web page to the current UserInfo. The JSON is parsed and
 * niceName, avatarUrl and sex are passed to update. The signature is set only when its key is
 * present. AppEventHelper.updateUserInfo then receives the changed object before success is
 * returned.
 */
package com.branelin.web.handlers

import android.content.Context
import com.branelin.base.config.AppEventHelper
import com.branelin.base.user.UserHelper
import com.branelin.base.user.UserInfo
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.request.UserInfoBridgeRequest
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction

/**
 * 更新用户信息
 *
 * Method:
 * handler(context: Context, data: String, function: CallBackFunction)
 *
 * Parameter List:
 * @see [com.branelin.web.handlers.request.UserInfoBridgeRequest]
 *
 * Result:
 * @see [com.branelin.web.handlers.response.BridgeResponse]
 */
class UpdateUserInfoBridgeHandler : BridgeHandler() {
    override fun handler(
        context: Context,
        data: String,
        function: CallBackFunction
    ) {
        LogUtil.d(TAG, "UpdateUserInfoBridgeHandler data->${data},Thread is ${Thread.currentThread().name}")

        // A null parse result answers with an error whose message echoes the raw data.
        val bridgeRequest: UserInfoBridgeRequest? = JSONUtil.fromJson<UserInfoBridgeRequest>(data, UserInfoBridgeRequest::class.java)

        if (bridgeRequest == null){
            function.onCallBack(JSONUtil.toJson(BridgeResponse<Any?>(code =  BRIDGE_RESPONSE_CODE_ERROR,msg = "参数不兼容：$data", data = null)))
            return
        }

        val userInfo: UserInfo? = UserHelper.userInfo
        // Without a current user nothing is changed and an error is returned.
        if (userInfo == null){
            function.onCallBack(JSONUtil.toJson(BridgeResponse<Any?>(code =  BRIDGE_RESPONSE_CODE_ERROR,msg = "用户信息不存在", data = null)))
            return
        }
        userInfo.update(bridgeRequest.niceName, bridgeRequest.avatarUrl, bridgeRequest.sex)
        // 仅当请求中带有 signature 字段时才更新签名
        if(data.contains("\"signature\"")){
            // Checking the raw text tells an absent key from an explicit null, so
            // {"signature":null} clears the signature while omitting the key keeps it.
            userInfo.signature = bridgeRequest.signature
        }
        AppEventHelper.updateUserInfo(userInfo)
        function.onCallBack(JSONUtil.toJson(BridgeResponse<String>(code = BRIDGE_RESPONSE_CODE_SUCCESS, msg = null, data = "")))
    }
}
