/*
 * Holds the result of sending a private message; only id is non-null, and no field has a default
 * value.
 */
package cc.branelin.chat.client.repository.response

import cc.branelin.chat.client.BaseData

data class SendPrivateMessageResponse(
    val id: Long,
    val sendId: Long?,
    val recvId: Long?,
    val content: String?,
    val type: Int?,
    val status: Int?,
    val sendTime: Long?
) : BaseData()
