/*
 * Nullable app version, device id and user agent returned over the bridge.
 */
package com.branelin.web.handlers.response

import com.branelin.base.data.IData

data class AppInfoBridgeResponse(
    val versionCode: Int?,
    val versionName: String?,
    val deviceId: String?,
    val ua: String?,
) : IData
