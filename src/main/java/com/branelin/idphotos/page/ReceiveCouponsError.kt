package com.branelin.idphotos.page

import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType

internal fun AppRequester.onReceiveCouponsError(code: Int, msg: String, data: String) {
    // Shared error handling runs first, then the failure is published with msg as its message.
    handleApiError(code, msg, data)
    receiveCouponsResult.postValue(
        DataResult(DataResultType.FAIL, msg)
    )
}
