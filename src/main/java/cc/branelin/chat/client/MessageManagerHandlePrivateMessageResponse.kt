/*
 * Applies a send response to its local private message. A positive server id marks it RECEIVED or
 * SENDED. A null response, or an id of 0 or less, leaves it CONFIRMING with a later confirm. In
 * every case the result is saved and notified.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.ext.update
import cc.branelin.chat.client.repository.response.SendPrivateMessageResponse

suspend fun MessageManager.handlePrivateMessageResponse(
    response: SendPrivateMessageResponse?,
    messageEntity: MessageEntity
) {
    val updateMessageEntity = if (response != null && response.id > 0) {
        messageEntity.update(
            sMsgSId = response.id,
            status = if (messageEntity.recvId == ownerUser.id) MessageStatus.RECEIVED else MessageStatus.SENDED,
            sendTime = response.sendTime ?: System.currentTimeMillis()
        )
    } else {
        confirmLater(messageEntity)
        messageEntity.update(MessageStatus.CONFIRMING)
    }
    updateAndNotifyPrivateMessage(updateMessageEntity)
}
