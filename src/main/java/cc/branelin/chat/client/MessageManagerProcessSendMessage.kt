/*
 * Routes an outgoing message by command type. Private and group messages are stored locally as
 * UNSEND and queued through pushReadySendMessages. Any other command goes straight out over the
 * socket. Private non-text messages are first checked against the chat target and stopped with an
 * error if it can't be loaded or is the AI butler.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.CommandType
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.data.message.Message
import cc.branelin.chat.client.data.message.MessageData
import cc.branelin.chat.client.data.message.PrivateMessageData
import cc.branelin.chat.client.ext.SYSTEM_FRIEND_TYPE_AI_BUTLER

suspend fun MessageManager.processSendMessage(message: Message<out MessageData>) {
    when (message.cmd.code) {
        CommandType.PRIVATE_MESSAGE.code -> {
            // A private message whose data isn't PrivateMessageData is dropped without any error.
            val data = message.data as? PrivateMessageData ?: return
            // Only messages with a type code other than 0 need the chat target checked first
            if (data.type.code != MessageContentType.TEXT.code) {
                val chatRoom = getFriendEntity(data.recvId, true)
                if (chatRoom == null) {
                    handleError(null, "无法获取聊天对象，请稍后重试")
                    return
                }
                if (chatRoom.inviterCode == SYSTEM_FRIEND_TYPE_AI_BUTLER) {
                    handleError(null, "AI 管家目前仅支持文字消息")
                    return
                }
            }
            // If saveLocalMessage returns null, nothing is queued.
            val messageEntity = saveLocalMessage(message, MessageStatus.UNSEND) ?: return
            pushReadySendMessages(messageEntity)
        }

        CommandType.GROUP_MESSAGE.code -> {
            val messageEntity = saveLocalMessage(message, MessageStatus.UNSEND) ?: return
            pushReadySendMessages(messageEntity)
        }

        else -> {
            sendSocketMessage(message)
            return
        }
    }
}
