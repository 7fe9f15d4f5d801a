package cc.branelin.chat.client

import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.ext.toFriendEntity
import cc.branelin.chat.client.ext.toUserBean
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.unread.UnreadManager
import cc.branelin.chat.client.utils.ChatLogUtil

object ChatClientManager : IClientManager,
    WebSocketManager.WebSocketManagerListener,

    ClientCoreListener,
    FileProgressListener,
    MessageManager.MessageConversationListener,
    MessageManager.MessageListener,
    MessageManager.FriendListener,
    MessageManager.GroupMembersListener,
    MessageManager.GroupListener,
    MessageManager.FriendApplyListener {

    private var mMessageManager: MessageManager? = null

    private var mOwnerUser: UserBean? = null

    suspend fun getAllFriendsWithRefresh(): List<UserBean> {
        // Without a logged-in owner, nothing is read, marked or notified.
        val mOwnerUser = mOwnerUser ?: return emptyList()

        val localFriends = getMFriendLocalRepository().getAllFriends(mOwnerUser.userId)
        val remoteResult = getMUserRemoteRepository().getFriendList()
        val remoteEntities = when (remoteResult) {
            is ApiResult.Success -> remoteResult.data ?: emptyList()
            is ApiResult.Failure -> return handleApiFailure(remoteResult).let {
                localFriends.filter { it.unbind != true }.map { friendEntity -> friendEntity.toUserBean() }
            }
        }.map { it.toFriendEntity(false) }

        // A set keeps each lookup constant-time while diffing against the local list.
        val remoteIds = remoteEntities.map { it.id }.toSet()

        //标记删除
        val unbindFriends = localFriends.filter { it.unbind != true && !remoteIds.contains(it.id) }
        // Friends missing remotely are flagged unbind and kept, not deleted. An empty remote list
        // flags every local friend.
        unbindFriends.forEach { friend ->
            friend.unbind = true
            getMFriendLocalRepository().updateFriend(friend)
        }

        // Listeners hear about removals only when at least one friend was newly unbound.
        if(unbindFriends.isNotEmpty()){
            friendsRemoved(unbindFriends.map { friend -> friend.toUserBean() })
        }

        // 使用 Entity 存储到数据库
        if (remoteEntities.isNotEmpty()) {
            getMFriendLocalRepository().saveFriends(remoteEntities)
        }

        val result = remoteEntities.map { it.toUserBean() }

        // Listeners always get the remote list, even when it is empty.
        friendsUpdated(result)

        return result
    }

    override suspend fun joinGroupByInviteCode(groupId: Long, inviteCode: Long): ApiResult<*> {
        // Only the invite code goes to the server; groupId is used just for the follow-up sync.
        val result = getMGroupRemoteRepository().joinGroupByInviteCode(inviteCode)
        return when (result) {
            is ApiResult.Success -> {
                // 同步群信息和成员
                val groupEntity = mMessageManager?.fetchGroupFromRemote(groupId)
                // The server-side join has already succeeded here. A null manager or failed sync
                // still reports failure.
                if (groupEntity == null) {
                    ChatLogUtil.i("ChatClientManager", "群信息同步失败")
                    return ApiResult.Failure(-1, "获取群信息失败", null)
                }
                val memberList = mMessageManager?.fetchGroupMembersFromRemote(groupId)
                if (memberList.isNullOrEmpty()) {
                    return ApiResult.Failure(-1, "获取群成员失败", null)
                }
                // 保存加群成功提示消息
                val joinerName = mOwnerUser?.nickName ?: "有人"
                val joinMessage = "你已加入群聊"
                saveInviteMessage(groupId, joinerName,joinMessage)

                ApiResult.Success(true)
            }
            is ApiResult.Failure -> handleApiFailure(result)
        }
    }

    override suspend fun clearPrivateMessages(friendId: Long): Boolean {
        val ownerUser = mOwnerUser ?: return false
        getMMessageLocalRepository().hideMessagesFromFriend(friendId, ownerUser.userId)
        notifyClearAllPrivateMessages(friendId)
        clearLastMessageFromConversationByFriend(friendId)
        return true
    }

    override suspend fun clearGroupMessages(groupId: Long): Boolean {
        // Unlike private clearing, no owner id is needed beyond this check.
        if (mOwnerUser == null) return false
        UnreadManager.clearGroupMessages(groupId)
        notifyClearAllGroupMessages(groupId)
        clearLastMessageFromConversationByGroup(groupId)
        return true
    }

    override suspend fun setFriendTop(friendId: Long, isTop: Boolean): ApiResult<*> {
        return updateFriendSetting(friendId = friendId) {
            setFriendTopRemoteCall(friendId, isTop)
        }
    }

    override suspend fun setFriendNotDisturb(
        friendId: Long,
        isNotDisturb: Boolean
    ): ApiResult<*> {
        return updateFriendSetting(friendId = friendId) {
            setFriendNotDisturbRemoteCall(friendId, isNotDisturb)
        }
    }

    suspend fun updateFriendRemark(
        friendId: Long,
        remark: String
    ): ApiResult<*> {
        return updateFriendSetting(friendId = friendId) {
            updateFriendRemarkRemoteCall(friendId, remark)
        }
    }

}
