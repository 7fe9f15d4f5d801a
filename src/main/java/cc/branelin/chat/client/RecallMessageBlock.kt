/*
 * Applies a successful recall locally by rewriting the message as recall content, saving it and
 * notifying the message listener. It refreshes the conversation only when the recalled message was
 * that conversation's last one. Each lookup that returns null ends the work early and skips the
 * later notifications.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.RecallContent
import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.ext.toConversationBean
import cc.branelin.chat.client.ext.toMessageBean
import cc.branelin.chat.client.ext.toMsgSender

internal class RecallMessageBlock(
    private val messageEntity: MessageEntity,
    private val manager: MessageManager
) {
    /**
     * The data argument is ignored, and messageEntity is changed in place, so anyone holding that
     * object sees the new recall type and content.
     */
    suspend operator fun invoke(data: String) {
        messageEntity.contentType = MessageContentType.RECALL.code
        val recallContent = RecallContent("你撤回了一条消息")
        messageEntity.content = recallContent.toJson()

        manager.messageLocalRepository.updateMessage(messageEntity)

        // Without a friend entity, the update is already saved but neither listener is called.
        val friendEntity =
            manager.getFriendEntity(messageEntity.sendId, true)
                ?: return
        manager.messageListener.messageUpdated(
            messageEntity.toMessageBean(
                manager.ownerUser.id, friendEntity.toMsgSender()
            )
        )

        // 没有接收者时不更新会话
        if (messageEntity.recvId == null) return

        val conversationTargetId =
            manager.getConversationTargetIdByPrivateMessage(messageEntity)
                ?: return

        val conversationEntity =
            manager.conversationLocalRepository.getConversationByFriendId(conversationTargetId)
                ?: return

        // 撤回的消息是否是会话的最后一条消息
        val isRecallLatestMessage = conversationEntity.lastMessageId == messageEntity.id
        // Only recalling the last message changes the conversation preview, so earlier recalls
        // stop here.
        if (!isRecallLatestMessage) return

        val conversationWithDetails =
            manager.conversationLocalRepository.getConversationWithDetails(
                conversationEntity.id
            )

        conversationWithDetails?.let {
            manager.updatedConversationListener(it.toConversationBean(manager.ownerUser.id))
        }
    }
}
