package cc.branelin.chat.client

import cc.branelin.chat.client.data.CommandType
import cc.branelin.chat.client.data.InviteGroupContent
import cc.branelin.chat.client.data.KickGroupContent
import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.data.message.GroupMessageData
import cc.branelin.chat.client.data.message.Message
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.db.entity.GroupMemberEntity
import cc.branelin.chat.client.ext.toFriendApplyEntity
import cc.branelin.chat.client.ext.toUserBean
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.response.ApplyFriendResponse
import cc.branelin.chat.client.utils.ChatLogUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

//客户端管理器，用于WebSocket连接管理，消息管理
internal object ChatClientManager : IClientManager, WebSocketManager.WebSocketManagerListener,
    ClientCoreListener, FileProgressListener, MessageManager.MessageConversationListener, MessageManager.MessageListener, MessageManager.FriendListener, MessageManager.GroupMembersListener, MessageManager.GroupListener, MessageManager.FriendApplyListener {

    internal var mMessageManager: MessageManager? = null

    /**
     * Volatile so coroutines on other threads read the latest owner.
     */
    @Volatile
    private var mOwnerUser : UserBean? = null

    private lateinit var coroutineExceptionHandler: CoroutineExceptionHandler

    /**
     * 邀请多个用户加入群组的通用方法
     * @param groupId 群组ID
     * @param friendIds 要邀请的用户ID列表
     * @return 操作结果
     */
    suspend fun inviteGroupMembers(groupId: Long, friendIds: List<Long>): ApiResult<Any> {
        // 直接调用远程存储库的邀请方法
        val inviteResult = getMGroupRemoteRepository().inviteGroupMembers(groupId, friendIds)
        
        return when (inviteResult) {
            is ApiResult.Success -> {
                // API调用成功，获取群成员信息并生成邀请消息
                val groupMembers = mMessageManager?.fetchGroupMembersFromRemote(groupId) ?: emptyList()
                // An empty member list is reported as a -1 failure even though the remote invite
                // already succeeded, and no invite message is saved.
                if (groupMembers.isEmpty()) {
                    ChatLogUtil.e("ChatClientManager", "群成员列表为空，无法生成邀请消息")
                    return ApiResult.Failure(-1, "获取群成员失败")
                }
                // Invited users count as joined only if they appear among members whose quit flag
                // is not true; duplicate ids are checked once.
                val activeGroupMembers = groupMembers.filter { it.quit != true }
                val groupMemberIds = activeGroupMembers.map { it.userId }.toSet()
                // Any invited id missing from the active members turns the whole call into a -1
                // failure whose extra field lists those ids joined by commas, for example "12,34".
                val missingInvitedUsers = friendIds.distinct().filter { it !in groupMemberIds }
                if (missingInvitedUsers.isNotEmpty()) {
                    ChatLogUtil.e("ChatClientManager", "被邀请的用户未完整写入群成员列表: $missingInvitedUsers")
                    return ApiResult.Failure(
                        -1,
                        "部分成员加入失败，请重试",
                        missingInvitedUsers.joinToString(",")
                    )
                }
                // 只显示前3个邀请的用户昵称
                val invitedMembers = groupMembers.filter { member ->
                    friendIds.take(3).contains(member.userId)
                }
                // With five invited ids, only the first three names are shown and the text ends
                // with "等人".
                val isMoreThanThree = friendIds.size > 3
                // Falls back to a generic name when no owner user is set.
                val inviterName = mOwnerUser?.nickName ?: "有人"
                val tips = formatInviteMessage(inviterName, invitedMembers, isMoreThanThree)

                saveInviteMessage(groupId, inviterName, tips)

                ApiResult.Success(true)
            }
            is ApiResult.Failure -> {
                handleApiFailure(inviteResult)
            }
        }
    }

    private suspend fun saveGroupMessage(
        groupId: Long,
        senderName: String,
        content: MessageContent,
        messageType: MessageContentType
    ) {
        // Without an owner user, nothing is saved and the call returns silently.
        val owner = mOwnerUser ?: return
        val messageData = GroupMessageData(
            senderId = owner.userId,
            senderName = senderName,
            receiverIds = emptyList(),
            conversationId = groupId,
            messageId = this.getNewMessageId(),
            type = messageType,
            content = content,
            sendTime = System.currentTimeMillis()
        )
        // Stored through saveLocalMessage with SENDED status, with the owner as sender and no
        // receiver ids.
        mMessageManager?.saveLocalMessage(
            Message(commandType = CommandType.GROUP_MESSAGE, messageData = messageData),
            messageStatus = MessageStatus.SENDED
        )
    }

    // 保存邀请加入群组消息
    suspend fun saveInviteMessage(groupId: Long, inviterName: String, inviteMessage: String) {
        val content = InviteGroupContent(inviteMessage)
        saveGroupMessage(groupId, inviterName, content, MessageContentType.INVITE_GROUP)
    }

    //保存移除群成员消息
    suspend fun saveKickGroupMessage(groupId: Long, kickerName: String, kickMessage: String) {
        val content = KickGroupContent(kickMessage)
        saveGroupMessage(groupId, kickerName, content, MessageContentType.KICK_GROUP)
    }

    /**
     * 格式化邀请消息
     * @param inviterName 邀请者名称
     * @param invitedMembers 被邀请的成员列表
     * @param isMoreThanThree 是否邀请了超过3个人
     * @return 格式化后的消息内容
     */
    fun formatInviteMessage(
        inviterName: String,
        invitedMembers: List<GroupMemberEntity>,
        isMoreThanThree: Boolean
    ): String {
        val inviteMessage = if (isMoreThanThree) {
            // Members without a showNickName are dropped, so three invited members with one null
            // name list only two names.
            inviterName + " 邀请了 " + invitedMembers.mapNotNull { it.showNickName }
                .joinToString("、") + " 等人加入群聊"
        } else {
            inviterName + " 邀请了 " + invitedMembers.mapNotNull { it.showNickName }
                .joinToString("、") + " 加入群聊"
        }
        return inviteMessage
    }
    fun formatKickGroupMessage(kickedMembers: List<GroupMemberEntity>,isMoreThanThree: Boolean): String {
        val kickMessage = if (isMoreThanThree) {
            "${kickedMembers.mapNotNull { it.showNickName }.joinToString("、")} 等人已被移除群聊"
        } else {
            "${kickedMembers.mapNotNull { it.showNickName }.joinToString("、")} 已被移除群聊"
        }
        return kickMessage
    }

    suspend fun kickGroupMembers(groupId: Long,userIds: MutableList<Long>): ApiResult<Any> {
        val kickResult = getMGroupRemoteRepository().kickGroupMembers(groupId, userIds)
        return when (kickResult) {
            is ApiResult.Success -> {
                // The response data is taken as the list of removed ids. The local update runs in
                // the background, so success is returned before it finishes.
                updateKickGroupMembers(groupId, kickResult.data)
                return ApiResult.Success(true)
            }
            is ApiResult.Failure -> handleApiFailure(kickResult)
        }
    }

    private fun updateKickGroupMembers(groupId: Long, kickedUserIds: List<Long>?) {
        // A null or empty id list leaves local group members unchanged.
        if (kickedUserIds.isNullOrEmpty()) {
            return
        }
        // Fire-and-forget on the IO dispatcher. coroutineExceptionHandler must be initialized
        // before this runs.
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            updateKickGroupMembersTask(groupId, kickedUserIds)
        }
    }


    private fun reloadGroupMembers(groupId: Long) {
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            reloadGroupMembersTask(groupId)
        }
    }

    private suspend fun addFriendApplyToLocal(friendApply: ApplyFriendResponse): ApiResult<Boolean>{
        return try {
            this@ChatClientManager.getMFriendApplyLocalRepository().saveFriendApply(friendApply.toFriendApplyEntity())
            ApiResult.Success(true)
        }catch (e:Exception){
            ApiResult.Failure(-1,"本地数据库更新失败: ${e.message}")
        }
    }
    private suspend fun handleDeleteFriendSuccess(friend: FriendEntity): ApiResult<Boolean> {
        // Private messages and the conversation are cleared before the friend row is deleted. The
        // removal listener fires only when the delete returns true.
        clearPrivateMessages(friend.id)
        removeConversationByFriend(friend.id)
        val deleteResult = this@ChatClientManager.getMFriendLocalRepository().deleteFriend(friend)
        if (deleteResult) {
            this.friendRemoved(friend.toUserBean())
            return ApiResult.Success(true)
        }
        return ApiResult.Failure(-1,"本地数据库更新失败")
    }

}
