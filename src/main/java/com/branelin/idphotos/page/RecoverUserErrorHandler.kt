/*
 * Shows the error message as a long toast, then passes code, message and data to the requester's
 * handleApiError.
 */
package com.branelin.idphotos.page

import com.branelin.base.utils.ToastHelper

internal class RecoverUserErrorHandler(
    private val requester: AppRequester
) {
    operator fun invoke(errCode: Int, errMsg: String, errData: String) {
        ToastHelper.showLongToast(errMsg)
        requester.handleApiError(errCode, errMsg, errData)
    }
}
