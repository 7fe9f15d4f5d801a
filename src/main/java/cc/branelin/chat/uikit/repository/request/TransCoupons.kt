/*
 * Request data naming a target user, a coupon id and an optional friend message.
 */
package cc.branelin.chat.uikit.repository.request

import cc.branelin.chat.client.IData

data class TransCoupons(val toUserId:Long,val couponId:String,val friendMsg:String?) :IData {
}
