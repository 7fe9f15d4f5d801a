package cc.branelin.chat.client

import cc.branelin.chat.client.data.CommandType
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.data.TipTextContent
import cc.branelin.chat.client.data.message.Message
import cc.branelin.chat.client.data.message.PrivateMessageData
import cc.branelin.chat.client.db.entity.ConversationEntity
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.db.entity.GroupMemberEntity
import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.ext.toConversationBean
import cc.branelin.chat.client.ext.toUserBean
import cc.branelin.chat.client.repository.IConversationLocalRepository
import cc.branelin.chat.client.repository.IFriendLocalRepository
import cc.branelin.chat.client.repository.IGroupMemberLocalRepository
import cc.branelin.chat.client.repository.IUserRemoteRepository
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.client.utils.MessageIdGenerator

class MessageManager(
    private val ownerUser: FriendEntity,
    private val friendListener: FriendListener,
    private val userRemoteRepository: IUserRemoteRepository,
    private val conversationLocalRepository: IConversationLocalRepository,
    private val friendLocalRepository: IFriendLocalRepository,
    private val groupMemberLocalRepository: IGroupMemberLocalRepository,
) {

    private suspend fun processMessageDeletion(
        conversationEntity: ConversationEntity?,
        lastMessageEntity: MessageEntity?
    ) {
        conversationEntity?.let {
            // 更新会话的最后消息ID
            conversationEntity.lastMessageId = lastMessageEntity?.id
            // 更新会话的最后更新时间
            lastMessageEntity?.let {
                conversationEntity.updatedTime = it.sendTime
            }
            // 保存到数据库
            conversationLocalRepository.updateConversation(conversationEntity)
            // 获取最新会话信息
            val conversationDetail = conversationLocalRepository.getConversationWithDetails(conversationId = conversationEntity.id)
            // 通知会话列表更新
            conversationDetail?.let {
                updatedConversationListener(it.toConversationBean(ownerId = ownerUser.id))
            }
        }
    }

    private suspend fun getFriendEntity(friendId: Long, onlyLocal: Boolean): FriendEntity? {
        // 查找好友信息
        val friend = friendLocalRepository.getFriendById(friendId)
        // A stored friend is returned only when onlyLocal is true; with onlyLocal false the remote
        // copy is always fetched, and a missing local record is fetched remotely whatever
        // onlyLocal says.
        if (friend != null && onlyLocal) {
            return friend
        }

        return fetchFriendFromRemote(friendId, friend)
    }

    /**
     * 从远程获取好友信息
     */
    suspend fun fetchFriendFromRemote(
        friendId: Long,
        localFriend: FriendEntity?,
    ): FriendEntity? {
        var newFriend: FriendEntity? = null
        // 请求远程好友信息
        val result = userRemoteRepository.findFriend(friendId = friendId)

        handleResult(
            result,
            success = { newFriend = friendResultHandler(friendId, it, localFriend) }
        ) { _, _, _ ->
            friendErrorHandler(friendId)
        }
        // Stays null when the request fails, since only the success branch assigns it; the error
        // branch runs friendErrorHandler instead.
        return newFriend
    }

    /**
     * 更新好友状态
     */
    private suspend fun updateFriendStatus(
        friendId: Long,
        unbind: Boolean
    ): Boolean {
        ChatLogUtil.i("MessageManager", "updateFriendStatus friendId:$friendId unbind:$unbind")
        // A friend not stored locally is never created here; the result is false.
        val friend = friendLocalRepository.getFriendById(friendId) ?: return false

        // Writing and notifying happen only on a real change, so repeated calls with the same flag
        // return false and stay quiet.
        if (friend.unbind != unbind) {
            friend.unbind = unbind
            friendLocalRepository.updateFriend(friend)
            friendListener.friendUpdated(friend.toUserBean())
            return true
        }
        return false
    }

    private suspend fun saveInvalidFriendTip(friendId: Long) {
        // Recorded as the owner's message to friendId with SENDED status, so it appears on the
        // owner's side of the chat.
        val messageData = PrivateMessageData(
            senderId = ownerUser.id,
            receiverId = friendId,
            messageId = MessageIdGenerator.generateMessageId(),
            messageContentType = MessageContentType.TIP_TEXT,
            messageContent = TipTextContent("你还不是对方的好友，请先发送朋友验证请求，对方验证通过后才能聊天。"),
            sendTime = System.currentTimeMillis(),
            status = MessageStatus.SENDED,
        )
        val message = Message(
            commandType = CommandType.PRIVATE_MESSAGE,
            data = messageData
        )
        saveLocalMessage(message, MessageStatus.SENDED)
    }

    private suspend fun saveMessageTaskTip(friendId: Long, serverMessage: String?) {
        // A null or blank server text falls back to the default tip, which is then followed by the
        // fixed suffix.
        val tip = serverMessage?.takeIf { it.isNotBlank() } ?: "请先完成等级任务后再继续发送消息"
        val messageData = PrivateMessageData(
            senderId = ownerUser.id,
            receiverId = friendId,
            messageId = MessageIdGenerator.generateMessageId(),
            messageContentType = MessageContentType.TIP_TEXT,
            messageContent = TipTextContent("$tip，可前往“我的等级”完成任务。"),
            sendTime = System.currentTimeMillis(),
            status = MessageStatus.SENDED,
        )
        val message = Message(
            commandType = CommandType.PRIVATE_MESSAGE,
            data = messageData
        )
        saveLocalMessage(message, MessageStatus.SENDED)
    }

    private suspend fun getGroupMemberEntity(groupId: Long, userId: Long): GroupMemberEntity? {
        var groupMemberEntity = groupMemberLocalRepository.getGroupMemberById(groupId, userId)
        if (groupMemberEntity == null) {
            // 从远程获取群组成员
            val members = fetchGroupMembersFromRemote(groupId = groupId)
            if (members != null) {
                // Re-reads the local repository rather than searching the returned list, and only
                // when the remote fetch returned non-null; otherwise the result stays null.
                groupMemberEntity = groupMemberLocalRepository.getGroupMemberById(groupId, userId)
            }
        }
        return groupMemberEntity
    }
}
