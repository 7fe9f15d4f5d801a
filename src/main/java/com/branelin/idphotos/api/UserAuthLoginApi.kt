/*
 * Request to the "user/authLogin" endpoint that gathers third-party login data: an auth type
 * choosing WeChat or Alipay, the matching AuthParams, and an optional inviter code, channel code
 * and third-party user id. Every setter only stores its argument and returns the same instance, so
 * a caller builds the request in one chain in any order.
 */
package com.branelin.idphotos.api

import com.branelin.base.api.BaseRequestApi
import com.branelin.base.data.IData
import com.branelin.idphotos.api.config.AuthParams

/**
 * description:认证登录接口
 */
class UserAuthLoginApi : BaseRequestApi(), IData {

    //微信授权
    private var wxAuth: AuthParams? = null

    //支付宝授权
    private var alipayAuth: AuthParams? = null

    //微信0 支付宝1
    private var authType: Int = -1

    //邀请码
    private var inviterCode: String? = null

    //渠道名称
    private var channelCode: String? = null


    //第三方用户id
    private var thirdId: String? = null

    override fun getApi(): String {
        return "user/authLogin"
    }

    /**
     * Expects WECHAT_AUTH (0) or ALIPAY_AUTH (1); the default of -1 means no type was chosen.
     */
    fun setAuthType(authType: Int): UserAuthLoginApi {
        this.authType = authType
        return this
    }


    fun setWxAuth(wxAuth: AuthParams): UserAuthLoginApi {
        this.wxAuth = wxAuth
        return this
    }


    fun setAlipayAuth(alipayAuth: AuthParams): UserAuthLoginApi {
        this.alipayAuth = alipayAuth
        return this
    }


    /**
     * This and the following setters take nullable values, so a missing optional value can be
     * passed straight through.
     */
    fun setInviterCode(inviterCode: String?): UserAuthLoginApi {
        this.inviterCode = inviterCode
        return this
    }


    fun setChannelCode(channelCode: String?): UserAuthLoginApi {
        this.channelCode = channelCode
        return this
    }


    fun setThirdId(thirdId: String?): UserAuthLoginApi {
        this.thirdId = thirdId
        return this
    }

}
