/*
 * Recalls a stored message by its local id. The message is looked up locally, dispatched on its
 * command type, and the remote repository is asked to recall it by its server id. For a private
 * message, a successful remote recall rewrites the local copy as a revoke acknowledgement in the
 * RECOVERED state. If that message was the conversation's last one, the newest remaining private
 * message between the same pair is passed to processMessageDeletion. A group recall only makes the
 * remote call, and every other type does nothing.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.CommandType
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.ext.toMessageBean
import cc.branelin.chat.client.ext.toMsgSender
import cc.branelin.chat.client.repository.IConversationLocalRepository
import cc.branelin.chat.client.repository.IMessageLocalRepository
import cc.branelin.chat.client.repository.IMessageRemoteRepository
import cc.branelin.chat.client.repository.handleResult

class MessageManager(
    private val ownerUser: FriendEntity,
    private val messageLocalRepository: IMessageLocalRepository,
    private val messageRemoteRepository: IMessageRemoteRepository,
    private val conversationLocalRepository: IConversationLocalRepository,
    private val messageListener: MessageListener,
) {

    companion object

    suspend fun recallMessage(id: Long){
        // An unknown id returns quietly, so no remote request is sent.
        val messageEntity = messageLocalRepository.getMessageById(id) ?: return
        when(CommandType.fromCode(messageEntity.type)){
            CommandType.PRIVATE_MESSAGE ->{
                // All local changes sit inside onSuccess, so a failed server recall leaves local
                // data untouched. If the conversation target or the conversation can't be found,
                // the message content isn't rewritten either.
                messageRemoteRepository.recallPrivateMessage(messageEntity.serverMsgSId).handleResult(
                    onSuccess = {
                        // Server端处理成功后，在Local端进行撤回。。。
                        // 如果是最后一条消息 那么需要更新会话的摘要
                        val friendId = getConversationTargetIdByPrivateMessage(messageEntity)?:return@handleResult
                        // 查找该会话
                        val conversationEntity = conversationLocalRepository.getConversationByFriendId(friendId)?:return@handleResult
                        // 刷新这个消息的消息内容和状态
                        messageLocalRepository.updateMessageContentAndState(messageEntity.id, JSON.encodeToString(MessageContentRevokeAck()), MessageState.RECOVERED.code)
                        if (conversationEntity.lastMessageId == messageEntity.id) {
                            // By this point the message has already been rewritten. A missing
                            // recvId stops the last-message refresh, so the conversation keeps
                            // pointing at the recalled message.
                            val recvId = messageEntity.recvId?:return@handleResult
                            // 刷新这个会话的最后一条消息
                            val newLastMessage = messageLocalRepository.getLatestPrivateMessage(messageEntity.sendId,recvId)
                            processMessageDeletion(conversationEntity , newLastMessage)
                        }
                    },
                    onError = { _, _, _ ->
                        // 服务器删除消息失败
                    }
                )
            }
            CommandType.GROUP_MESSAGE ->{
                // The success handler is empty, so a group recall changes neither the local
                // message nor its conversation.
                messageRemoteRepository.recallGroupMessage(messageEntity.serverMsgSId).handleResult(
                    onSuccess = {
                    },
                    onError = { _, _, _ ->
                        // 服务器删除消息失败
                    }
                )
            }
            else -> {}
        }
    }


}
