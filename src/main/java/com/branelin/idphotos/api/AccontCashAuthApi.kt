/*
 * Describes a request to the "account/auth" endpoint that carries WeChat or Alipay authorization
 * parameters, chosen by an auth type. Each setter returns the same instance, so a caller can chain
 * them.
 */
package com.branelin.idphotos.api

import com.branelin.base.api.BaseRequestApi
import com.branelin.base.data.IData
import com.branelin.idphotos.api.config.AuthParams

/**
 * description:账户认证
 *
 */
class AccontCashAuthApi : BaseRequestApi(), IData {
    //微信授权
    private var wxAuth: AuthParams? = null

    //支付宝授权
    private var alipayAuth: AuthParams? = null

    //微信0 支付宝1
    private var authType: Int = -1
    override fun getApi(): String {
        return "account/auth"
    }

    /**
     * Expects WECHAT_AUTH (0) or ALIPAY_AUTH (1); until this is called, the value stays at -1.
     */
    fun setAuthType(authType: Int): AccontCashAuthApi {
        this.authType = authType
        return this
    }


    fun setWxAuth(wxAuth: AuthParams): AccontCashAuthApi {
        this.wxAuth = wxAuth
        return this
    }


    fun setAlipayAuth(alipayAuth: AuthParams): AccontCashAuthApi {
        this.alipayAuth = alipayAuth
        return this
    }


}
