/*
 * Wraps the sending of one group message as a suspend call that returns the API result. Each
 * invoke builds a fresh request from the entity and cloud file ids, then hands it to
 * realSendGroupMessage.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.response.SendGroupMessageResponse
import cc.branelin.chat.client.ext.toSendGroupMessageRequest

internal class SendGroupMessageCall(
    private val manager: MessageManager,
    private val messageEntity: MessageEntity,
    private val cloudFileIds: List<Long>
) : suspend () -> ApiResult<SendGroupMessageResponse> {
    override suspend fun invoke(): ApiResult<SendGroupMessageResponse> {
        return messageEntity.toSendGroupMessageRequest(cloudFileIds).let { request ->
            manager.realSendGroupMessage(request)
        }
    }

}
