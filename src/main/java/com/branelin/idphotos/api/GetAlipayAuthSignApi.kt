/*
 * Request for the "alipay/sign" endpoint, with an optional package id set through a chainable
 * setter.
 */
package com.branelin.idphotos.api

import com.branelin.base.api.BaseRequestApi
import com.branelin.base.data.IData

/**
 * description:获取支付宝签名
 *
 */
class GetAlipayAuthSignApi : BaseRequestApi(), IData {
    private  var packageId: String? = null
    override fun getApi(): String {
        return "alipay/sign"
    }

    /**
     * Null is accepted and replaces any id set before.
     */
    fun setPackageId(packageId: String?): GetAlipayAuthSignApi {
        this.packageId = packageId
        return this
    }
}
