package cc.branelin.chat.client

import cc.branelin.chat.client.data.CommandType
import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.MessageDirection
import cc.branelin.chat.client.data.bean.ConversationBean
import cc.branelin.chat.client.data.bean.FriendApplyBean
import cc.branelin.chat.client.data.bean.MessageBean
import cc.branelin.chat.client.data.bean.NewFriendApplyInfo
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.ext.toFriendApplyBean
import cc.branelin.chat.client.ext.toMessageBean
import cc.branelin.chat.client.unread.UnreadManager
import cc.branelin.chat.client.utils.ChatLogUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ChatClientManager : IClientManager, WebSocketManager.WebSocketManagerListener,
    ClientCoreListener,
    FileProgressListener, MessageManager.MessageConversationListener, MessageManager.MessageListener,
    MessageManager.FriendListener, MessageManager.GroupMembersListener, MessageManager.GroupListener,
    MessageManager.FriendApplyListener {
    internal var mOwnerUser: UserBean? = null
    private val mConversationListeners = ArrayList<ConversationListener>()
    private val mFriendsListeners = ArrayList<FriendsListener>()
    private val mRtcSignalListeners = ArrayList<RtcSignalListener>()
    /**
     * Keyed by the other user's id; group listeners below are keyed by groupId.
     */
    private val mPrivateMessageListeners = HashMap<Long, ArrayList<MessageListener>>()
    private val mGroupMessageListeners = HashMap<Long, ArrayList<MessageListener>>()
    private val mFriendListeners = HashMap<Long, ArrayList<FriendListener>>()
    private val coroutineExceptionHandler: CoroutineExceptionHandler
    /**
     * Content-type codes that mark a message as an RTC signal.
     */
    private val RTC_SIGNAL_TYPES: Set<Int>


    /**
     * 获取所有好友申请，并在后台刷新远程数据
     */
    suspend fun getAllFriendApplysWithRefresh(): List<FriendApplyBean> {
        if (mOwnerUser == null) return emptyList()
        val entities = getMFriendApplyLocalRepository().getAllFriendApplys()
        // This only launches the fetch and returns at once, so the caller gets the local rows as
        // read before the remote refresh.
        loadRemoteFriendApplyList()
        return entities.map { it.toFriendApplyBean() }
    }

     private fun loadRemoteFriendApplyList() {
        // A fresh scope per call, so the fetch outlives the caller; its errors go to
        // coroutineExceptionHandler instead of propagating.
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            fetchRemoteFriendApplys()
        }
    }

    fun markAllFriendApplysAsChecked() {
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            markAllFriendApplysCheckedRemotely()
        }
    }

    // ========== 消息管理 ==========
    /**
     * 获取私聊消息记录
     */
    suspend fun getPrivateMessages(
        conversationUserId: Long,
        lastMessageTime: Long?
    ): List<MessageBean<out MessageContent>> {
        ChatLogUtil.i("ChatClientManager",
            "getPrivateMessages conversationUserId:$conversationUserId, lastMessageTime:$lastMessageTime"
        )
        // With no logged-in owner there is no history to read, so an empty list is returned.
        val ownerUser = mOwnerUser ?: return emptyList()
        val ownerUserId = ownerUser.userId
        // Pages hold at most 50 entities, and an owner whose userId is null throws here.
        val messageEntities = getMMessageLocalRepository().getPrivateMessages(
            conversationUserId, ownerUserId!!, lastMessageTime, 50
        )
        ChatLogUtil.i("ChatClientManager","getPrivateMessages messageEntities:${messageEntities.size}")
        return messageEntities.map { it.toMessageBean(mOwnerUser!!.userId) }
    }

    /**
     * 获取群聊消息记录
     */
    suspend fun getGroupMessages(
        groupId: Long,
        lastMessageTime: Long?
    ): List<MessageBean<out MessageContent>> {
        ChatLogUtil.i("ChatClientManager","getGroupMessages lastMessageTime:$lastMessageTime")
        // Without an owner the sender direction cannot be resolved, so an empty list is returned.
        if (mOwnerUser == null) return emptyList()
        val messageEntities =
            getMMessageLocalRepository().getGroupMessages(groupId, lastMessageTime, 50)
        ChatLogUtil.i("ChatClientManager", "getGroupMessages messageEntities:${messageEntities.size}")
        return messageEntities.map { it.toMessageBean(mOwnerUser!!.userId) }
    }

    override fun conversationUpdated(conversation: ConversationBean) {
        // The unread refresh is requested before the listeners run, on both update and removal.
        UnreadManager.requestRefresh(true)
        ChatLogUtil.i("ChatClientManager", "Conversation updated: $conversation")
        mConversationListeners.forEach { listener ->
            listener.conversationUpdated(conversation)
        }
    }

    override fun conversationRemoved(conversation: ConversationBean) {
        UnreadManager.requestRefresh(true)
        ChatLogUtil.i("ChatClientManager", "Conversation removed: $conversation")
        mConversationListeners.forEach { listener ->
            listener.conversationRemoved(conversation)
        }
    }


    internal fun friendsUpdated(friends: List<UserBean>) {
        mFriendsListeners.forEach { listener ->
            listener.friendsUpdated(friends)
        }
    }

    private fun friendsRemoved(friends: List<UserBean>) {
        mFriendsListeners.forEach { listener ->
            listener.friendsRemoved(friends)
        }
    }

    override fun friendUpdated(friend: UserBean) {
        UnreadManager.requestRefresh(true)
        friendsUpdated(listOf(friend))

        // Per-friend listeners run after the friend-list listeners and only for the matching
        // userId.
        mFriendListeners[friend.userId]?.forEach { listener -> listener.friendUpdated(friend) }
    }

    override fun friendRemoved(friend: UserBean) {
        friendsRemoved(listOf(friend))

        mFriendListeners[friend.userId]?.forEach { listener -> listener.friendRemoved(friend) }
    }

    fun notifyNewFriendApplyCount() {
        // Unread counts are refreshed at once, while the apply count is reloaded in the
        // background.
        UnreadManager.requestRefresh(true)
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            refreshNewFriendApplyCount()
        }
    }


    internal suspend fun getNewFriendApplyInfo(): NewFriendApplyInfo {
        // Count and latest entry are two separate reads, so the latest may be null while the count
        // is non-zero, or the reverse.
        val uncheckedCount = getMFriendApplyLocalRepository().getUncheckedApplyCount()
        val latestUncheckedEntity = getMFriendApplyLocalRepository().getLatestUncheckedApply()
        val latest = latestUncheckedEntity?.toFriendApplyBean()
        return NewFriendApplyInfo(latest, uncheckedCount)
    }


    override fun messageUpdated(messages: List<MessageBean<out MessageContent>>) {
        UnreadManager.requestRefresh(true)
        ChatLogUtil.i("ChatClientManager", "Messages updated: ${messages.size}")
        // RTC signalling messages only go to the RTC signal listeners
        val rtcMessages = messages.filter { RTC_SIGNAL_TYPES.contains(it.contentType.code) }
        for (message in rtcMessages) {
            // Iterating a copy lets an RTC listener register or unregister during its own callback
            // without disturbing this loop.
            mRtcSignalListeners.toList().forEach { listener ->
                listener.onRtcSignal(message)
            }
        }
        // Only non-RTC messages are routed to the private and group listeners below, so a signal
        // never shows up in a chat view.
        val normalMessages = messages.filter { !RTC_SIGNAL_TYPES.contains(it.contentType.code) }
        val disturbMessages = normalMessages

        val privateMessages =
            disturbMessages.filter { it.type == CommandType.PRIVATE_MESSAGE }
        val groupMessages = disturbMessages.filter { it.type == CommandType.GROUP_MESSAGE }

        // Group private messages by receiver (recvId)
        val privateMessagesByRecv =
            privateMessages.groupBy { it.recvId }
        // Private messages with a null recvId reach no per-user listener.
        privateMessagesByRecv.forEach { (userId, messages) ->
            if (userId != null) {
                notifyPrivateMessageListeners(userId, messages)
            }
        }

        // Group own sent messages by sender (sendId)
        val privateMessagesBySender =
            privateMessages.filter { it.direction == MessageDirection.SEND }.groupBy {
                it.sendId
            }
        // A sent private message also reaches the listeners keyed by its sender, on top of those
        // keyed by its receiver above; a SEND message with a null sendId throws here.
        privateMessagesBySender.forEach { (userId, messages) ->
            notifyPrivateMessageListeners(userId!!, messages)
        }

        // Group messages by group ID
        val groupMessagesByGroup =
            groupMessages.groupBy { it.groupId }
        // Group messages with a null groupId are dropped here.
        groupMessagesByGroup.forEach { (groupId, messages) ->
            if (groupId != null) {
                notifyGroupMessageListeners(groupId, messages)
            }
        }

    }

    private fun notifyClearAllGroupMessages(groupId: Long) {
        mGroupMessageListeners[groupId]?.forEach { listener -> listener.messagesClearAll() }
    }

    private fun notifyClearAllPrivateMessages(userId: Long) {
        mPrivateMessageListeners[userId]?.forEach { listener -> listener.messagesClearAll() }
    }


    private fun notifyPrivateMessageListeners(
        userId: Long,
        messages: List<MessageBean<out MessageContent>>
    ) {
        mPrivateMessageListeners[userId]?.forEach { listener -> listener.messageUpdated(messages) }
    }

    private fun notifyGroupMessageListeners(
        groupId: Long,
        messages: List<MessageBean<out MessageContent>>
    ) {
        mGroupMessageListeners[groupId]?.forEach { listener -> listener.messageUpdated(messages) }
    }

}
