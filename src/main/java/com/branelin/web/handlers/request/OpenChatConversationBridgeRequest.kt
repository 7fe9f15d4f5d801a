package com.branelin.web.handlers.request

import com.branelin.base.data.IData

/**
 * Both fields are non-null primitives, so a missing value cannot be null.
 */
data class OpenChatConversationBridgeRequest (
    val conversationType: Int /*会话类型*/,
    val busId: Long /*会话id 或者 业务对象id*/
) : IData
