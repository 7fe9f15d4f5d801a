/*
 * Forwards push device token failures to the shared API error handling.
 */
package com.branelin.idphotos.page

internal fun AppRequester.onPushDeviceTokenError(code: Int, msg: String, data: String) {
    handleApiError(code, msg, data)
}
