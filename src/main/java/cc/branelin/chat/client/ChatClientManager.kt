/*
 * Acts as the client's central hub for chat. It holds the signed-in owner, the WebSocket and
 * message managers built for each login, the local and remote repositories, and every registered
 * UI listener. Public calls usually run a remote request, copy the result into the local database,
 * then pass the change to listeners. MessageManager and WebSocketManager call back into this
 * object through the interfaces it implements, and those callbacks go to per-user, per-group or
 * global listener lists. init runs first, initCore binds a user session and doReset ends it; while
 * no owner is set, most data calls return empty, null or false.
 */
package cc.branelin.chat.client

import android.content.Context
import android.util.Log
import cc.branelin.chat.client.data.AudioContent
import cc.branelin.chat.client.data.CommandType
import cc.branelin.chat.client.data.ContactCardContent
import cc.branelin.chat.client.data.ConversationType
import cc.branelin.chat.client.data.FileContent
import cc.branelin.chat.client.data.FriendApplyStatus
import cc.branelin.chat.client.data.ImageContent
import cc.branelin.chat.client.data.InviteGroupContent
import cc.branelin.chat.client.data.KickGroupContent
import cc.branelin.chat.client.data.LightweightMarkdown
import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.MessageDirection
import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.data.ProductContent
import cc.branelin.chat.client.data.QuoteContent
import cc.branelin.chat.client.data.TextContent
import cc.branelin.chat.client.data.TipTextContent
import cc.branelin.chat.client.data.VideoContent
import cc.branelin.chat.client.data.bean.ConversationBean
import cc.branelin.chat.client.data.bean.FriendApplyBean
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.GroupMemberBean
import cc.branelin.chat.client.data.bean.MessageBean
import cc.branelin.chat.client.data.bean.NewFriendApplyInfo
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.data.message.BaseMessageData
import cc.branelin.chat.client.data.message.GroupMessageData
import cc.branelin.chat.client.data.message.LoginMessageData
import cc.branelin.chat.client.data.message.Message
import cc.branelin.chat.client.data.message.MessageData
import cc.branelin.chat.client.data.message.PrivateMessageData
import cc.branelin.chat.client.db.DBHelper
import cc.branelin.chat.client.db.entity.ConversationEntity
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.db.entity.GroupEntity
import cc.branelin.chat.client.db.entity.GroupMemberEntity
import cc.branelin.chat.client.ext.isSame
import cc.branelin.chat.client.ext.toConversationBean
import cc.branelin.chat.client.ext.toFriendApplyBean
import cc.branelin.chat.client.ext.toFriendApplyEntity
import cc.branelin.chat.client.ext.toFriendEntity
import cc.branelin.chat.client.ext.toGroupBean
import cc.branelin.chat.client.ext.toGroupEntity
import cc.branelin.chat.client.ext.toGroupMemberBean
import cc.branelin.chat.client.ext.toMessageBean
import cc.branelin.chat.client.ext.toUserBean
import cc.branelin.chat.client.ext.update
import cc.branelin.chat.client.repository.ApiError
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.IConversationLocalRepository
import cc.branelin.chat.client.repository.IFileRemoteRepository
import cc.branelin.chat.client.repository.IFriendApplyLocalRepository
import cc.branelin.chat.client.repository.IFriendLocalRepository
import cc.branelin.chat.client.repository.IGroupLocalRepository
import cc.branelin.chat.client.repository.IGroupMemberLocalRepository
import cc.branelin.chat.client.repository.IGroupRemoteRepository
import cc.branelin.chat.client.repository.IMRetrofitClient
import cc.branelin.chat.client.repository.IMessageLocalRepository
import cc.branelin.chat.client.repository.IUserRemoteRepository
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.repository.impl.ConversationLocalRepository
import cc.branelin.chat.client.repository.impl.FileRemoteRepository
import cc.branelin.chat.client.repository.impl.FriendApplyLocalRepository
import cc.branelin.chat.client.repository.impl.FriendLocalRepository
import cc.branelin.chat.client.repository.impl.GroupLocalRepository
import cc.branelin.chat.client.repository.impl.GroupMemberLocalRepository
import cc.branelin.chat.client.repository.impl.GroupRemoteRepository
import cc.branelin.chat.client.repository.impl.MessageLocalRepository
import cc.branelin.chat.client.repository.impl.UserRemoteRepository
import cc.branelin.chat.client.repository.response.ApplyFriendResponse
import cc.branelin.chat.client.repository.response.GroupInfoResponse
import cc.branelin.chat.client.repository.response.StorageDownloadTicketResponse
import cc.branelin.chat.client.repository.response.UserInfoResponse
import cc.branelin.chat.client.unread.UnreadManager
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.client.utils.MessageIdGenerator
import cc.branelin.chat.client.utils.ThrowableUtil
import cc.branelin.chat.client.websocket.IWebSocketClient
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch


/**
 * Implements every listener type that MessageManager and WebSocketManager take, so it can pass
 * itself to both. As a Kotlin object it is one process-wide instance, and all session state and
 * listener registrations live on it.
 */
object ChatClientManager : IClientManager, WebSocketManager.WebSocketManagerListener, ClientCoreListener,
    FileProgressListener, MessageManager.MessageConversationListener, MessageManager.MessageListener,
    MessageManager.FriendListener, MessageManager.GroupMembersListener, MessageManager.GroupListener,
    MessageManager.FriendApplyListener {
    const val TAG = "ChatClientManager"

    /**
     * Set by init. Reading it before init throws UninitializedPropertyAccessException, as with any
     * lateinit property.
     */
    internal lateinit var context: Context
    /**
     * Set to true by init; doReset does not clear it.
     */
    private var isInited = false

    /**
     * Both managers stay null until initCore builds them, and again after doReset.
     */
    private var mWebSocketManager: WebSocketManager? = null
    internal var mMessageManager: MessageManager? = null
    /**
     * This stays null until an owner user is assigned. Volatile so coroutines on other threads read
     * the latest owner.
     */
    @Volatile
    internal var mOwnerUser: UserBean? = null

    /**
     * Only one core listener is held, and setClientCoreListener replaces it. API errors, debug
     * messages and log entries from this object are forwarded to it.
     */
    internal var mClientCoreListener: ClientCoreListener? = null
    /**
     * Global listener lists are plain ArrayLists. Of these, only mGroupsListeners is accessed
     * inside synchronized blocks. Adding the same listener twice stores it twice, except for RTC
     * listeners, and each remove drops one occurrence.
     */
    private val mClientNewFriendsListeners = ArrayList<ClientNewFriendsListener>()
    private val mConversationListeners = ArrayList<ConversationListener>()
    private val mFriendsListeners = ArrayList<FriendsListener>()
    private val mFriendApplyListeners = ArrayList<FriendApplyListener>()
    private val mGroupsListeners = ArrayList<GroupsListener>()
    private val mFileProgressListener = ArrayList<FileProgressListener>()
    private val mRtcSignalListeners = ArrayList<RtcSignalListener>()

    /**
     * Per-id listener maps are keyed by peer user id, group id or friend id. A list is created on
     * the first add for a key and stays in the map, possibly empty, after its last listener is
     * removed.
     */
    private val mPrivateMessageListeners = HashMap<Long, ArrayList<MessageListener>>()
    private val mGroupMessageListeners = HashMap<Long, ArrayList<MessageListener>>()
    private val mGroupMembersListeners = HashMap<Long, ArrayList<GroupMemberListener>>()
    private val mGroupListeners = HashMap<Long, ArrayList<GroupListener>>()
    private val mFriendListeners = HashMap<Long, ArrayList<FriendListener>>()

    /**
     * Each repository is fetched from its singleton INSTANCE on first use, so touching one does
     * not load the others.
     */
    internal val mUserRemoteRepository: IUserRemoteRepository by lazy { UserRemoteRepository.INSTANCE }
    internal val mGroupRemoteRepository: IGroupRemoteRepository by lazy { GroupRemoteRepository.INSTANCE }
    internal val mFileRemoteRepository: IFileRemoteRepository by lazy { FileRemoteRepository.INSTANCE }
    internal val mMessageLocalRepository: IMessageLocalRepository by lazy { MessageLocalRepository.INSTANCE }
    internal val mConversationLocalRepository: IConversationLocalRepository by lazy { ConversationLocalRepository.INSTANCE }
    internal val mFriendLocalRepository: IFriendLocalRepository by lazy { FriendLocalRepository.INSTANCE }
    internal val mGroupLocalRepository: IGroupLocalRepository by lazy { GroupLocalRepository.INSTANCE }
    internal val mGroupMemberLocalRepository: IGroupMemberLocalRepository by lazy { GroupMemberLocalRepository.INSTANCE }
    internal val mFriendApplyLocalRepository: IFriendApplyLocalRepository by lazy { FriendApplyLocalRepository.INSTANCE }

    /** 协程异常统一处理：记录日志并通知核心监听器 */
    val coroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
        exception.printStackTrace()
        // Every background launch in this object uses this handler. The failure reaches the core
        // listener as an ApiError with code -1 and the exception message, followed by a log entry
        // under LOG_KEY_CHAT_CLIENT_HANDLER.
        ChatLogUtil.e(TAG, "发生异常：${exception.message}", exception)
        mClientCoreListener?.onApiError(ApiError.fromCode(-1, exception.message, null))
        mClientCoreListener?.onLog(LOG_KEY_CHAT_CLIENT_HANDLER, ThrowableUtil.getLog(exception))
    }

    /** RTC 信令消息类型 */
    private val RTC_SIGNAL_TYPES: Set<Int> = (100..107).toSet() + (120..127).toSet()

    /**
     * Passes the request straight to the file repository. A failure is returned as it is, without
     * handleApiFailure telling the core listener.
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
        // remove returns whether the listener was present, and the removal is logged only in that
        // case.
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
        // Add and remove lock on the list itself, the same monitor that notifyGroupUpdate takes
        // when it copies the list before notifying.
        synchronized(mGroupsListeners) { mGroupsListeners.add(groupListener) }
        ChatLogUtil.i(TAG, "Added group listener: $mGroupsListeners")
    }

    /** 移除群聊监听器 */
    override fun removeGroupsListener(groupListener: GroupsListener) {
        synchronized(mGroupsListeners) { mGroupsListeners.remove(groupListener) }.let {
            if (it) {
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
        // This is the only global list that rejects duplicates. contains does a linear scan using
        // equals.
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
        // The list for a peer is created on first use, so listeners can be added before any
        // message for that peer exists.
        if (!mPrivateMessageListeners.containsKey(reveId)) {
            mPrivateMessageListeners[reveId] = ArrayList()
        }
        mPrivateMessageListeners[reveId]?.add(messageListener)
        ChatLogUtil.i(TAG, "Added private message listener for userId: $reveId")
    }

    /** 移除私聊消息监听器 */
    override fun removePrivateMessageListener(reveId: Long, messageListener: MessageListener) {
        // An unknown id is ignored, and a list emptied by this call stays in the map.
        if (!mPrivateMessageListeners.containsKey(reveId)) {
            return
        }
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
     * Mirrors addGroupListener: an unknown group id is ignored, and an emptied list is left in the
     * map.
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

    /**
     * Read-only view of mOwnerUser. It is null before initCore and after doReset.
     */
    val owner: UserBean?
        get() = mOwnerUser

    /**
     * Stores the context, API hosts and headers synchronously, so HTTP calls made right after init
     * already use them. It then runs initBlock on an IO coroutine and returns before that work
     * ends. Failures there go to coroutineExceptionHandler, not to the caller.
     */
    fun init(
        context: Context,
        clientConfig: ClientConfig,
        dataLoadListener: ClientDataLoadListener?
    ) {
        ChatLogUtil.i(TAG, "init $clientConfig")
        ChatLogUtil.i(TAG, "dataLoadListener $dataLoadListener")
        this.context = context
        isInited = true
        IMRetrofitClient.IMApiManager.appBaseApiHost = clientConfig.appApiHost
        IMRetrofitClient.IMApiManager.imBaseApiHost = clientConfig.imApiHost
        IMRetrofitClient.IMApiManager.httpHeaders = clientConfig.httpHeaders
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            initBlock(context, clientConfig, dataLoadListener)
        }
    }


    // Core client logic
    internal suspend fun initCore(context: Context, user: UserBean, imWSS: String) {
        // Stop the previous login's sync.
        UnreadManager.beginSync()

        // Clean up previous session
        mMessageManager?.onDestory()

        // disconnect
        mWebSocketManager?.disconnectWebSocket()

        // The per-user database must be switched before saveOrUpdateOwner runs. That way the owner
        // row is read from and written to the new user's database, not the previous one.
        DBHelper.switchDatabase(context, user.userId)

        // mOwnerUser is built from the stored entity, not from the passed bean, so it matches the
        // database. When the cached row already matches, that cached entity is reused.
        val ownerEntity = saveOrUpdateOwner(user)
        mOwnerUser = ownerEntity.toUserBean()

        // Rebind unread manager to the current user's DB.
        UnreadManager.activate(user.userId, DBHelper.imDataBase)

        // Initialize WebSocket
        val webSocketManager = WebSocketManager(context, imWSS, this@ChatClientManager)

        // MessageManager receives the owner entity, the new WebSocketManager, and this object for
        // each of its eight listener slots.
        val messageManager = MessageManager(
            ownerEntity,
            webSocketManager,
            this,
            this,
            this,
            this,
            this,
            this,
            this,
            this,
        )
        // Both fields are assigned before connectWebSocket. So when onConnected calls socketLogin,
        // sendMessage finds the new MessageManager rather than null or the destroyed one.
        mWebSocketManager = webSocketManager
        mMessageManager = messageManager
        webSocketManager.connectWebSocket()
    }

    /**
     * Ends the session without touching the database or any listener registrations, so registered
     * listeners stay attached. Clearing httpHeaders also means socketLogin finds no token and
     * sends nothing.
     */
    fun doReset() {
        // Reset unread state first.
        UnreadManager.reset()

        //  Release data.
        mOwnerUser = null
        //  Stop messaging
        IMRetrofitClient.IMApiManager.httpHeaders = null

        mMessageManager?.onDestory()
        mMessageManager = null

        mWebSocketManager?.disconnectWebSocket()
        mWebSocketManager = null
    }

    /**
     * Does nothing while no MessageManager exists, that is before initCore or after doReset.
     */
    fun pullOfflineMessages() {
        mMessageManager?.pullOfflineMessages()
    }

    // Data loading
    suspend fun loadData(
        dataLoadListener: ClientDataLoadListener?
    ) {
        // onLoading fires before any work starts. coroutineScope makes any children launched by
        // loadDataBlock finish, or rethrow their failure here, before onLoadCompleted. A thrown
        // exception reports its message (or the fallback text when the message is null) through
        // onLoadFailed and skips completion.
        dataLoadListener?.onLoading()

        ChatLogUtil.e(TAG, "dataLoad started")
        try {
            coroutineScope {
                loadDataBlock(dataLoadListener)
            }
        }catch (e: Exception) {
            val error = e.message ?: "加载失败"
            dataLoadListener?.onLoadFailed(error)
            ChatLogUtil.e(TAG, "loadData failed: $error")
            return
        }
        dataLoadListener?.onLoadCompleted()
        ChatLogUtil.e(TAG, "loadData completed")
    }

    /**
     * Failures are reported through handleApiFailure and the listener, not thrown. A caller such
     * as loadData therefore does not see them as an exception.
     */
    internal suspend fun loadGroups(
        dataLoadListener: ClientDataLoadListener?
    ) {
        ChatLogUtil.i(TAG, "Loading groups")
        // Load all groups
        val groupResult = mGroupRemoteRepository.getAllGroups()
        groupResult.handleResult(
            onSuccess = {
                ChatLogUtil.i(TAG, "Groups loaded: ${it.size}")
                saveLoadedGroups(it)
            },
            onFailure = { code, message, data ->
                handleApiFailure(ApiResult.Failure(code, message, data))
                dataLoadListener?.onLoadFailed("Load groups failed")
            }
        )

    }

    /**
     * Passes a null listener, so a failed refresh reaches only the core listener, through
     * handleApiFailure.
     */
    suspend fun refreshFriends() {
        loadFriends(null)
    }

    internal suspend fun loadFriends(
        dataLoadListener: ClientDataLoadListener?
    ) {
        ChatLogUtil.i(TAG, "Loading friends")
        // Load all friends
        val friendResult = mUserRemoteRepository.getFriendList()
        friendResult.handleResult(
            onSuccess = {
                ChatLogUtil.i(TAG, "Friends loaded: ${it.size}")
                // Replace the cached friend list with the server's.
                saveLoadedFriends(it)
            },
            onFailure = { code, message, data ->
                handleApiFailure(ApiResult.Failure(code, message, data))
                dataLoadListener?.onLoadFailed("Failed to load friends")
            }
        )

    }

    /**
     * 通用Api请求调用处理
     */
    internal fun handleApiFailure(failure: ApiResult.Failure): ApiResult<Any> {
        // Returns a new Failure with the same code, message and data, typed as ApiResult<Any>.
        // Callers can then notify the core listener and produce their return value in one when
        // branch.
        ChatLogUtil.e(TAG, "handleApiFailure code: ${failure.code}, message: ${failure.message}")
        mClientCoreListener?.onApiError(ApiError.fromCode(failure.code, failure.message, failure.data))
        return ApiResult.Failure(failure.code, failure.message, failure.data)
    }

    /**
     * Insert-if-missing, update-if-changed upsert of the cached owner row.
     */
    private suspend fun saveOrUpdateOwner(userBean: UserBean): FriendEntity {
        val cached = mFriendLocalRepository.getFriendById(userBean.userId)
        if (cached == null) {
            return mFriendLocalRepository.saveFriend(userBean.toFriendEntity(false))
        }
        // When isSame reports the cached row matches the bean, no database write happens.
        if (cached.isSame(userBean)) {
            return cached
        }
        // On a change, the whole row is replaced by one built from the new bean; nothing is merged
        // from the cached row.
        val replacement = userBean.toFriendEntity(false)
        mFriendLocalRepository.updateFriend(replacement)
        return replacement
    }

    fun socketLogin() {
        // The token is read from the HTTP headers under the key accesstoken. With no headers or no
        // such key, nothing is sent and nothing is logged. onConnected calls this on every
        // connect.
        val token = IMRetrofitClient.IMApiManager.httpHeaders?.get("accesstoken")
        if (token != null) {
            val loginMessage = Message(
                cmd = CommandType.LOGIN, data = LoginMessageData(accessToken = token)
            )
            sendMessage(loginMessage)
            ChatLogUtil.i(TAG, "WebSocket login sent")
        }
    }

    private fun getNewMessageId(): Long {
        return MessageIdGenerator.generateMessageId()
    }

    /**
     * 发送消息到接收者（通用方法）
     */
    private fun <T : MessageContent> sendMessageToRecipient(
        isGroup: Boolean,
        recipientId: Long,
        messageContent: T,
        messageType: MessageContentType,
        atUserIds: List<Long> = emptyList()
    ): Boolean {
        // Returns false only when no owner is signed in. True means the message was handed to
        // sendMessage, not that the server got it. True is also returned when no MessageManager
        // exists.
        if (mOwnerUser == null) return false

        // Group messages carry the mention list with duplicates removed and an empty sender
        // nickname. Private messages start with status UNSEND. Both get a fresh id from
        // MessageIdGenerator and the current wall-clock time.
        val messageData: BaseMessageData = if (isGroup) {
            GroupMessageData(
                sendId = mOwnerUser!!.userId,
                sendNickName = "",
                atUserIds = atUserIds.distinct(),
                groupId = recipientId,
                extInfo = null,
                id = getNewMessageId(),
                type = messageType,
                content = messageContent,
                sendTime = System.currentTimeMillis()
            )
        } else {
            PrivateMessageData(
                sendId = mOwnerUser!!.userId,
                recvId = recipientId,
                id = getNewMessageId(),
                type = messageType,
                content = messageContent,
                sendTime = System.currentTimeMillis(),
                status = MessageStatus.UNSEND
            )
        }

        // The command type follows isGroup, so the payload class and cmd always agree.
        val message = Message(
            cmd = if (isGroup) CommandType.GROUP_MESSAGE else CommandType.PRIVATE_MESSAGE,
            data = messageData
        )

        sendMessage(message)

        val targetType = if (isGroup) "groupId" else "userId"
        ChatLogUtil.i(TAG, "Sending $messageType message to $targetType: $recipientId")
        return true
    }


    /**
     * The text is normalized first. If nothing is left, for example when the input is only spaces
     * and blank lines, nothing is sent and false is returned. The format and version fields are
     * set together, and only when LightweightMarkdown.shouldRender accepts the normalized text.
     */
    fun sendPrivateTextMessage(recvId: Long, text: String, quote: QuoteContent? = null): Boolean {
        val normalizedText = normalizeOutgoingText(text)
        if (normalizedText.isEmpty()) {
            return false
        }
        return sendMessageToRecipient(false, recvId, TextContent(
            content = normalizedText,
            quote = quote,
            textFormat = if (LightweightMarkdown.shouldRender(normalizedText)) LightweightMarkdown.FORMAT else null,
            formatVersion = if (LightweightMarkdown.shouldRender(normalizedText)) LightweightMarkdown.VERSION else null,
        ), MessageContentType.TEXT)
    }

    fun sendPrivateContactCard(recvId: Long, content: ContactCardContent): Boolean {
        return sendMessageToRecipient(false, recvId, content, MessageContentType.CONTACT_CARD)
    }

    fun sendPrivateProductMessage(recvId: Long, content: ProductContent): Boolean {
        return sendMessageToRecipient(false, recvId, content, MessageContentType.PRODUCT)
    }

    /**
     * ImageContent gets the same absolute path for both of its path arguments.
     */
    fun sendPrivateImageMessage(recvId: Long, imagePath: File): Boolean {
        return sendMessageToRecipient(false, recvId, ImageContent(imagePath.absolutePath, imagePath.absolutePath), MessageContentType.IMAGE)
    }

    fun sendPrivateVideoMessage(recvId: Long, videoPath: File, thumbPath: File): Boolean {
        return sendMessageToRecipient(false, recvId, VideoContent(videoPath.absolutePath, thumbPath.absolutePath), MessageContentType.VIDEO)
    }

    fun sendPrivateAudioMessage(recvId: Long, file: File, recordTime: Int): Boolean {
        return sendMessageToRecipient(false, recvId, AudioContent(recordTime, file.absolutePath), MessageContentType.AUDIO)
    }

    /**
     * fileName and fileSize come from the caller; the File itself is not read for them.
     */
    fun sendPrivateFileMessage(recvId: Long, file: File, fileName: String, fileSize: Long): Boolean {
        return sendMessageToRecipient(false, recvId, FileContent(fileName, fileSize, file.absolutePath), MessageContentType.FILE)
    }

    /**
     * Same flow as the private text send, plus atUserIds, which sendMessageToRecipient
     * deduplicates.
     */
    fun sendGroupTextMessage(groupId: Long, text: String, atUserIds: List<Long> = emptyList(), quote: QuoteContent? = null): Boolean {
        val normalizedText = normalizeOutgoingText(text)
        if (normalizedText.isEmpty()) {
            return false
        }
        return sendMessageToRecipient(true, groupId, TextContent(
            content = normalizedText,
            quote = quote,
            textFormat = if (LightweightMarkdown.shouldRender(normalizedText)) LightweightMarkdown.FORMAT else null,
            formatVersion = if (LightweightMarkdown.shouldRender(normalizedText)) LightweightMarkdown.VERSION else null,
        ), MessageContentType.TEXT, atUserIds = atUserIds)
    }

    /**
     * Trims every line, drops lines that become empty, and joins the rest with single newlines.
     * For example, the lines "  hi ", "" and " there" become "hi" and "there" separated by one
     * newline. Indentation and blank lines between paragraphs are lost.
     */
    private fun normalizeOutgoingText(text: String): String {
        return text.lineSequence()
            .map(String::trim)
            .filter(String::isNotEmpty)
            .joinToString("\n")
    }

    fun sendGroupContactCard(groupId: Long, content: ContactCardContent): Boolean {
        return sendMessageToRecipient(true, groupId, content, MessageContentType.CONTACT_CARD)
    }

    fun sendGroupImageMessage(groupId: Long, imagePath: File): Boolean {
        return sendMessageToRecipient(true, groupId, ImageContent(imagePath.absolutePath, imagePath.absolutePath), MessageContentType.IMAGE)
    }

    fun sendGroupVideoMessage(groupId: Long, videoPath: File, thumbPath: File): Boolean {
        return sendMessageToRecipient(true, groupId, VideoContent(videoPath.absolutePath, thumbPath.absolutePath), MessageContentType.VIDEO)
    }

    fun sendGroupAudioMessage(groupId: Long, file: File, recordTime: Int): Boolean {
        return sendMessageToRecipient(true, groupId, AudioContent(recordTime, file.absolutePath), MessageContentType.AUDIO)
    }

    fun sendGroupFileMessage(groupId: Long, file: File, fileName: String, fileSize: Long): Boolean {
        return sendMessageToRecipient(true, groupId, FileContent(fileName, fileSize, file.absolutePath), MessageContentType.FILE)
    }

    /**
     * Returns at once. retryMessageToSendBody runs on an IO coroutine, and its errors go to
     * coroutineExceptionHandler.
     */
    fun retryMessageToSend(messageId: Long) {
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) { retryMessageToSendBody(messageId) }
    }

    /**
     * Forwards existing content as a new message with a new id and send time. The caller supplies
     * both the content and its type.
     */
    fun transpondPrivateMessage(friendId: Long, messageType: MessageContentType, messageContent: MessageContent): Boolean {
        return sendMessageToRecipient(false, friendId, messageContent, messageType)
    }

    fun transpondGroupMessage(groupId: Long, messageType: MessageContentType, messageContent: MessageContent): Boolean {
        return sendMessageToRecipient(true, groupId, messageContent, messageType)
    }

    /**
     * With no MessageManager the message is dropped, yet the log line is still written.
     */
    private fun sendMessage(message: Message<out MessageData>) {
        mMessageManager?.sendMessage(message)
        ChatLogUtil.i(TAG, "Message sent: cmd=${message.cmd}")
    }

    /**
     * Failures are returned without handleApiFailure, so the core listener is not told.
     */
    suspend fun findUser(query: String): ApiResult<UserInfoResponse> {
        return mUserRemoteRepository.findUser(query)
    }

    suspend fun agreedAddFriend(id: Long): ApiResult<Any> {
        // The apply must exist locally, because its friendId is needed afterwards. A missing row
        // returns a failure before any remote call.
        val friendApplyEntity = mFriendApplyLocalRepository.getFriendApplyById(id) ?: return ApiResult.Failure(-1, "无申请好友记录", null)
        return when (val agreedAddFriendResponse = mUserRemoteRepository.agreedAddFriend(id)) {
            is ApiResult.Success -> {
                // Once the server accepts, the friend's data is loaded and a tip message is stored
                // locally as already sent. It goes through saveLocalMessage, not over the socket.
                // A null friend entity just skips the tip.
                val friendEntity = mMessageManager?.loadFriendData(friendApplyEntity.friendId)
                if (friendEntity != null) sendFriendApprovalMessage(friendEntity)
                // A server success still turns into a failure if the local apply row cannot be
                // updated. Apply listeners are told only when that update succeeds.
                val success = mFriendApplyLocalRepository.updateFriendApply(
                    friendApplyEntity.update(FriendApplyStatus.AGREED)
                )
                if (success) {
                    mFriendApplyListeners.forEach { it.friendApplyUpdated(listOf(friendApplyEntity.toFriendApplyBean())) }
                    ApiResult.Success(true)
                } else {
                    ApiResult.Failure(-1, "本地数据库更新失败", null)
                }
            }
            is ApiResult.Failure -> handleApiFailure(agreedAddFriendResponse)
        }
    }

    private suspend fun sendFriendApprovalMessage(friendEntity: FriendEntity) {
        // Without an owner nothing is stored. The tip is typed TIP_TEXT, marked SENDED and
        // addressed to the friend entity's id.
        val ownerUser = mOwnerUser ?: return
        val friendApprovalMessage = PrivateMessageData(
            sendId = ownerUser.userId,
            recvId = friendEntity.id,
            id = getNewMessageId(),
            type = MessageContentType.TIP_TEXT,
            content = TipTextContent("我通过了你的朋友验证请求，现在可以开始聊天了"),
            sendTime = System.currentTimeMillis(),
            status = MessageStatus.SENDED
        )
        val approvalMessage: Message<MessageData> = Message(CommandType.PRIVATE_MESSAGE, friendApprovalMessage)
        mMessageManager?.saveLocalMessage(approvalMessage, MessageStatus.SENDED)
    }


    suspend fun addFriend(friendId: Long, friendNotes: String?, applyReason: String?, clientRequestId: String?): ApiResult<out Any?> {
        // Null notes, reason and request id are sent as empty strings.
        return when (val response = mUserRemoteRepository.addFriend(
            friendId, friendNotes.orEmpty(), applyReason.orEmpty(), clientRequestId.orEmpty()
        )) {
            is ApiResult.Success -> {
                // A success without data counts as a failure. A failed local save does not: the
                // server already accepted the request, so the failure is logged and Success(true)
                // is returned.
                val friendApply = response.data ?: return ApiResult.Failure(-1, "未返回申请好友信息", null)
                when (val localResult = addFriendApplyToLocal(friendApply)) {
                    is ApiResult.Success -> localResult
                    is ApiResult.Failure -> {
                        Log.e(TAG, "Friend request succeeded but local cache update failed: ${localResult.message}")
                        ApiResult.Success(true)
                    }
                }
            }
            is ApiResult.Failure -> handleApiFailure(response)
        }
    }

    /**
     * A cached friend is returned at once while a background fetch refreshes it. Only a cache miss
     * waits for the remote fetch. That path returns null when no MessageManager exists or the
     * fetch yields nothing.
     */
    suspend fun getFriend(userId: Long) : UserBean?{
        mFriendLocalRepository.getFriendById(userId)?.let {
            CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
                //更新朋友的信息
                mMessageManager?.fetchFriendFromRemote(userId, null)
            }
            return it.toUserBean()
        }
        // The local val shadows the field, so the null check holds for the call below.
        val mMessageManager = mMessageManager ?: return null
        val fetchUser = mMessageManager.fetchFriendFromRemote(userId, null)
        if(fetchUser!=null){
            return fetchUser.toUserBean()
        }
        return null
    }

    suspend fun getGroupMember(groupId: Long, userId: Long): GroupMemberBean?{
        // Returns null in three cases: no local member row, no MessageManager, or a remote list
        // without this user id.
        val groupMember = mGroupMemberLocalRepository.getGroupMemberById(groupId, userId) ?: return null
        // The local entry only confirms membership; the returned data comes from the remote member list.
        val remoteMembers = mMessageManager?.fetchGroupMembersFromRemote(groupId)
        val remoteMember = remoteMembers?.firstOrNull { it.userId == userId }
        return remoteMember?.toGroupMemberBean() 
    }
    suspend fun deleteFriend(friendId: Long) : ApiResult<out Any?> {
        // Only a friend known locally is sent to the server; otherwise the call fails with code -1
        // and no remote request. Local cleanup runs only after the server accepts.
        val currentFriend = mFriendLocalRepository.getFriendById(friendId)
        if (currentFriend == null) {
            return ApiResult.Failure(-1, "与当前用户不是好友关系", null)
        }
        return when (val response = mUserRemoteRepository.deleteFriend(friendId)) {
            is ApiResult.Success -> handleDeleteFriendSuccess(currentFriend)
            is ApiResult.Failure -> handleApiFailure(response)
        }
    }

    /**
     * 获取群聊会话
     */
    suspend fun getGroupConversation(groupId: Long) : ConversationBean? {
        // Both conversation lookups return null before initCore or after doReset; otherwise
        // MessageManager supplies the conversation.
        val mMessageManager = mMessageManager ?: return null
        return mMessageManager.getGroupConversation(groupId)
    }

    /**
     * 确保私聊会话已创建
     */
    suspend fun ensurePrivateConversation(friendId: Long) : ConversationBean? {
        val mMessageManager = mMessageManager ?: return null
        return mMessageManager.getPrivateConversation(friendId)
    }

    /**
     * 同步私聊消息
     */
    suspend fun syncPrivateMessages(){
        mMessageManager?.pullPrivateOfflineMessages()
    }


    /**
     * 创建群组
     * @param name 群组名称
     * @param ownerId 群主ID
     * @param friendIds 邀请好友ID列表
     * @param headImage 群头像
     * @param headImageThumb 群头像缩略图
     */
    suspend fun createGroup(
        name: String,
        ownerId: Long,
        friendIds: List<Long>,
        headImage: String? = null,
        headImageThumb: String? = null
    ): ApiResult<GroupBean> {
        // The owner and repeated ids are removed before sending: owner 1 with [5, 5, 7, 1] sends
        // [5, 7]. If that leaves no ids, the call fails locally with code -1.
        val sanitizedFriendIds = friendIds.distinct().filter { it != ownerId }
        if (sanitizedFriendIds.isEmpty()) {
            return ApiResult.Failure(-1, "请至少选择一位联系人", null)
        }
        return when (val result = mGroupRemoteRepository.createGroup(
            name = name,
            ownerId = ownerId,
            memberIds = sanitizedFriendIds,
            headImage = headImage,
            headImageThumb = headImageThumb
        )) {
            is ApiResult.Success -> {
                // A success without data fails. The local sync is best effort: it saves the group
                // row, opens the conversation, refreshes the group and members, then notifies, in
                // that order. An exception there is only logged, so the caller still gets the new
                // group.
                val data = result.data ?: return ApiResult.Failure(-1, "接口未返回群信息", null)
                try {
                    val groupEntity = data.toGroupEntity()
                    mGroupLocalRepository.saveGroup(groupEntity)
                    getGroupConversation(data.id)
                    mMessageManager?.fetchGroupFromRemote(data.id)
                    mMessageManager?.fetchGroupMembersFromRemote(data.id)
                    mMessageManager?.notifyConversationByGroup(data.id)
                } catch (e: Exception) {
                    ChatLogUtil.e(TAG, "群聊 ${data.id} 已创建，但本地同步失败: ${e.message}")
                }
                // The returned bean is built again from the response data, not read back from the
                // database.
                ApiResult.Success(data.toGroupEntity().toGroupBean())
            }

            is ApiResult.Failure -> {
                handleApiFailure(result)
                ApiResult.Failure(result.code, result.message, result.data)
            }
        }
    }

    suspend fun getAllFriendsWithRefresh(): List<UserBean> {
        // Local rows are read before the remote call so that removals can be found. On remote
        // failure, the core listener is told and the caller gets the local friends not marked
        // unbind.
        val mOwnerUser = mOwnerUser ?: return emptyList()

        val localFriends = mFriendLocalRepository.getAllFriends(mOwnerUser.userId)
        val remoteResult = mUserRemoteRepository.getFriendList()
        val remoteEntities = when (remoteResult) {
            is ApiResult.Success -> remoteResult.data ?: emptyList()
            is ApiResult.Failure -> return handleApiFailure(remoteResult).let {
                localFriends.filter { it.unbind != true }.map { friendEntity -> friendEntity.toUserBean() }
            }
        }.map { it.toFriendEntity(false) }

        // Example: local ids 2, 3 and 4 against remote ids 3, 4 and 5 mark 2 as unbind and report
        // it removed, then save 3, 4 and 5 and report all three updated. Unbound rows keep the
        // flag; they are not deleted.
        val remoteIds = remoteEntities.map { it.id }.toSet()

        //标记删除
        val unbindFriends = localFriends.filter { it.unbind != true && !remoteIds.contains(it.id) }
        unbindFriends.forEach { friend ->
            friend.unbind = true
            mFriendLocalRepository.updateFriend(friend)
        }

        if(unbindFriends.isNotEmpty()){
            friendsRemoved(unbindFriends.map { friend -> friend.toUserBean() })
        }

        // 使用 Entity 存储到数据库
        if (remoteEntities.isNotEmpty()) {
            mFriendLocalRepository.saveFriends(remoteEntities)
        }

        val result = remoteEntities.map { it.toUserBean() }

        // friendsUpdated goes out even when the server list is empty; listeners then get an empty
        // list.
        friendsUpdated(result)

        return result
    }

    /**
     * Only the invite code goes to the server. groupId is used afterwards to pull the group and
     * its members, and if either fetch fails the server's success becomes a failure.
     */
    override suspend fun joinGroupByInviteCode(groupId: Long, inviteCode: Long): ApiResult<*> {
        val result = mGroupRemoteRepository.joinGroupByInviteCode(inviteCode)
        return when (result) {
            is ApiResult.Success -> {
                // 同步群信息和成员
                val groupEntity = mMessageManager?.fetchGroupFromRemote(groupId)
                if (groupEntity == null) {
                    ChatLogUtil.i(TAG, "群信息同步失败")
                    return ApiResult.Failure(-1, "获取群信息失败", null)
                }
                val memberList = mMessageManager?.fetchGroupMembersFromRemote(groupId)
                if (memberList.isNullOrEmpty()) {
                    return ApiResult.Failure(-1, "获取群成员失败", null)
                }
                // 保存加群成功提示消息
                val joinerName = mOwnerUser?.nickName ?: "有人"
                val joinMessage = "你已加入群聊"
                // The tip is stored locally with fixed join text, under the owner's nickname or
                // the fallback text when the owner has none.
                saveInviteMessage(groupId, joinerName,joinMessage)

                ApiResult.Success(true)
            }
            is ApiResult.Failure -> handleApiFailure(result)
        }
    }

    /**
     * Order matters: hide the stored messages for this owner, tell that peer's message listeners,
     * then clear the conversation's last message and notify conversation listeners.
     */
    override suspend fun clearPrivateMessages(friendId: Long): Boolean {
        val ownerUser = mOwnerUser ?: return false
        mMessageLocalRepository.hideMessagesFromFriend(friendId, ownerUser.userId)
        notifyClearAllPrivateMessages(friendId)
        clearLastMessageFromConversationByFriend(friendId)
        return true
    }

    /**
     * Group history is cleared through UnreadManager.clearGroupMessages rather than the message
     * repository. The listener and conversation steps match clearPrivateMessages.
     */
    override suspend fun clearGroupMessages(groupId: Long): Boolean {
        if (mOwnerUser == null) return false
        UnreadManager.clearGroupMessages(groupId)
        notifyClearAllGroupMessages(groupId)
        clearLastMessageFromConversationByGroup(groupId)
        return true
    }

    /**
     * Each friend and group setting supplies only its remote call. updateFriendSetting and
     * updateGroupSetting share the refresh and notify steps.
     */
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


    override suspend fun setGroupTop(groupId: Long, isTop: Boolean): ApiResult<*> {
        return updateGroupSetting(
            groupId = groupId,
            remoteCall = { setGroupTopRemoteCall(groupId, isTop) },
        )
    }

    override suspend fun setGroupNotDisturb(groupId: Long, isNotDisturb: Boolean): ApiResult<*> {
        return updateGroupSetting(
            groupId = groupId,
            remoteCall = { setGroupNotDisturbRemoteCall(groupId, isNotDisturb) },
        )
    }

    /**
     * The state is read back after the write, so listeners see the stored value: hidden leads to
     * conversationRemoved, visible to conversationUpdated. A missing owner or conversation returns
     * silently.
     */
    override suspend fun hideConversation(conversationId: Long, isHidden: Boolean) {
        val user = mOwnerUser ?: return
        val conversation = mConversationLocalRepository.getConversation(conversationId) ?: return
        mConversationLocalRepository.updateHiddenState(conversationId, isHidden)
        val updatedConversation = mConversationLocalRepository.getConversationWithDetails(conversation.id) ?: return
        if (updatedConversation.isHidden) {
            conversationRemoved(updatedConversation.toConversationBean(user.userId))
        } else {
            conversationUpdated(updatedConversation.toConversationBean(user.userId))
        }
    }

    /**
     * Conversation types other than single and group return before anything is deleted.
     */
    override suspend fun deleteConversation(conversationId: Long) {
        val user = mOwnerUser ?: return
        val conversation = mConversationLocalRepository.getConversationWithDetails(conversationId) ?: return

        // Clear the messages of the friend or group first, then drop the conversation itself
        when (conversation.conversationType) {
            ConversationType.SINGLE.code -> {
                val friendId = conversation.user?.id
                if (friendId != null) {
                    clearPrivateMessages(friendId)
                }
            }

            ConversationType.GROUP.code -> {
                val groupId = conversation.group?.id
                if (groupId != null) {
                    clearGroupMessages(groupId)
                }
            }

            else -> {
                return
            }
        }

        // conversationRemoved fires only when the repository reports a deletion. It uses the
        // details read before the delete, since the row is gone by then.
        val deleted = mConversationLocalRepository.deleteConversation(conversation.id)
        if (deleted) {
            conversationRemoved(conversation.toConversationBean(user.userId))
        }
    }

    // Runs the remote update, then refreshes the friend locally and notifies its conversation
    private suspend fun updateFriendSetting(
        friendId: Long,
        remoteCall: suspend () -> ApiResult<*>,
    ): ApiResult<*> {
        // Success is returned once the remote call succeeds, even if the refetch gives nothing and
        // no notification goes out.
        return when (val result = remoteCall()) {
            is ApiResult.Success -> {
                val friendEntity = mMessageManager?.fetchFriendFromRemote(friendId, null)
                if (friendEntity != null) {
                    mMessageManager?.notifyConversationByFriend(friendEntity.id)
                }
                ApiResult.Success(true)
            }

            is ApiResult.Failure -> handleApiFailure(result)
        }
    }

    // Runs the remote update, then refreshes the group locally and notifies its conversation
    private suspend fun updateGroupSetting(
        groupId: Long,
        remoteCall: suspend () -> ApiResult<*>,
    ): ApiResult<*> {
        // Same rule as updateFriendSetting: a failed group refetch does not turn success into
        // failure.
        return when (val result = remoteCall()) {
            is ApiResult.Success -> {
                val groupEntity = mMessageManager?.fetchGroupFromRemote(groupId)
                if (groupEntity != null) {
                    mMessageManager?.notifyConversationByGroup(groupEntity.id)
                }
                ApiResult.Success(true)
            }

            is ApiResult.Failure -> handleApiFailure(result)
        }
    }


    /**
     * 邀请多个用户加入群组的通用方法
     * @param groupId 群组ID
     * @param friendIds 要邀请的用户ID列表
     * @return 操作结果
     */
    suspend fun inviteGroupMembers(groupId: Long, friendIds: List<Long>): ApiResult<Any> {
        // 直接调用远程存储库的邀请方法
        val inviteResult = mGroupRemoteRepository.inviteGroupMembers(groupId, friendIds)
        
        // The server's answer alone is not taken as proof. Members are fetched again, and every
        // invited id must appear among members not marked quit. Otherwise the call fails, listing
        // the missing ids joined by commas.
        return when (inviteResult) {
            is ApiResult.Success -> {
                // API调用成功，获取群成员信息并生成邀请消息
                val groupMembers = mMessageManager?.fetchGroupMembersFromRemote(groupId) ?: emptyList()
                if (groupMembers.isEmpty()) {
                    ChatLogUtil.e(TAG, "群成员列表为空，无法生成邀请消息")
                    return ApiResult.Failure(-1, "获取群成员失败")
                }
                val activeGroupMembers = groupMembers.filter { it.quit != true }
                val groupMemberIds = activeGroupMembers.map { it.userId }.toSet()
                val missingInvitedUsers = friendIds.distinct().filter { it !in groupMemberIds }
                if (missingInvitedUsers.isNotEmpty()) {
                    ChatLogUtil.e(TAG, "被邀请的用户未完整写入群成员列表: $missingInvitedUsers")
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
                // Names come from the first three ids as given, and the ending depends on the raw
                // list size. Inviting [4, 5, 6, 7] names members 4, 5 and 6 and uses the "and
                // others" ending. The name filter runs over all fetched members, including those
                // marked quit.
                val isMoreThanThree = friendIds.size > 3
                // Without an owner nickname, the fallback text is used as the inviter name.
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

    /**
     * Builds a group message from the owner with the given display name and stores it locally as
     * SENDED. It is never passed to sendMessage. Nothing happens without an owner.
     */
    private suspend fun saveGroupMessage(
        groupId: Long,
        senderName: String,
        content: MessageContent,
        messageType: MessageContentType
    ) {
        val owner = mOwnerUser ?: return
        val messageData = GroupMessageData(
            sendId = owner.userId,
            sendNickName = senderName,
            atUserIds = emptyList(),
            groupId = groupId,
            extInfo = null,
            id = this.getNewMessageId(),
            type = messageType,
            content = content,
            sendTime = System.currentTimeMillis()
        )
        mMessageManager?.saveLocalMessage(
            Message(cmd = CommandType.GROUP_MESSAGE, data = messageData),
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
        // Members whose showNickName is null are left out. isMoreThanThree only switches the
        // ending text; it does not limit the names.
        val inviteMessage = if (isMoreThanThree) {
            inviterName + " 邀请了 " + invitedMembers.mapNotNull { it.showNickName }
                .joinToString("、") + " 等人加入群聊"
        } else {
            inviterName + " 邀请了 " + invitedMembers.mapNotNull { it.showNickName }
                .joinToString("、") + " 加入群聊"
        }
        return inviteMessage
    }
    /**
     * Same shape as formatInviteMessage but with no actor: the names are joined, and the flag only
     * picks the ending.
     */
    fun formatKickGroupMessage(kickedMembers: List<GroupMemberEntity>,isMoreThanThree: Boolean): String {
        val kickMessage = if (isMoreThanThree) {
            "${kickedMembers.mapNotNull { it.showNickName }.joinToString("、")} 等人已被移除群聊"
        } else {
            "${kickedMembers.mapNotNull { it.showNickName }.joinToString("、")} 已被移除群聊"
        }
        return kickMessage
    }

    suspend fun kickGroupMembers(groupId: Long,userIds: List<Long>): ApiResult<Any> {
        val kickResult = mGroupRemoteRepository.kickGroupMembers(groupId, userIds)
        return when (kickResult) {
            is ApiResult.Success -> {
                // The server's data is taken as the list of kicked user ids. The local update runs
                // in the background, and Success(true) is returned before it finishes.
                updateKickGroupMembers(groupId, kickResult.data)
                return ApiResult.Success(true)
            }
            is ApiResult.Failure -> handleApiFailure(kickResult)
        }
    }

    /**
     * A null or empty list launches nothing.
     */
    private fun updateKickGroupMembers(groupId: Long, kickedUserIds: List<Long>?) {
        if (kickedUserIds.isNullOrEmpty()) {
            return
        }
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            updateKickGroupMembersTask(groupId, kickedUserIds)
        }
    }


    /**
     * Runs in the background. Callers such as getGroupMembersWithRefresh return local data before
     * it finishes.
     */
    private fun reloadGroupMembers(groupId: Long) {
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            reloadGroupMembersTask(groupId)
        }
    }

    /**
     * Turns a save exception into a Failure, so addFriend can log it and still report success.
     */
    private suspend fun addFriendApplyToLocal(friendApply: ApplyFriendResponse): ApiResult<Boolean>{
        return try {
            this@ChatClientManager.mFriendApplyLocalRepository.saveFriendApply(friendApply.toFriendApplyEntity())
            ApiResult.Success(true)
        }catch (e:Exception){
            ApiResult.Failure(-1,"本地数据库更新失败: ${e.message}")
        }
    }
    /**
     * Runs after the server deletion: clear messages, drop the conversation, delete the friend
     * row, then notify removal. If the row delete fails the result is a failure, although the
     * server side is already done.
     */
    private suspend fun handleDeleteFriendSuccess(friend: FriendEntity): ApiResult<Boolean> {
        clearPrivateMessages(friend.id)
        removeConversationByFriend(friend.id)
        val deleteResult = this@ChatClientManager.mFriendLocalRepository.deleteFriend(friend)
        if (deleteResult) {
            this.friendRemoved(friend.toUserBean())
            return ApiResult.Success(true)
        }
        return ApiResult.Failure(-1,"本地数据库更新失败")
    }



    /**
     * 删除消息（未登录时忽略）
     */
    fun deleteMessage(id: Long) {
        // The owner check happens before the launch. recallMessage has no such check and only
        // needs MessageManager.
        if (mOwnerUser == null) return
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            mMessageManager?.deleteMessage(id)
        }
    }

    /**
     * 撤回消息
     */
    fun recallMessage(id: Long) {
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            mMessageManager?.recallMessage(id)
        }
    }

    /**
     * 删除与好友的会话，并通知会话移除
     */
    private suspend fun removeConversationByFriend(friendId: Long) {
        // Details are loaded before the delete, so the removal notice can still be built from
        // them.
        if (mOwnerUser == null) return
        val entity = mConversationLocalRepository.getConversationByFriendId(friendId) ?: return
        val details = mConversationLocalRepository.getConversationWithDetails(entity.id) ?: return
        mConversationLocalRepository.deleteConversation(entity)
        conversationRemoved(details.toConversationBean(mOwnerUser!!.userId))
    }

    /**
     * 清除会话的最后一条消息，并通知会话更新
     *
     * @param getConversation 获取要处理的会话
     */
    private suspend fun clearLastMessageFromConversation(getConversation: suspend () -> ConversationEntity?) {
        // Takes the lookup as a suspend lambda so one body serves both friend and group
        // conversations. Only lastMessageId is cleared, and the details are reloaded so the notice
        // shows the stored row.
        val owner = mOwnerUser ?: return
        val entity = getConversation() ?: return
        entity.lastMessageId = null
        mConversationLocalRepository.updateConversation(entity)
        val details = mConversationLocalRepository.getConversationWithDetails(entity.id) ?: return
        conversationUpdated(details.toConversationBean(owner.userId))
    }

    suspend fun clearLastMessageFromConversationByFriend(friendId: Long) {
        clearLastMessageFromConversation {
            mConversationLocalRepository.getConversationByFriendId(friendId)
        }
    }

    suspend fun clearLastMessageFromConversationByGroup(groupId: Long) {
        clearLastMessageFromConversation {
            mConversationLocalRepository.getConversationByGroupId(groupId)
        }
    }

    /**
     * 加载本地会话列表
     */
    suspend fun loadConversations(): List<ConversationBean> {
        // Reads local conversations only; no remote request is made.
        if (mOwnerUser == null) return emptyList()

        return mConversationLocalRepository
            .getAllConversations()
            .map { it.toConversationBean(mOwnerUser!!.userId) }
    }

    /**
     * 获取所有群信息，并加载远端数据（异步更新）
     */
    suspend fun getAllGroups(): List<GroupBean> {
        if (mOwnerUser == null) return emptyList()

        // Returns the groups not marked dissolved from the database at once and starts a
        // background refresh. Results of that refresh are not part of this return value.
        val list = mGroupLocalRepository.getGroupsByDissolve(false)

        loadRemoteAllGroups()

        return list.map { it.toGroupBean() }
    }

    private fun loadRemoteAllGroups() {
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            loadRemoteAllGroupsTask()
        }
    }

    /**
     * 通知群更新
     *
     * @param groups 群数据
     */
    internal fun notifyGroupUpdate(groups: List<GroupEntity>) {
        // The list is copied under its lock and walked outside it, so a listener can add or remove
        // listeners during the callback without changing the copy being walked.
        val beans = groups.map { it.toGroupBean() }
        synchronized(mGroupsListeners) { mGroupsListeners.toList() }.forEach { it.groupsUpdated(beans) }
    }

    /**
     * 按邀请码获取好友信息（仅本地数据）
     */
    suspend fun getFriendOnlyLocal(inviterCode: String): UserBean? =
        mFriendLocalRepository.getFriendByInviterCode(inviterCode)?.toUserBean()

    /**
     * 获取所有好友信息（仅本地数据，不会启动远程任务）
     */
    suspend fun getAllFriendsOnlyLocal(): List<UserBean> {
        if (mOwnerUser == null) return emptyList()
        return mFriendLocalRepository
            .getAllFriends(mOwnerUser!!.userId)
            .map { it.toUserBean() }
    }




    /**
     * 获取所有好友申请，并在后台刷新远程数据
     */
    suspend fun getAllFriendApplysWithRefresh(): List<FriendApplyBean> {
        // Returns the local applies at once. The background fetch reaches FriendApplyListener
        // instances later, not this return value.
        if (mOwnerUser == null) return emptyList()
        val entities = mFriendApplyLocalRepository.getAllFriendApplys()
        loadRemoteFriendApplyList()
        return entities.map { it.toFriendApplyBean() }
    }

     private fun loadRemoteFriendApplyList() {
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            fetchRemoteFriendApplys()
        }
    }

    /**
     * Runs on an IO coroutine and updates the new-friend listeners once done.
     */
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
        // Passes the peer id, the owner id, the given time and a fixed 50 to the local repository.
        // Returns an empty list without an owner.
        ChatLogUtil.i(TAG,
            "getPrivateMessages conversationUserId:$conversationUserId, lastMessageTime:$lastMessageTime"
        )
        val ownerUser = mOwnerUser ?: return emptyList()
        val ownerUserId = ownerUser.userId
        val messageEntities = mMessageLocalRepository.getPrivateMessages(
            conversationUserId, ownerUserId!!, lastMessageTime, 50
        )
        ChatLogUtil.i(TAG,"getPrivateMessages messageEntities:${messageEntities.size}")
        return messageEntities.map { it.toMessageBean(mOwnerUser!!.userId) }
    }

    /**
     * 获取群聊消息记录
     */
    suspend fun getGroupMessages(
        groupId: Long,
        lastMessageTime: Long?
    ): List<MessageBean<out MessageContent>> {
        ChatLogUtil.i(TAG,"getGroupMessages lastMessageTime:$lastMessageTime")
        // Same fixed count of 50 as private messages, looked up by group id alone; the owner id is
        // only used to build the beans.
        if (mOwnerUser == null) return emptyList()
        val messageEntities =
            mMessageLocalRepository.getGroupMessages(groupId, lastMessageTime, 50)
        ChatLogUtil.i(TAG, "getGroupMessages messageEntities:${messageEntities.size}")
        return messageEntities.map { it.toMessageBean(mOwnerUser!!.userId) }
    }

    /**
     * Every conversation change asks UnreadManager to refresh before the listeners are told.
     */
    override fun conversationUpdated(conversation: ConversationBean) {
        UnreadManager.requestRefresh(true)
        ChatLogUtil.i(TAG, "Conversation updated: $conversation")
        mConversationListeners.forEach { listener ->
            listener.conversationUpdated(conversation)
        }
    }

    override fun conversationRemoved(conversation: ConversationBean) {
        UnreadManager.requestRefresh(true)
        ChatLogUtil.i(TAG, "Conversation removed: $conversation")
        mConversationListeners.forEach { listener ->
            listener.conversationRemoved(conversation)
        }
    }


    /**
     * Serves both batch updates from getAllFriendsWithRefresh and single updates from
     * friendUpdated.
     */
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

    /**
     * Goes to all global friend listeners, then to those registered for this user id.
     * friendRemoved does the same but does not ask UnreadManager to refresh.
     */
    override fun friendUpdated(friend: UserBean) {
        UnreadManager.requestRefresh(true)
        friendsUpdated(listOf(friend))

        mFriendListeners[friend.userId]?.forEach { listener -> listener.friendUpdated(friend) }
    }

    override fun friendRemoved(friend: UserBean) {
        friendsRemoved(listOf(friend))

        mFriendListeners[friend.userId]?.forEach { listener -> listener.friendRemoved(friend) }
    }

    /**
     * The unread refresh is requested at once. The count query and the listener calls happen later
     * on an IO coroutine.
     */
    fun notifyNewFriendApplyCount() {
        UnreadManager.requestRefresh(true)
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            refreshNewFriendApplyCount()
        }
    }


    // The server's applies replace the local rows; apply listeners and the new-friend count follow.
    private suspend fun fetchRemoteFriendApplys() {
        when (val result = mUserRemoteRepository.getFriendApplyList()) {
            is ApiResult.Success -> {
                // An empty server list returns early, so local rows stay as they are and no
                // listener is called.
                if (result.data.isEmpty()) return
                // Listeners get beans built from what saveFriendApplys returns.
                val applys = mFriendApplyLocalRepository.saveFriendApplys(result.data.map { it.toFriendApplyEntity() })
                mFriendApplyListeners.forEach { it.friendApplyUpdated(applys.map { apply -> apply.toFriendApplyBean() }) }
                notifyNewFriendApplyCount()
            }
            is ApiResult.Failure -> handleApiFailure(result)
        }
    }

    // Checked is kept on this device only; the server has no such state.
    private suspend fun markAllFriendApplysCheckedRemotely() {
        mFriendApplyLocalRepository.markAllAsChecked()
        refreshNewFriendApplyCount()
    }

    private suspend fun refreshNewFriendApplyCount() {
        val info = getNewFriendApplyInfo()
        // Both callers run on Dispatchers.IO, so new-friend listeners are called off the main
        // thread.
        mClientNewFriendsListeners.forEach { it.newFriendsChanged(info) }
    }

    internal suspend fun getNewFriendApplyInfo(): NewFriendApplyInfo {
        // The count and the latest unchecked apply come from two separate queries. latest is null
        // when there is no unchecked apply.
        val uncheckedCount = mFriendApplyLocalRepository.getUncheckedApplyCount()
        val latestUncheckedEntity = mFriendApplyLocalRepository.getLatestUncheckedApply()
        val latest = latestUncheckedEntity?.toFriendApplyBean()
        return NewFriendApplyInfo(latest, uncheckedCount)
    }


    /**
     * Each batch is split into RTC signals and normal messages, and the normal ones are routed by
     * command type. Messages of any other command type reach no listener here.
     */
    override fun messageUpdated(messages: List<MessageBean<out MessageContent>>) {
        UnreadManager.requestRefresh(true)
        ChatLogUtil.i(TAG, "Messages updated: ${messages.size}")
        // RTC signalling messages only go to the RTC signal listeners
        val rtcMessages = messages.filter { RTC_SIGNAL_TYPES.contains(it.contentType.code) }
        // The RTC list is copied for each message, so an RTC listener can unregister itself inside
        // onRtcSignal.
        for (message in rtcMessages) {
            mRtcSignalListeners.toList().forEach { listener ->
                listener.onRtcSignal(message)
            }
        }
        val normalMessages = messages.filter { !RTC_SIGNAL_TYPES.contains(it.contentType.code) }
        val disturbMessages = normalMessages

        val privateMessages =
            disturbMessages.filter { it.type == CommandType.PRIVATE_MESSAGE }
        val groupMessages = disturbMessages.filter { it.type == CommandType.GROUP_MESSAGE }

        // Group private messages by the other party: receiver for sent, sender otherwise
        val privateMessagesByRecv =
            privateMessages.groupBy { if (it.direction == MessageDirection.SEND) it.recvId else it.sendId }
        // Private messages with a null peer id reach no per-user listener.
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
        // A message from owner 1 to user 2 reaches listeners for 2 in the loop above and listeners
        // for 1 here.
        privateMessagesBySender.forEach { (userId, messages) ->
            notifyPrivateMessageListeners(userId!!, messages)
        }

        // Group messages by group ID
        val groupMessagesByGroup =
            groupMessages.groupBy { it.groupId }
        // Group messages without a group id are dropped.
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



    /**
     * Messages whose content code is in RTC_SIGNAL_TYPES (the sixteen codes 100 to 107 and 120 to
     * 127) go only to RTC listeners, and processing stops there. Otherwise routing matches the
     * batch version, except that sent private messages are not also delivered under the owner's
     * id.
     */
    override fun messageUpdated(message: MessageBean<out MessageContent>) {

        UnreadManager.requestRefresh(true)

        ChatLogUtil.i(TAG,"Message updated: $message")

        if (message.contentType.code in RTC_SIGNAL_TYPES) {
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
        // The peer is the receiver for sent messages and the sender otherwise. A null peer reaches
        // no listener.
        val id = if (message.direction == MessageDirection.SEND) message.recvId else message.sendId
        id?.let { notifyPrivateMessageListeners(it, listOf(message)) }
    }

    private fun updateNotifyGroupMessage(message: MessageBean<out MessageContent>) {
        val id = message.groupId
        id?.let { notifyGroupMessageListeners(it, listOf(message)) }
    }

    /**
     * Removal notices skip the unread refresh and the RTC filter, and go straight to the peer's or
     * group's listeners.
     */
    override fun messageRemoved(message: MessageBean<out MessageContent>) {
        ChatLogUtil.i(TAG,"Message removed: $message")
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
        val id = if (message.direction == MessageDirection.SEND) message.recvId else message.sendId
        // A null id finds no entry, since every key was added as a non-null Long.
        mPrivateMessageListeners[id]?.forEach {
            it.messageRemoved(message)
        }
    }

    private fun removedNotifyGroupMessage(message: MessageBean<out MessageContent>) {
        mGroupMessageListeners[message.groupId]?.forEach {
            it.messageRemoved(message)
        }
    }

    /**
     * Apply listeners get the single bean first, then the unread count is recomputed in the
     * background.
     */
    override fun friendApplyChanged(friendApplyBean: FriendApplyBean) {
        mFriendApplyListeners.forEach {
            it.friendApplyUpdated(listOf(friendApplyBean))
        }
        notifyNewFriendApplyCount()
    }

    /**
     * Only listeners registered for that group id are told; there is no global list for member
     * changes.
     */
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
        // UnreadManager.beginSync is called here, on disconnect, and at the start of initCore.
        UnreadManager.beginSync()
        ChatLogUtil.i(TAG,"WebSocket is connecting...")
    }

    override fun onConnected(webSocket: IWebSocketClient) {
        ChatLogUtil.i(TAG,"WebSocket connected")
        socketLogin()
    }

    override fun onDisConnected(webSocket: IWebSocketClient) {
        UnreadManager.beginSync()
        ChatLogUtil.i(TAG,"WebSocket disconnected")
    }

    /**
     * An invalid-token error resets the session before the core listener hears of it. That
     * listener therefore sees the owner and managers already cleared.
     */
    override fun onApiError(error: ApiError) {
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
        // Accepts only the owner's own profile; any other user id, or no owner row, returns false.
        // The change is copied into the owner's friend row and into every group member row for
        // that user, with no remote call.
        if (mOwnerUser?.userId != user.userId) return false

        val friendEntity = mFriendLocalRepository.getFriendById(user.userId) ?: return false
        val updatedFriend = friendEntity.update(user)
        mFriendLocalRepository.updateFriend(updatedFriend)

        val members = mGroupMemberLocalRepository
            .getGroupMembersByUserId(user.userId)
            .map { it.update(user) }
        mGroupMemberLocalRepository.updateGroupMembers(members)

        return true
    }

    /**
     * fetchGroupInfo asks MessageManager for the group entity, while getGroupInfoWithRefresh
     * always fetches from remote. Both return null without a MessageManager.
     */
    override suspend fun fetchGroupInfo(groupId: Long): GroupBean? {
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

    /**
     * Returns the current local members and starts a background reload; the reload's result is not
     * part of this return.
     */
    override suspend fun getGroupMembersWithRefresh(groupId: Long): List<GroupMemberBean> {
        reloadGroupMembers(groupId)
        return mGroupMemberLocalRepository.getGroupMembersByGroupId(groupId).map { it.toGroupMemberBean() }
    }

    override suspend fun getGroupMembersNoOwnerOnlyLocal(groupId: Long): List<GroupMemberBean> {
        return mGroupMemberLocalRepository
            .getGroupMembersByGroupId(groupId, listOf(mOwnerUser?.userId ?: 0L))
            .map { it.toGroupMemberBean() }
    }

    /**
     * Dissolve and quit differ only in the remote call and the flag set locally. Both need the
     * group to exist locally first.
     */
    override suspend fun dissolveGroup(groupId: Long): ApiResult<*> {
        return updateGroupStatus(
            groupId,
            { mGroupRemoteRepository.dissolveGroup(groupId) },
            { it.dissolve = true },
            "本地无群信息"
        )
    }



    override suspend fun quitGroup(groupId: Long): ApiResult<*> {
        return updateGroupStatus(
            groupId = groupId,
            remoteCall = { mGroupRemoteRepository.quitGroup(groupId) },
            updateLocal = { it.quit = true },
            errorMessage = "本地无群信息"
        )
    }



    /**
     * Name, notice and remark updates expect the server to return the full group info, which
     * replaces the local row through saveGroup.
     */
    override suspend fun updateGroupName(
        groupId: Long,
        groupName: String
    ): ApiResult<*> {
        return updateGroupInfo(
            remoteCall = { updateGroupNameRemote(groupId, groupName) },
            errorMessage = "服务端未返回群组信息"
        )
    }

    override suspend fun updateGroupNotice(
        groupId: Long,
        groupNotice: String
    ): ApiResult<*> {
        return updateGroupInfo(
            remoteCall = { updateGroupNoticeRemote(groupId, groupNotice) },
            errorMessage = "服务端未返回群组信息"
        )
    }

    override suspend fun updateRemarkGroupName(
        groupId: Long,
        remarkGroupName: String
    ): ApiResult<*> {
        return updateGroupInfo(
            remoteCall = { updateRemarkGroupNameRemote(groupId, remarkGroupName) },
            errorMessage = "服务端未返回群组信息"
        )
    }

    override suspend fun updateRemarkNickName(
        groupId: Long,
        remarkNickName: String
    ): ApiResult<*> {
        val result = updateGroupInfo(
            remoteCall = { updateRemarkNickNameResult(groupId, remarkNickName) },
            errorMessage = "服务端未返回群组信息"
        )
        // The member reload starts whether the update succeeded or failed.
        reloadGroupMembers(groupId)
        return result
    }

    private suspend fun updateGroupStatus(
        groupId: Long,
        remoteCall: suspend () -> ApiResult<*>,
        updateLocal: (GroupEntity) -> Unit,
        errorMessage: String
    ): ApiResult<*> {
        // The local row is checked before the remote call. On success the flag is set on that row,
        // the row is written back, group listeners are told and the conversation is notified. A
        // failure leaves the row untouched.
        val entity = mGroupLocalRepository.getGroupById(groupId)
            ?: return ApiResult.Failure(-1, errorMessage, null)
        return when (val result = remoteCall()) {
            is ApiResult.Success -> {
                updateLocal(entity)
                mGroupLocalRepository.updateGroup(entity)
                groupUpdated(entity.toGroupBean())
                mMessageManager?.notifyConversationByGroup(entity.id)
                ApiResult.Success(true)
            }
            is ApiResult.Failure -> handleApiFailure(result)
        }
    }

    private suspend fun updateGroupInfo(
        remoteCall: suspend () -> ApiResult<GroupInfoResponse>,
        errorMessage: String
    ): ApiResult<*> {
        return when (val result = remoteCall()) {
            is ApiResult.Success -> {
                // A success without data fails with the given message. Otherwise listeners receive
                // the entity that saveGroup returns.
                val data = result.data
                    ?: return ApiResult.Failure(-1, errorMessage, null)
                val saved = mGroupLocalRepository.saveGroup(data.toGroupEntity())
                groupUpdated(saved.toGroupBean())
                mMessageManager?.notifyConversationByGroup(saved.id)
                ApiResult.Success(true)
            }
            is ApiResult.Failure -> handleApiFailure(result)
        }
    }

    /**
     * Reaches per-group listeners only; mGroupsListeners is fed separately through
     * notifyGroupUpdate.
     */
    override fun groupUpdated(group: GroupBean) {
        UnreadManager.requestRefresh(true)
        mGroupListeners[group.groupId]?.forEach { it.groupUpdated(group) }
    }

    override fun groupRemoved(group: GroupBean) {
        mGroupListeners[group.groupId]?.forEach { it.groupRemoved(group) }
    }

    /**
     * Progress values are passed unchanged to every registered file progress listener, in
     * registration order.
     */
    override fun uploadProgress(messageId: Long, progress: Float) {
        mFileProgressListener.forEach { it.uploadProgress(messageId, progress) }
    }

    override fun compressProgress(messageId: Long, progress: Float) {
        mFileProgressListener.forEach { it.compressProgress(messageId, progress) }
    }

}
