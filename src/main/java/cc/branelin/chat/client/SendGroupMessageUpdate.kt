/*
 * Success callback for sending a group message. A response with a positive id marks the message
 * SENDED with that id and send time. Otherwise the message becomes CONFIRMING and a later
 * confirmation is scheduled. Either way, the result goes to updateAndNotifyGroupMessage.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.ext.update
import cc.branelin.chat.client.repository.response.SendGroupMessageResponse

internal class SendGroupMessageUpdate(
    private val manager: MessageManager,
    private val messageEntity: MessageEntity
) : suspend (SendGroupMessageResponse?) -> Unit {
    override suspend operator fun invoke(sendGroupMessageResponse: SendGroupMessageResponse?) {

        val updatedEntity = sendGroupMessageResponse.let {
            // A null response or an id of 0 or less counts as not delivered. A missing sendTime
            // falls back to the local clock.
            if (it != null && it.id > 0) {
                // 发送成功
                messageEntity.update(
                    it.id,
                    MessageStatus.SENDED,
                    it.sendTime ?: System.currentTimeMillis()
                )
            } else {
                // 发送失败,稍后重试
                manager.confirmLater(messageEntity)
                val updateEntity =
                    messageEntity.update(
                        MessageStatus.CONFIRMING
                    )

                updateEntity
            }
        }

        manager.updateAndNotifyGroupMessage(updatedEntity)
    }

}
