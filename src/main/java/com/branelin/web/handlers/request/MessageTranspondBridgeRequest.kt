/*
 * Message type and content are required, and targetType defaults to zero when omitted.
 */
package com.branelin.web.handlers.request

import com.branelin.base.data.IData

data class MessageTranspondBridgeRequest(
    val messageType: Int,
    val messageContent: String,
    val targetType: Int = 0,
) : IData
