package com.branelin.idphotos.page

/**
 * Errors go only to the shared API error handling.
 */
internal fun AppRequester.onPushDeviceTokenError(i: Int, s: String, s1: String) {
    handleApiError(i,s,s1)
}
