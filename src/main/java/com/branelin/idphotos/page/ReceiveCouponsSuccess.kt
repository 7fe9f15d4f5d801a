/*
 * Publishes a success result for coupon receipt and ignores the response text.
 */
package com.branelin.idphotos.page

import com.branelin.base.architecture.data.response.DataResult

internal fun AppRequester.onReceiveCouponsSuccess(response: String) {
    receiveCouponsResult.postValue(
        DataResult(true)
    )
}
