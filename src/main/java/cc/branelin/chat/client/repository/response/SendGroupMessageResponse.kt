/*
 * Holds the result of sending a group message as an immutable data class extending BaseData.
 */
package cc.branelin.chat.client.repository.response

import cc.branelin.chat.client.BaseData

/**
 * Only id is required; every other field defaults to null when omitted.
 */
data class SendGroupMessageResponse(
    val id: Long,
    val groupId: Long? = null,
    val sendId: Long? = null,
    val sendNickName: String? = null,
    val content: String? = null,
    val type: Int? = null,
    val atUserIds: List<Long>? = null,
    val status: Int? = null,
    val sendTime: Long? = null
) : BaseData()
