/*
 * Turns a page's login request into an app login and replies asynchronously. handler keeps the
 * page callback, then passes this object as the LoginCallback to AppEventHelper.doAppLogin.
 * Whichever of onSuccess or onFail is invoked later serialises a BridgeResponse to JSON and sends
 * it through the kept callback.
 */
package com.branelin.web.handlers

import android.content.Context
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.config.AppEventHelper
import com.branelin.base.config.LoginCallback
import com.branelin.base.user.UserInfo
import com.branelin.base.utils.JSONUtil
import com.branelin.comm.LogUtil
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_ERROR
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.branelin.web.handlers.response.LoginBridgeResponse
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.BridgeLog
import com.smallbuer.jsbridge.core.CallBackFunction

class LoginBridgeHandler : BridgeHandler(), LoginCallback {

    /**
     * This is shared state between handler and the two callbacks. Each request overwrites it, so
     * when logins overlap, replies go to the latest page callback. Any callback arriving before
     * handler has run is dropped by the safe call.
     */
    private var mFunction: CallBackFunction? = null

    override fun handler(context: Context, data: String, function: CallBackFunction) {
        LogUtil.d(TAG, "LoginBridgeHandler data->${data},Thread is ${Thread.currentThread().name}")
        this.mFunction = function
        if(context is BaseActivity){
           AppEventHelper.doAppLogin(context, this)
        }else{
            // Any context other than BaseActivity gets an immediate error reply, and no login is
            // started.
            function.onCallBack(JSONUtil.toJson(BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, "context is not BaseActivity", null)))
        }
    }

    override fun onSuccess(userToken: String, userInfo: UserInfo) {
        BridgeLog.d(TAG, "LoginBridgeHandler onSuccess userInfo: $userInfo")
        // The data field is itself a JSON string holding token and user info, so the page must
        // decode twice.
        val response = BridgeResponse(BRIDGE_RESPONSE_CODE_SUCCESS, null, JSONUtil.toJson(LoginBridgeResponse(userToken, userInfo)))

        LogUtil.d(TAG, "onSuccess")
        mFunction?.onCallBack(JSONUtil.toJson(response))
    }

    override fun onFail(msg: String?) {
        LogUtil.d(TAG, "onFail: ${msg}")
        BridgeLog.d(TAG, "LoginBridgeHandler onFail msg:${msg}")
        val response = BridgeResponse(BRIDGE_RESPONSE_CODE_ERROR, msg, null)
        mFunction?.onCallBack(JSONUtil.toJson(response))
    }



}

/**
 * These login type names are not referenced by this class.
 */
const val LOGIN_TYPE_ALIPAY = "alipay"
const val LOGIN_TYPE_WECHAT = "wechat"
