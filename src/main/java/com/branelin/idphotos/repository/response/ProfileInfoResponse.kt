/*
 * Profile summary with coin totals, coupon count, the inviting parent user and the invited child
 * users.
 */
package com.branelin.idphotos.repository.response

import cc.branelin.chat.client.BaseData

data class ProfileInfoResponse(

    val totalCoins: Long = 0,
    val coins: Long = 0,
    val couponCount: Int = 0,
    // 是否过期   true: 过期
    val inviterExpired: Boolean = true,
    val parentUser: ProfileUser?,
    val childUsers: List<ProfileUser>?
):BaseData()
