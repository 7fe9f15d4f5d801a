package cc.branelin.chat.client

import cc.branelin.chat.client.data.bean.ConversationBean
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.db.entity.GroupEntity
import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.ext.createGroupConversationEntity
import cc.branelin.chat.client.ext.createPrivateConversationEntity
import cc.branelin.chat.client.ext.toConversationBean
import cc.branelin.chat.client.ext.update
import cc.branelin.chat.client.repository.IConversationLocalRepository
import cc.branelin.chat.client.repository.IMessageLocalRepository
import cc.branelin.chat.client.utils.ChatLogUtil

class MessageManager(
    private val ownerUser: FriendEntity,
    private val messageLocalRepository: IMessageLocalRepository,
    private val conversationLocalRepository: IConversationLocalRepository
) {
    private suspend fun createOrUpdateConversation(
        friend: FriendEntity,
        messageEntity: MessageEntity?,
        isExistMessage: Boolean = false
    ): ConversationBean? {
        val conversation = conversationLocalRepository.getConversationByFriendId(friend.id)
        if (conversation == null) {
            val newConversation = createPrivateConversationEntity(friend, messageEntity)
            val insertedConversation = conversationLocalRepository.insertConversation(newConversation)
            // Reads the conversation back by its inserted id so the listener gets the stored row
            // with its details.
            return notifyConversation(insertedConversation.id)
        }
        if (messageEntity != null) {
            val lastMessageId = conversation.lastMessageId
            // Keep whichever of the stored last message and the new one was sent later
            val latestMessage = if (lastMessageId != null) {
                val lastMessage = messageLocalRepository.getMessageById(lastMessageId)
                // On equal send times the new message wins, and if the stored last message is no
                // longer found, the new message is used.
                if (lastMessage == null || lastMessage.sendTime <= messageEntity.sendTime) {
                    messageEntity
                } else {
                    lastMessage
                }
            } else {
                messageEntity
            }
            // The entity is changed in memory first and must be persisted by the next call, or the
            // change is lost.
            conversation.update(latestMessage)
            conversationLocalRepository.updateConversation(conversation)
        }
        // With a null message nothing is written, but listeners are still notified with the
        // current stored state.
        return notifyConversation(conversation.id)
    }

    private suspend fun createOrUpdateConversation(
        group: GroupEntity,
        messageEntity: MessageEntity?,
        isExistMessage: Boolean = false
    ): ConversationBean? {
        ChatLogUtil.i("MessageManager", "createOrUpdateConversation group:$group")
        ChatLogUtil.i("MessageManager", "createOrUpdateConversation messageEntity:$messageEntity")
        val conversation = conversationLocalRepository.getConversationByGroupId(group.id)
        if (conversation == null) {
            val newConversation = createGroupConversationEntity(group, messageEntity)
            val insertedConversation = conversationLocalRepository.insertConversation(newConversation)
            return notifyConversation(insertedConversation.id)
        }
        if (messageEntity != null) {
            val lastMessageId = conversation.lastMessageId
            // Keep whichever of the stored last message and the new one was sent later
            val latestMessage = if (lastMessageId != null) {
                val lastMessage = messageLocalRepository.getMessageById(lastMessageId)
                // Same tie and missing-message rules as the private conversation case.
                if (lastMessage == null || lastMessage.sendTime <= messageEntity.sendTime) {
                    messageEntity
                } else {
                    lastMessage
                }
            } else {
                messageEntity
            }
            conversation.update(latestMessage)
            conversationLocalRepository.updateConversation(conversation)
        }
        return notifyConversation(conversation.id)
    }

    private suspend fun notifyConversation(conversationId: Long): ConversationBean? {
        // If the conversation with its details can't be read back, the listener is not called and
        // null is returned.
        val details = conversationLocalRepository.getConversationWithDetails(conversationId) ?: return null
        // The bean is built relative to the owner user's id.
        val conversationBean = details.toConversationBean(ownerUser.id)
        updatedConversationListener(conversationBean)
        return conversationBean
    }
}
