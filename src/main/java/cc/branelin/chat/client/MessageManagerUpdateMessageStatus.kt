/*
 * Saves a message's new status locally, then tells the message listener, looking up the sender
 * among local friends to build the update it sends.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.ext.toMessageBean
import cc.branelin.chat.client.ext.toMsgSender
import cc.branelin.chat.client.ext.update

internal suspend fun MessageManager.runUpdateMessageStatus(messageEntity: MessageEntity, status: MessageStatus) {
    val updatedEntity = messageEntity.update(status)
    messageLocalRepository.updateMessage(updatedEntity)

    val sendId = messageEntity.sendId
    // If the sender is not a local friend, the saved status stays but the listener is never told
    // of the change.
    val friendEntity = friendLocalRepository.getFriendById(sendId) ?: return
    messageListener.messageUpdated(updatedEntity.toMessageBean(ownerUser.id, friendEntity.toMsgSender()))
}
