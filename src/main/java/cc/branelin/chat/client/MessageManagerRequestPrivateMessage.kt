/*
 * Builds a send request from a stored message plus the given cloud file ids. It hands the request
 * to realSendPrivateMessage and returns its ApiResult unchanged for the caller to handle.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.ext.toSendPrivateMessageRequest
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.response.SendPrivateMessageResponse

suspend fun MessageManager.requestPrivateMessage(
    messageEntity: MessageEntity,
    cloudFileIds: List<Long>
): ApiResult<SendPrivateMessageResponse> {
    val request = messageEntity.toSendPrivateMessageRequest(cloudFileIds)
    return realSendPrivateMessage(request)
}
