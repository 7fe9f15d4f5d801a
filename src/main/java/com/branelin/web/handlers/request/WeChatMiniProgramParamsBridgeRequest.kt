/*
 * Holds a nullable mini program name and path sent over the bridge.
 */
package com.branelin.web.handlers.request

import com.branelin.base.data.IData

data class WeChatMiniProgramParamsBridgeRequest(
    val mpName: String?,
    val mpPath: String?,
) : IData
