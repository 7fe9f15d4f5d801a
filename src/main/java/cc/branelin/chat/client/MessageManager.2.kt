package cc.branelin.chat.client

import cc.branelin.chat.client.data.CommandType
import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.data.message.GroupMessageData
import cc.branelin.chat.client.data.message.Message
import cc.branelin.chat.client.data.message.MessageData
import cc.branelin.chat.client.data.message.PrivateMessageData
import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.ext.toMessageEntity
import cc.branelin.chat.client.repository.IMessageLocalRepository
import cc.branelin.chat.client.utils.ChatLogUtil
import java.util.concurrent.ConcurrentHashMap

class MessageManager(
    private val webSocketManager: WebSocketManager,
    private val messageLocalRepository: IMessageLocalRepository
) {

    private val readySendMessages = linkedMapOf<Long, MessageEntity>() // 待发送消息

    // Ids of messages whose retry is currently running
    private val retrying: ConcurrentHashMap.KeySetView<Long, Boolean> = ConcurrentHashMap.newKeySet()

    private suspend fun savePrivateMessageToLocal(
        message: Message<out MessageData>,
        messageStatus: MessageStatus,
        onMessageSaved: (MessageEntity, Any?) -> Unit
    ): MessageEntity? {
        // Non-private data returns null without saving.
        val messageData = message.data as? PrivateMessageData ?: return null

        val receiver = getFriendEntity(messageData.recvId, true)
        val sender = getFriendEntity(messageData.sendId, true)

        // Both users must exist locally; otherwise nothing is stored and onMessageSaved is never
        // called.
        if (receiver == null || sender == null) {
            ChatLogUtil.e("MessageManager", "私聊消息：发送者或接收者本地不存在")
            return null
        }

        val messageEntity = messageLocalRepository.saveMessage(
            messageData.toMessageEntity(messageStatus)
        )

        createOrUpdateConversation(
            friend = receiver,
            messageEntity = messageEntity,
            isExistMessage = false
        )

        // Runs only after the message and its conversation are stored, and receives the sender as
        // the second argument.
        onMessageSaved(messageEntity, sender)

        return messageEntity
    }

    private suspend fun saveGroupMessageToLocal(
        message: Message<out MessageData>,
        messageStatus: MessageStatus,
        onMessageSaved: (MessageEntity, Any?) -> Unit
    ): MessageEntity? {
        val messageData = message.data as? GroupMessageData ?: return null

        val group = getGroupEntity(messageData.groupId)
        // The sender is looked up as a member of this group, not as a friend.
        val sender = getGroupMemberEntity(messageData.groupId, messageData.sendId)

        if (group == null || sender == null) {
            ChatLogUtil.e("MessageManager", "群聊消息：群组或发送者本地不存在")
            return null
        }

        val messageEntity = messageLocalRepository.saveMessage(
            messageData.toMessageEntity(messageStatus)
        )

        createOrUpdateConversation(
            group = group,
            messageEntity = messageEntity
        )

        onMessageSaved(messageEntity, sender)

        return messageEntity
    }

    suspend fun retryMessageToSend(messageId: Long) {
        // add() returns false if another call is already retrying this id, so that call returns at
        // once; the finally block releases the id on every later exit, including early returns and
        // exceptions.
        if (!retrying.add(messageId)) {
            return
        }
        try {
            val messageEntity = messageLocalRepository.getMessageById(messageId) ?: return
            // Statuses from which a message may be sent again
            if (messageEntity.status !in listOf(0, 4, 8, 9)) {
                return
            }
            // A message already queued for sending is not queued a second time.
            if (readySendMessages.containsKey(messageId)) {
                return
            }

            if (!webSocketManager.hasNetwork()) {
                updateMessageStatus(messageEntity, MessageStatus.WAITING_NETWORK)
                return
            }

            // When confirmReceipt reports true, nothing is resent.
            if (confirmReceipt(messageEntity)) {
                return
            }

            // Any other message type is left as it is.
            when (messageEntity.type) {
                CommandType.PRIVATE_MESSAGE.code -> handlePrivateMessageRetry(messageEntity)
                CommandType.GROUP_MESSAGE.code -> handleGroupMessageRetry(messageEntity)
            }
        } finally {
            retrying.remove(messageId)
        }
    }

}
