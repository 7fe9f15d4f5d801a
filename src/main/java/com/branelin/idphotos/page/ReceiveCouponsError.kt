package com.branelin.idphotos.page

import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType

internal fun AppRequester.onReceiveCouponsError(i: Int, s: String, s1: String) {
    // Shared error handling runs first, then the failure is published with s as its message.
    handleApiError(i,s,s1)
    receiveCouponsResult.postValue(
        DataResult(DataResultType.FAIL, s)
    )
}
