/*
 * Handles a successful recall response: it rewrites the stored message as a recall notice and
 * saves it. Then, for group messages only, it tells the UI that the message changed. When that
 * message was the conversation's latest, it also sends the reloaded conversation.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.RecallContent
import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.ext.toConversationBean
import cc.branelin.chat.client.ext.toMessageBean
import cc.branelin.chat.client.ext.toMsgSender

internal class RecallMessage4(
    private val messageEntity: MessageEntity,
    private val manager: MessageManager
) : suspend (String) -> Unit {
    override suspend operator fun invoke(response: String) {


        // The content type and content are set together so the saved row reads back as a recall
        // notice, and the row is saved before any listener is told.
        messageEntity.contentType = MessageContentType.RECALL.code
        messageEntity.content =
            RecallContent("你撤回了一条消息").toJson()
        manager.messageLocalRepository.updateMessage(messageEntity)

        // A null groupId skips every notification, so only the database row changes; an unknown
        // group member also ends the call here.
        messageEntity.groupId?.let { groupId ->
            // 群聊
            // 通知 UI 更新消息
            val groupMemberEntity =
                manager.getGroupMemberEntity(groupId, messageEntity.sendId) ?: return
            manager.messageListener.messageUpdated(
                messageEntity.toMessageBean(
                    manager.ownerUser.id,
                    groupMemberEntity.toMsgSender()
                )
            )
            // 判断原来的消息记录是不是会话最后一条消息
            val conversationEntity =
                manager.conversationLocalRepository.getConversationByGroupId(
                    groupId
                ) ?: return
            // The conversation is refreshed only when its lastMessageId equals this message's id.
            // A null lastMessageId or a missing conversation means no conversation update.
            conversationEntity.let { c ->
                c.lastMessageId?.let { lastMessageId ->
                    if (lastMessageId == messageEntity.id) {
                        // 该条消息为会话最后一条消息
                        // 通知 UI 更新会话
                        val newConversation =
                            manager.conversationLocalRepository.getConversationWithDetails(
                                c.id
                            )
                        // When getConversationWithDetails returns null, the conversation listener
                        // is not called.
                        newConversation?.let {
                            manager.updatedConversationListener(it.toConversationBean(manager.ownerUser.id))
                        }
                    }
                }
            }
        }
    }
}
