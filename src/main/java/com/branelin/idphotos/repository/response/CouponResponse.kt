/*
 * Coupon entry from the discount list. All fields are nullable, so missing values arrive as null.
 */
package com.branelin.idphotos.repository.response

import cc.branelin.chat.client.BaseData

data class CouponResponse(
    val title: String?,
    val code: String?,
    val totalAmount: Float?,
    val action: Int?,
    val showType: String?,
    val regulation:String?
) : BaseData()
