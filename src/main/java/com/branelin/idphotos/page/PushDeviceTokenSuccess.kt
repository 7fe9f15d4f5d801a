/*
 * Logs the response string when pushDeviceToken succeeds and does nothing else.
 */
package com.branelin.idphotos.page

import com.branelin.comm.LogUtil

internal fun AppRequester.onPushDeviceTokenSuccess(s: String) {
    LogUtil.i(TAG, "pushDeviceToken onSuccess:$s")
}
