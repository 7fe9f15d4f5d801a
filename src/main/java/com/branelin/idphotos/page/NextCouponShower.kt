/*
 * After waiting delayTime, takes the next coupon from the requester's queue and posts it to
 * userCouponsResult, but only while the activity is at least RESUMED.
 */
package com.branelin.idphotos.page

import androidx.lifecycle.Lifecycle
import cc.branelin.chat.client.utils.ChatLogUtil
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.data.response.DataResult
import kotlinx.coroutines.delay

internal class NextCouponShower(
    private val delayTime: Long,
    private val activity: BaseActivity,
    private val requester: AppRequester
) {
    suspend fun invoke() {
        delay(delayTime)

        // If the activity is not resumed the queue is left untouched, so the coupon stays for a
        // later call.
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            ChatLogUtil.e(requester.TAG, "############ showNextCoupon size:${requester.couponQueue.size}")
            if (!requester.couponQueue.isEmpty()) {
                val currentCoupon = requester.couponQueue.removeFirst()
                ChatLogUtil.e(requester.TAG, "############ showNextCoupon currentCoupon:${currentCoupon}")

                requester.userCouponsResult.postValue(DataResult(currentCoupon))
            }
        }
    }
}
