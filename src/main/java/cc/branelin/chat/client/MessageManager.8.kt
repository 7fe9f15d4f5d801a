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

    /**
     * 删除消息
     */
    suspend fun deleteMessage(id: Long){
        // An unknown id, or a type other than private or group, makes this a no-op.
        val messageEntity = messageLocalRepository.getMessageById(id)?:return
        // 根据消息类型删除这条消息
        when(CommandType.fromCode(messageEntity.type)){
            CommandType.PRIVATE_MESSAGE ->{
                // The message is hidden before the sender is looked up, so if the sender cannot be
                // resolved it stays hidden but no removal is reported to the listener.
                messageLocalRepository.hideMessageById(messageEntity.id)
                val userEntity = getFriendEntity(messageEntity.sendId,true)?:return
                val messageBean = messageEntity.toMessageBean(ownerUser.id,userEntity.toMsgSender())
                messageListener.messageRemoved(messageBean)
                val speakTo = messageEntity.recvId?:return
                val friendId = getConversationTargetIdByPrivateMessage(messageEntity)?:return
                // 查找该会话
                val conversationEntity = conversationLocalRepository.getConversationByFriendId(friendId)?:return
                // The conversation summary is refreshed only when the deleted message was its last
                // message; otherwise the conversation is left unchanged.
                if (conversationEntity.lastMessageId == messageEntity.id) {
                    // 刷新这个会话的最后一条消息
                    val newLastMessage = messageLocalRepository.getLatestPrivateMessage(speakTo,messageEntity.sendId)
                    processMessageDeletion(conversationEntity , newLastMessage)
                }
            }
            CommandType.GROUP_MESSAGE ->{
                val groupId = messageEntity.groupId?:return
                // Here the member lookup comes first, so if the member is missing, nothing is
                // hidden and nothing is reported.
                val groupMemberEntity = getGroupMemberEntity(groupId,messageEntity.sendId)?:return
                messageLocalRepository.hideMessageById(messageEntity.id)
                val messageBean = messageEntity.toMessageBean(ownerUser.id,groupMemberEntity.toMsgSender())
                messageListener.messageRemoved(messageBean)
                // 查找该会话
                val conversationEntity = conversationLocalRepository.getConversationByGroupId(groupId)?:return
                if (conversationEntity.lastMessageId == messageEntity.id) {
                    // 刷新这个会话的最后一条消息
                    val newLastMessage = messageLocalRepository.getLatestMessageByGroupId(groupId)
                    processMessageDeletion(conversationEntity , newLastMessage)
                }
            }
            else -> {}
        }
    }

    /**
     * Local state changes only after the server accepts the recall; on error nothing changes
     * locally. A group recall that succeeds changes nothing locally either.
     */
    suspend fun recallMessage(id: Long){
        val messageEntity = messageLocalRepository.getMessageById(id) ?: return
        when(CommandType.fromCode(messageEntity.type)){
            CommandType.PRIVATE_MESSAGE ->{
                // On success the message is kept rather than hidden: its content becomes a revoke
                // ack and its state becomes RECOVERED.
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
                            // A null recvId stops here, after the content was already updated, so
                            // the summary keeps the old last message.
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
