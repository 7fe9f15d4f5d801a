/*
 * Stores a fetched coupon list in the requester, then shows the next coupon on the given activity.
 */
package com.branelin.idphotos.page

import com.branelin.base.architecture.BaseActivity
import com.branelin.idphotos.repository.response.CouponResponse

class CouponListLambda(
    private val requester: AppRequester,
    private val activity: BaseActivity
) {
    suspend operator fun invoke(list: List<CouponResponse>?) {
        // A null or empty list returns early, so nothing is added or shown.
        if (list.isNullOrEmpty()) return
        requester.addCoupons(list)
        requester.showNextCoupon(activity)
    }
}
