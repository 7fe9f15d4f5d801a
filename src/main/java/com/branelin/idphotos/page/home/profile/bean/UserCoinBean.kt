/*
 * Coin balance, today's coins and coupon count as text, with a placeholder DEFAULT.
 */
package com.branelin.idphotos.page.home.profile.bean

data class UserCoinBean(
    val balanceCoin: String, //余额
    val toDayCoin: String,
    val couponCount: String,
){
    companion object{
        val DEFAULT = UserCoinBean("--","--","--")
    }
}
