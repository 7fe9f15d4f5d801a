package cc.branelin.chat.client

import cc.branelin.chat.client.data.CommandType
import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.MessageDirection
import cc.branelin.chat.client.data.bean.FriendApplyBean
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.GroupMemberBean
import cc.branelin.chat.client.data.bean.MessageBean
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.ext.toGroupBean
import cc.branelin.chat.client.ext.toGroupMemberBean
import cc.branelin.chat.client.ext.update
import cc.branelin.chat.client.repository.ApiError
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.unread.UnreadManager
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.client.websocket.IWebSocketClient

object ChatClientManager : IClientManager, WebSocketManager.WebSocketManagerListener, ClientCoreListener
    , FileProgressListener, MessageManager.MessageConversationListener
    , MessageManager.MessageListener, MessageManager.FriendListener, MessageManager.GroupMembersListener
    , MessageManager.GroupListener, MessageManager.FriendApplyListener {

    private var mClientCoreListener: ClientCoreListener? = null
    private var mMessageManager: MessageManager? = null
    private var mOwnerUser: UserBean? = null
    val mFriendApplyListeners = arrayListOf<FriendApplyListener>()

    private val mRtcSignalListeners = arrayListOf<RtcSignalListener>()
    private val mPrivateMessageListeners = hashMapOf<Long, ArrayList<MessageListener>?>()
    private val mGroupMessageListeners = hashMapOf<Long, ArrayList<MessageListener>?>()
    private val mGroupMembersListeners = hashMapOf<Long, ArrayList<GroupMemberListener>?>()

    // Content type codes that are routed to the RTC signal listeners
    private val RTC_SIGNAL_TYPES: Set<Int>

    override fun messageUpdated(message: MessageBean<out MessageContent>) {

        // Runs before the RTC check, so RTC signals also trigger an unread refresh.
        UnreadManager.requestRefresh(true)

        ChatLogUtil.i("ChatClientManager","Message updated: $message")

        // RTC signal messages go only to the RTC listeners and return early, so they never reach
        // private or group conversation listeners.
        if (message.contentType.code in RTC_SIGNAL_TYPES) {
            // Iterates over a copy so a listener can unregister itself during the callback without
            // breaking the iteration.
            mRtcSignalListeners.toList().forEach {
                it.onRtcSignal(message)
            }
            return
        }

        when (message.type) {
            CommandType.PRIVATE_MESSAGE -> {
                updateNotifyPrivateMessage(message)
            }

            CommandType.GROUP_MESSAGE -> {
                updateNotifyGroupMessage(message)
            }

            else -> {}
        }
    }

    private fun updateNotifyPrivateMessage(message: MessageBean<out MessageContent>) {
        // Private listeners are keyed by the other party: the receiver for sent messages, the
        // sender otherwise. A null id notifies nobody.
        val id = if (message.direction == MessageDirection.SEND) message.recvId else message.sendId
        id?.let { notifyPrivateMessageListeners(it, listOf(message)) }
    }

    private fun updateNotifyGroupMessage(message: MessageBean<out MessageContent>) {
        val id = message.groupId
        id?.let { notifyGroupMessageListeners(it, listOf(message)) }
    }

    override fun messageRemoved(message: MessageBean<out MessageContent>) {
        ChatLogUtil.i("ChatClientManager","Message removed: $message")
        when (message.type) {
            CommandType.PRIVATE_MESSAGE -> {
                removedNotifyPrivateMessage(message)
            }

            CommandType.GROUP_MESSAGE -> {
                removedNotifyGroupMessage(message)
            }

            else -> {}
        }
    }

    private fun removedNotifyPrivateMessage(message: MessageBean<out MessageContent>) {
        // Uses the same peer keying as updates, so removals reach the listeners that saw the
        // message.
        val id = if (message.direction == MessageDirection.SEND) message.recvId else message.sendId
        mPrivateMessageListeners[id]?.forEach {
            it.messageRemoved(message)
        }
    }

    private fun removedNotifyGroupMessage(message: MessageBean<out MessageContent>) {
        mGroupMessageListeners[message.groupId]?.forEach {
            it.messageRemoved(message)
        }
    }

    override fun friendApplyChanged(friendApplyBean: FriendApplyBean) {
        mFriendApplyListeners.forEach {
            it.friendApplyUpdated(listOf(friendApplyBean))
        }
        notifyNewFriendApplyCount()
    }

    override fun groupMemberUpdated(groupId: Long, groupMemberBean: List<GroupMemberBean>) {
        mGroupMembersListeners[groupId]?.forEach {
            it.groupMemberUpdated(groupMemberBean)
        }
    }

    override fun groupMemberRemoved(groupId: Long, groupMemberBean: List<GroupMemberBean>) {
        mGroupMembersListeners[groupId]?.forEach {
            it.groupMemberRemoved(groupMemberBean)
        }
    }

    // region WebSocketListener
    override fun onConnecting() {
        // Unread counts start syncing again on every connect attempt and on every disconnect.
        UnreadManager.beginSync()
        ChatLogUtil.i("ChatClientManager","WebSocket is connecting...")
    }

    override fun onConnected(webSocket: IWebSocketClient) {
        ChatLogUtil.i("ChatClientManager","WebSocket connected")
        // Login is sent only once the socket reports it is connected.
        socketLogin()
    }

    override fun onDisConnected(webSocket: IWebSocketClient?) {
        UnreadManager.beginSync()
        ChatLogUtil.i("ChatClientManager","WebSocket disconnected")
    }

    override fun onApiError(error: ApiError) {
        // An invalid token resets client state first, then the error is still forwarded to the
        // core listener.
        if(error is ApiError.TokenInvalidError){
            doReset()
        }
        mClientCoreListener?.onApiError(error)
    }

    // endregion
    override fun onDebugMessage(msg: String) {
        mClientCoreListener?.onDebugMessage(msg)
    }

    override fun onLog(key: String, content: String) {
        mClientCoreListener?.onLog(key, content)
    }

    // ------ 业务层公共接口 ------

    override suspend fun updateUser(user: UserBean): Boolean {
        // Only the owner's own profile is accepted. Any other user id returns false without
        // touching storage.
        if (mOwnerUser?.userId != user.userId) return false

        // Without a local friend row this returns false before any group member rows are updated.
        val friendEntity = mFriendLocalRepository.getFriendById(user.userId) ?: return false
        val updatedFriend = friendEntity.update(user)
        mFriendLocalRepository.updateFriend(updatedFriend)

        // Every group membership row of this user gets the new profile data.
        val members = mGroupMemberLocalRepository
            .getGroupMembersByUserId(user.userId)
            .map { it.update(user) }
        mGroupMemberLocalRepository.updateGroupMembers(members)

        return true
    }

    override suspend fun fetchGroupInfo(groupId: Long): GroupBean? {
        // Returns null while no message manager is set.
        val manager = mMessageManager ?: return null
        return manager.getGroupEntity(groupId)?.toGroupBean()
    }

    override suspend fun getGroupInfoWithRefresh(groupId: Long): GroupBean? {
        val manager = mMessageManager ?: return null
        return manager.fetchGroupFromRemote(groupId)?.toGroupBean()
    }

    override suspend fun getGroupMemberCount(groupId: Long): Int {
        return mGroupMemberLocalRepository.getGroupMemberCount(groupId)
    }

    override suspend fun getGroupMembersWithRefresh(groupId: Long): List<GroupMemberBean> {
        // Pulls from the remote first, then answers from the local store, so the result reflects
        // what was saved.
        reloadGroupMembers(groupId)
        return mGroupMemberLocalRepository.getGroupMembersByGroupId(groupId).map { it.toGroupMemberBean() }
    }

    override suspend fun getGroupMembersNoOwnerOnlyLocal(groupId: Long): List<GroupMemberBean> {
        // Excludes the owner. With no owner set, it excludes user id 0 instead.
        return mGroupMemberLocalRepository
            .getGroupMembersByGroupId(groupId, listOf(mOwnerUser?.userId ?: 0L))
            .map { it.toGroupMemberBean() }
    }

    override suspend fun dissolveGroup(groupId: Long): ApiResult<*> {
        return updateGroupStatus(
            groupId,
            { dissolveGroupAction(groupId) },
            { it.dissolve = true },
            "本地无群信息"
        )
    }

}
