/*
 * Group message payload keyed by a client request ID; mentions may be null, and the cloud file
 * fields default to none.
 */
package cc.branelin.chat.client.repository.request

import cc.branelin.chat.client.BaseData

data class SendGroupMessageRequest(
    val clientRequestId: String,
    val groupId: Long,
    val type: Int,
    val content: String,
    val atUserIds: List<Long>?,
    val cloudFileId: Long? = null,
    val cloudFileIds: List<Long> = emptyList()
) : BaseData()
