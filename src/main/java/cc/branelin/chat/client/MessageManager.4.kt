package cc.branelin.chat.client

import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.ext.toMessageBean
import cc.branelin.chat.client.ext.toMsgSender
import cc.branelin.chat.client.ext.update
import cc.branelin.chat.client.repository.ApiError
import cc.branelin.chat.client.repository.IMessageLocalRepository
import cc.branelin.chat.client.utils.ChatLogUtil

class MessageManager(
    private val ownerUser: FriendEntity,
    private val messageListener: MessageListener ,
    private val clientCoreListener: ClientCoreListener,
    private val messageLocalRepository: IMessageLocalRepository,
) {

    /**
     * Retry fails early unless the receiver and sender both exist locally.
     */
    private suspend fun handlePrivateMessageRetry(messageEntity: MessageEntity) {
        val receiverId = messageEntity.recvId ?: run {
            handleError(messageEntity, "消息接收者不存在")
            return
        }
        val receiver = getFriendEntity(receiverId, true)
        val sender = getFriendEntity(messageEntity.sendId, true)
        if (receiver == null || sender == null) {
            val errMsg = if (receiver == null) "消息接收者在本地不存在：${receiverId}" else "消息发送者本地不存在：${messageEntity.sendId}"
            handleError(messageEntity, errMsg)
            return
        }
        // The AI assistant account only accepts text messages (content type 0)
        if (receiver.inviterCode == "100003" && messageEntity.contentType != 0) {
            val failMessage = messageLocalRepository.saveMessage(messageEntity.update(MessageStatus.SEND_FAIL))
            messageListener.messageUpdated(failMessage.toMessageBean(ownerUser.id, sender.toMsgSender()))
            // The failed state was already saved and announced above, so null is passed here to
            // only report the error, without touching MessageDelivery.errors or the ready-to-send
            // messages.
            handleError(null, "AI 管家目前仅支持文字消息，请删除后改发文字")
            return
        }

        // The status goes back to UNSEND and is saved before the listener and the send step see
        // it, so both get the stored copy.
        val readMessage = messageLocalRepository.saveMessage(messageEntity.update(MessageStatus.UNSEND))

        messageListener.messageUpdated(readMessage.toMessageBean(ownerUser.id, sender.toMsgSender()))
        pushReadySendMessages(readMessage)
    }

    private suspend fun handleGroupMessageRetry(messageEntity: MessageEntity) {
        ChatLogUtil.e("MessageManager", "############ handleGroupMessageRetry $messageEntity")
        val groupId = messageEntity.groupId ?: run {
            handleError(messageEntity, "消息群信息不存在")
            return
        }
        val group = getGroupEntity(groupId)
        val member = getGroupMemberEntity(groupId, messageEntity.sendId)
        if (group == null || member == null) {
            val errMsg = if (group == null) "消息群组在本地不存在：${groupId}" else "消息发送者本地不存在：${messageEntity.sendId}"
            handleError(messageEntity, errMsg )
            return
        }
        val readMessage = messageLocalRepository.saveMessage(messageEntity.update(MessageStatus.UNSEND))
        // Only group retries refresh the conversation here; private retries do not.
        createOrUpdateConversation(group, readMessage)
        messageListener.messageUpdated(readMessage.toMessageBean(ownerUser.id, member.toMsgSender()))
        pushReadySendMessages(readMessage)
    }

    /**
     * With a null entity the error only goes to clientCoreListener as an API error with code -1.
     * Otherwise the text is kept in MessageDelivery.errors under the message id, the message is
     * marked SEND_FAIL and it is taken out of the ready-to-send messages.
     */
    suspend fun handleError(messageEntity: MessageEntity?, errorMessage: String) {
        ChatLogUtil.e("MessageManager", errorMessage)
        if (messageEntity == null) {
            clientCoreListener.onApiError(ApiError.fromCode(-1, errorMessage, null))
        } else {
            MessageDelivery.errors[messageEntity.id] = errorMessage
            updateMessageStatus(messageEntity, MessageStatus.SEND_FAIL)
            removeReadySendMessages(messageEntity)
        }
    }

    private suspend fun deleteAbandonMessage(messageEntity: MessageEntity) {
        messageLocalRepository.deleteMessage(messageEntity)
    }
}
