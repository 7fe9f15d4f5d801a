/*
 * Handles a failed coupon request: the requester processes the error first, then userCouponsResult
 * receives a FAIL result carrying msg.
 */
package com.branelin.idphotos.page

import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType

class CouponErrorLambda(private val requester: AppRequester) {
    suspend operator fun invoke(code: Int, msg: String?, subMsg: String?) {
        requester.handleApiError(code, msg, subMsg)
        requester.userCouponsResult.postValue(DataResult(DataResultType.FAIL, msg))
    }
}
