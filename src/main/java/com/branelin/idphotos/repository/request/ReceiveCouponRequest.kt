package com.branelin.idphotos.repository.request

import cc.branelin.chat.client.IData

/** Body of coupon/receiveCoupon: the code of the offered coupon. */
data class ReceiveCouponRequest(val code: String) : IData
