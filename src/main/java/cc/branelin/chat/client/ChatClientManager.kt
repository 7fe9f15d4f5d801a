package cc.branelin.chat.client

import android.content.Context
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.repository.ApiError
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.IConversationLocalRepository
import cc.branelin.chat.client.repository.IFileRemoteRepository
import cc.branelin.chat.client.repository.IFriendApplyLocalRepository
import cc.branelin.chat.client.repository.IFriendLocalRepository
import cc.branelin.chat.client.repository.IGroupLocalRepository
import cc.branelin.chat.client.repository.IGroupMemberLocalRepository
import cc.branelin.chat.client.repository.IGroupRemoteRepository
import cc.branelin.chat.client.repository.IMessageLocalRepository
import cc.branelin.chat.client.repository.IUserRemoteRepository
import cc.branelin.chat.client.repository.impl.ConversationLocalRepository
import cc.branelin.chat.client.repository.impl.FileRemoteRepository
import cc.branelin.chat.client.repository.impl.FriendApplyLocalRepository
import cc.branelin.chat.client.repository.impl.FriendLocalRepository
import cc.branelin.chat.client.repository.impl.GroupLocalRepository
import cc.branelin.chat.client.repository.impl.GroupMemberLocalRepository
import cc.branelin.chat.client.repository.impl.GroupRemoteRepository
import cc.branelin.chat.client.repository.impl.MessageLocalRepository
import cc.branelin.chat.client.repository.impl.UserRemoteRepository
import cc.branelin.chat.client.repository.response.StorageDownloadTicketResponse
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.client.utils.ThrowableUtil
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * This is a single instance for the whole process. Besides IClientManager, it implements the
 * WebSocketManager, ClientCore, file progress and MessageManager listener interfaces.
 */
object ChatClientManager : IClientManager, WebSocketManager.WebSocketManagerListener, ClientCoreListener,
    FileProgressListener, MessageManager.MessageConversationListener, MessageManager.MessageListener,
    MessageManager.FriendListener, MessageManager.GroupMembersListener, MessageManager.GroupListener,
    MessageManager.FriendApplyListener {
    const val TAG = "ChatClientManager"

    /**
     * This is a lateinit property. Reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var context: Context
    private var isInited = false

    /**
     * Both managers are lateinit and must be assigned before any method uses them.
     */
    private lateinit var mWebSocketManager: WebSocketManager
    private lateinit var mMessageManager: MessageManager
    /**
     * This stays null until an owner user is assigned.
     */
    private var mOwnerUser: UserBean? = null

    /**
     * Only one core listener is kept, and each call to setClientCoreListener replaces the previous
     * one.
     */
    private var mClientCoreListener: ClientCoreListener? = null
    private val mClientNewFriendsListeners = ArrayList<ClientNewFriendsListener>()
    private val mConversationListeners = ArrayList<ConversationListener>()
    private val mFriendsListeners = ArrayList<FriendsListener>()
    private val mFriendApplyListeners = ArrayList<FriendApplyListener>()
    private val mGroupsListeners = ArrayList<GroupsListener>()
    private val mFileProgressListener = ArrayList<FileProgressListener>()
    private val mRtcSignalListeners = ArrayList<RtcSignalListener>()

    /**
     * Keyed by the peer user id passed as reveId; mGroupMessageListeners uses the group id
     * instead.
     */
    private val mPrivateMessageListeners = HashMap<Long, ArrayList<MessageListener>>()
    private val mGroupMessageListeners = HashMap<Long, ArrayList<MessageListener>>()
    private val mGroupMembersListeners = HashMap<Long, ArrayList<GroupMemberListener>>()
    private val mGroupListeners = HashMap<Long, ArrayList<GroupListener>>()
    private val mFriendListeners = HashMap<Long, ArrayList<FriendListener>>()

    /**
     * Each repository singleton is looked up on first use. Kotlin's default lazy is synchronized,
     * so the lookup runs once.
     */
    private val mUserRemoteRepository: IUserRemoteRepository by lazy { UserRemoteRepository.INSTANCE }
    private val mGroupRemoteRepository: IGroupRemoteRepository by lazy { GroupRemoteRepository.INSTANCE }
    private val mFileRemoteRepository: IFileRemoteRepository by lazy { FileRemoteRepository.INSTANCE }
    private val mMessageLocalRepository: IMessageLocalRepository by lazy { MessageLocalRepository.INSTANCE }
    private val mConversationLocalRepository: IConversationLocalRepository by lazy { ConversationLocalRepository.INSTANCE }
    private val mFriendLocalRepository: IFriendLocalRepository by lazy { FriendLocalRepository.INSTANCE }
    private val mGroupLocalRepository: IGroupLocalRepository by lazy { GroupLocalRepository.INSTANCE }
    private val mGroupMemberLocalRepository: IGroupMemberLocalRepository by lazy { GroupMemberLocalRepository.INSTANCE }
    private val mFriendApplyLocalRepository: IFriendApplyLocalRepository by lazy { FriendApplyLocalRepository.INSTANCE }

    /** 协程异常统一处理：记录日志并通知核心监听器 */
    val coroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
        exception.printStackTrace()
        ChatLogUtil.e(TAG, "发生异常：${exception.message}", exception)
        // Every uncaught coroutine exception is reported as an API error with code -1 and the
        // exception message, which may be null. If no core listener has been set yet, the
        // exception is only printed and logged.
        mClientCoreListener?.onApiError(ApiError.fromCode(-1, exception.message, null))
        // The full throwable log goes to the core listener under the fixed key
        // "chat_client_handler".
        mClientCoreListener?.onLog("chat_client_handler", ThrowableUtil.getLog(exception))
    }

    /** RTC 信令消息类型 */
    private val RTC_SIGNAL_TYPES: Set<Int> = (100..107).toSet() + (120..127).toSet()

    /**
     * The repository's ApiResult is passed through unchanged.
     */
    override suspend fun requestCloudFileDownloadTicket(fileId: Long): ApiResult<StorageDownloadTicketResponse> =
        mFileRemoteRepository.downloadTicket(fileId)

    /** 设置客户端核心事件监听器 */
    override fun setClientCoreListener(clientCoreListener: ClientCoreListener) {
        mClientCoreListener = clientCoreListener
    }

    /** 添加客户端新朋友监听器 */
    override fun addClientNewFriendsListener(clientNewFriendsListener: ClientNewFriendsListener) {
        mClientNewFriendsListeners.add(clientNewFriendsListener)
        ChatLogUtil.i(TAG, "addClientNewFriendsListener: $clientNewFriendsListener")
    }

    /** 移除客户端新朋友监听器 */
    override fun removeClientNewFriendsListener(clientNewFriendsListener: ClientNewFriendsListener) {
        // The remove result is used so that the log line appears only when the listener was
        // actually present.
        mClientNewFriendsListeners.remove(clientNewFriendsListener).let {
            if (it) {
                ChatLogUtil.i(TAG, "removeClientNewFriendsListener: $clientNewFriendsListener")
            }
        }
    }

    /** 添加好友监听器 */
    override fun addFriendListener(friendListener: FriendsListener) {
        mFriendsListeners.add(friendListener)
        ChatLogUtil.i(TAG, "Added friend listener: $friendListener")
    }

    /** 移除好友监听器 */
    override fun removeFriendListener(friendListener: FriendsListener) {
        mFriendsListeners.remove(friendListener).let {
            if (it) {
                ChatLogUtil.i(TAG, "Removed friend listener: $friendListener")
            }
        }
    }

    /** 添加好友申请监听器 */
    override fun addFriendApplyListeners(friendApplyListener: FriendApplyListener) {
        mFriendApplyListeners.add(friendApplyListener)
        ChatLogUtil.i(TAG, "Added friend apply listener: $friendApplyListener")
    }

    /** 移除好友申请监听器 */
    override fun removeFriendApplyListeners(friendApplyListener: FriendApplyListener) {
        mFriendApplyListeners.remove(friendApplyListener).let {
            if (it) {
                ChatLogUtil.i(TAG, "Removed friend apply listener: $friendApplyListener")
            }
        }
    }

    /** 添加会话监听器 */
    override fun addConversationListener(conversationListener: ConversationListener) {
        mConversationListeners.add(conversationListener)
        ChatLogUtil.i(TAG, "Added conversation listener: $conversationListener")
    }

    /** 移除会话监听器 */
    override fun removeConversationListener(conversationListener: ConversationListener) {
        mConversationListeners.remove(conversationListener).let {
            if (it) {
                ChatLogUtil.i(TAG, "Removed conversation listener: $conversationListener")
            }
        }
    }

    /** 添加群聊监听器 */
    override fun addGroupsListener(groupListener: GroupsListener) {
        mGroupsListeners.add(groupListener)
        // Logs the whole list after adding, not the single listener.
        ChatLogUtil.i(TAG, "Added group listener: $mGroupsListeners")
    }

    /** 移除群聊监听器 */
    override fun removeGroupsListener(groupListener: GroupsListener) {
        mGroupsListeners.remove(groupListener).let {
            if (it) {
                // Logs the list as it is after removal.
                ChatLogUtil.i(TAG, "Removed group listener: $mGroupsListeners")
            }
        }
    }

    /** 添加文件传输进度监听器 */
    override fun addFileProgressListener(fileProgressListener: FileProgressListener) {
        mFileProgressListener.add(fileProgressListener)
        ChatLogUtil.i(TAG, "Added fileProgress listener: $mFileProgressListener")
    }

    /** 移除文件传输进度监听器 */
    override fun removeFileProgressListener(fileProgressListener: FileProgressListener) {
        mFileProgressListener.remove(fileProgressListener).let {
            if (it) {
                ChatLogUtil.i(TAG, "Removed fileProgress listener: $mFileProgressListener")
            }
        }
    }

    /** 添加 RTC 信令监听器 */
    override fun addRtcSignalListener(listener: RtcSignalListener) {
        // Only RTC listeners are deduplicated. Every other list here accepts the same listener
        // twice, and ArrayList.remove then drops just the first copy.
        if (!mRtcSignalListeners.contains(listener)) {
            mRtcSignalListeners.add(listener)
        }
    }

    /** 移除 RTC 信令监听器 */
    override fun removeRtcSignalListener(listener: RtcSignalListener) {
        mRtcSignalListeners.remove(listener)
    }

    /** 添加私聊消息监听器 */
    override fun addPrivateMessageListener(reveId: Long, messageListener: MessageListener) {
        // The list for an id is created on first add. Removal never deletes the map entry, so an
        // id keeps its list, possibly empty, once any listener was added for it.
        if (!mPrivateMessageListeners.containsKey(reveId)) {
            mPrivateMessageListeners[reveId] = ArrayList()
        }
        mPrivateMessageListeners[reveId]?.add(messageListener)
        ChatLogUtil.i(TAG, "Added private message listener for userId: $reveId")
    }

    /** 移除私聊消息监听器 */
    override fun removePrivateMessageListener(reveId: Long, messageListener: MessageListener) {
        // Nothing is removed or logged for an id that never had a listener added.
        if (!mPrivateMessageListeners.containsKey(reveId)) {
            return
        }
        // Unlike the plain-list removals above, this logs whether or not the listener was in the
        // list.
        mPrivateMessageListeners[reveId]?.remove(messageListener)
        ChatLogUtil.i(TAG, "Removed private message listener for userId: $reveId")
    }

    /** 添加群聊消息监听器 */
    override fun addGroupMessageListener(reveId: Long, messageListener: MessageListener) {
        if (!mGroupMessageListeners.containsKey(reveId)) {
            mGroupMessageListeners[reveId] = ArrayList()
        }
        mGroupMessageListeners[reveId]?.add(messageListener)
        ChatLogUtil.i(TAG, "Added group message listener for groupId: $reveId")
    }

    /** 移除群聊消息监听器 */
    override fun removeGroupMessageListener(reveId: Long, messageListener: MessageListener) {
        if (!mGroupMessageListeners.containsKey(reveId)) {
            return
        }
        mGroupMessageListeners[reveId]?.remove(messageListener)
        ChatLogUtil.i(TAG, "Removed group message listener for groupId: $reveId")
    }

    /** 添加群成员变化监听器 */
    override fun addGroupMemberListener(
        groupId: Long,
        groupMemberListener: GroupMemberListener
    ) {
        if (!mGroupMembersListeners.containsKey(groupId)) {
            mGroupMembersListeners[groupId] = ArrayList()
        }
        mGroupMembersListeners[groupId]?.add(groupMemberListener)
        ChatLogUtil.i(TAG, "Added group member listener for groupId: $groupId")
    }

    /** 移除群成员变化监听器 */
    override fun removeGroupMemberListener(
        groupId: Long,
        groupMemberListener: GroupMemberListener
    ) {
        if (!mGroupMembersListeners.containsKey(groupId)) {
            return
        }
        mGroupMembersListeners[groupId]?.remove(groupMemberListener)
        ChatLogUtil.i(TAG, "Removed group member listener for groupId: $groupId")
    }

    /**添加群信息变化监听器*/
    override fun addGroupListener(
        groupId: Long,
        groupListener: GroupListener
    ) {
        if (!mGroupListeners.containsKey(groupId)) {
            mGroupListeners[groupId] = ArrayList()
        }
        mGroupListeners[groupId]?.add(groupListener)
        ChatLogUtil.i(TAG, "Added group listener for groupId: $groupId")
    }

    /**
     * Removes one group info listener for groupId. Does nothing if no listener was ever added for
     * that id.
     */
    override fun removeGroupListener(
        groupId: Long,
        groupListener: GroupListener
    ) {
        if (!mGroupListeners.containsKey(groupId)) {
            return
        }
        mGroupListeners[groupId]?.remove(groupListener)
        ChatLogUtil.i(TAG, "Removed group listener for groupId: $groupId")
    }


    /** 添加好友变化监听器 */
    override fun addFriendListener(
        friendId: Long,
        friendListener: FriendListener
    ) {
        if (!mFriendListeners.containsKey(friendId)) {
            mFriendListeners[friendId] = ArrayList()
        }
        mFriendListeners[friendId]?.add(friendListener)
        ChatLogUtil.i(TAG, "Added friend listener for friendId: $friendId")
    }

    /** 移除好友变化监听器 */
    override fun removeFriendListener(
        friendId: Long,
        friendListener: FriendListener
    ) {
        if (!mFriendListeners.containsKey(friendId)) {
            return
        }
        mFriendListeners[friendId]?.remove(friendListener)
        ChatLogUtil.i(TAG, "Removed friend listener for friendId: $friendId")
    }
}
