/*
 * Generic envelope pairing a status code and message with a mutable payload.
 */
package com.branelin.web.handlers.response

import com.branelin.base.data.IData

data class BridgeResponse<T>(
    val code: Int,
    val msg: String?,
    var data: T,
) : IData
