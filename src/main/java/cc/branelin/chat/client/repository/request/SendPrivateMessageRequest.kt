/*
 * Carries one private message to a recipient, with optional cloud file references that default to
 * none.
 */
package cc.branelin.chat.client.repository.request

import cc.branelin.chat.client.BaseData

data class SendPrivateMessageRequest(
    val clientRequestId: String,
    val recvId: Long,
    val type: Int,
    val content: String,
    val cloudFileId: Long? = null,
    val cloudFileIds: List<Long> = emptyList()
) : BaseData()
