/*
 * Forwards refresh errors unchanged to the requester's handleApiError, without the toast the
 * recover handler shows.
 */
package com.branelin.idphotos.page

internal class RefreshUserErrorHandler(
    private val requester: AppRequester
) {
    operator fun invoke(errCode: Int, errMsg: String, errData: String) {
        requester.handleApiError(errCode, errMsg, errData)
    }
}
