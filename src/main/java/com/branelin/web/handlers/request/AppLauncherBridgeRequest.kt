/*
 * Immutable data class with a required package name plus an optional app name and link URI, all
 * typed as IData.
 */
package com.branelin.web.handlers.request

import com.branelin.base.data.IData

data class AppLauncherBridgeRequest(
    val appPackageName: String,
    val appName: String?,
    val linkUri: String?,
) : IData
