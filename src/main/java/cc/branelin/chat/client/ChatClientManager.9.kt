package cc.branelin.chat.client

import cc.branelin.chat.client.data.bean.ConversationBean
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.db.entity.ConversationEntity
import cc.branelin.chat.client.db.entity.GroupEntity
import cc.branelin.chat.client.ext.toConversationBean
import cc.branelin.chat.client.ext.toGroupBean
import cc.branelin.chat.client.ext.toUserBean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ChatClientManager : IClientManager, WebSocketManager.WebSocketManagerListener,
    ClientCoreListener, FileProgressListener, MessageManager.MessageConversationListener,
    MessageManager.MessageListener, MessageManager.FriendListener, MessageManager.GroupMembersListener,
    MessageManager.GroupListener, MessageManager.FriendApplyListener {

    private var mOwnerUser: UserBean? = null
    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        throwable.printStackTrace()
    }
    private val mGroupsListeners = ArrayList<GroupsListener>()

    /**
     * 删除消息（未登录时忽略）
     */
    fun deleteMessage(id: Long) {
        if (mOwnerUser == null) return
        // Each call starts a fresh scope that nothing cancels. Failures are only printed by
        // coroutineExceptionHandler and never reach the caller.
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            MessageManager.deleteMessage(id)
        }
    }

    /**
     * 撤回消息
     */
    fun recallMessage(id: Long) {
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            MessageManager.recallMessage(id)
        }
    }

    /**
     * 删除与好友的会话，并通知会话移除
     */
    private suspend fun removeConversationByFriend(friendId: Long) {
        if (mOwnerUser == null) return
        val entity = getMConversationLocalRepository().getConversationByFriendId(friendId) ?: return
        // Details are read before the delete, because the removal notice is built from them and
        // they cannot be loaded once the row is gone.
        val details = getMConversationLocalRepository().getConversationWithDetails(entity.id) ?: return
        getMConversationLocalRepository().deleteConversation(entity)
        conversationRemoved(details.toConversationBean(mOwnerUser!!.userId))
    }

    /**
     * 清除会话的最后一条消息，并通知会话更新
     *
     * @param getConversation 获取要处理的会话
     */
    private suspend fun clearLastMessageFromConversation(getConversation: suspend () -> ConversationEntity?) {
        // The owner is read once, so the bean built after the suspending calls uses the same
        // userId even if mOwnerUser changes meanwhile.
        val owner = mOwnerUser ?: return
        val entity = getConversation() ?: return
        entity.lastMessageId = null
        getMConversationLocalRepository().updateConversation(entity)
        // Details are reloaded after the update so the notified bean shows the cleared last
        // message.
        val details = getMConversationLocalRepository().getConversationWithDetails(entity.id) ?: return
        conversationUpdated(details.toConversationBean(owner.userId))
    }

    suspend fun clearLastMessageFromConversationByFriend(friendId: Long) {
        clearLastMessageFromConversation {
            getMConversationLocalRepository().getConversationByFriendId(friendId)
        }
    }

    suspend fun clearLastMessageFromConversationByGroup(groupId: Long) {
        clearLastMessageFromConversation {
            getMConversationLocalRepository().getConversationByGroupId(groupId)
        }
    }

    /**
     * 加载本地会话列表
     */
    suspend fun loadConversations(): List<ConversationBean> {
        if (mOwnerUser == null) return emptyList()

        return getMConversationLocalRepository()
            .getAllConversations()
            .map { it.toConversationBean(mOwnerUser!!.userId) }
    }

    /**
     * 获取所有群信息，并加载远端数据（异步更新）
     */
    suspend fun getAllGroups(): List<GroupBean> {
        if (mOwnerUser == null) return emptyList()

        // Only groups whose dissolve flag is false are returned.
        val list = getMGroupLocalRepository().getGroupsByDissolve(false)

        // This returns at once. The caller gets the local snapshot, and the remote result reaches
        // listeners later through notifyGroupUpdate.
        loadRemoteAllGroups()

        return list.map { it.toGroupBean() }
    }

    private fun loadRemoteAllGroups() {
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            val groups = loadGroups(false, null)
            notifyGroupUpdate(groups)
        }
    }

    /**
     * 通知群更新
     *
     * @param groups 群数据
     */
    internal fun notifyGroupUpdate(groups: List<GroupEntity>) {
        val beans = groups.map { it.toGroupBean() }
        // Listeners run on the calling thread, which is an IO thread when called from
        // loadRemoteAllGroups.
        mGroupsListeners.forEach { it.groupsUpdated(beans) }
    }

    /**
     * 按邀请码获取好友信息（仅本地数据）
     */
    suspend fun getFriendOnlyLocal(inviterCode: String): UserBean? =
        getMFriendLocalRepository().getFriendByInviterCode(inviterCode)?.toUserBean()

    /**
     * 获取所有好友信息（仅本地数据，不会启动远程任务）
     */
    suspend fun getAllFriendsOnlyLocal(): List<UserBean> {
        if (mOwnerUser == null) return emptyList()
        return getMFriendLocalRepository()
            .getAllFriends(mOwnerUser!!.userId)
            .map { it.toUserBean() }
    }

}
