package cc.branelin.chat.client

import android.content.Context
import cc.branelin.chat.client.data.CommandType
import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.data.message.BaseMessageData
import cc.branelin.chat.client.data.message.GroupMessageData
import cc.branelin.chat.client.data.message.LoginMessageData
import cc.branelin.chat.client.data.message.Message
import cc.branelin.chat.client.data.message.PrivateMessageData
import cc.branelin.chat.client.db.DBHelper
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.ext.isSame
import cc.branelin.chat.client.ext.toFriendEntity
import cc.branelin.chat.client.ext.toUserBean
import cc.branelin.chat.client.repository.ApiError
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.unread.UnreadManager
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.client.utils.MessageIdGenerator
import cc.branelin.chat.client.repository.IMRetrofitClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.coroutineScope

object ChatClientManager: IClientManager,
    WebSocketManager.WebSocketManagerListener,
    ClientCoreListener,
    FileProgressListener,
    MessageManager.MessageConversationListener,
    MessageManager.MessageListener,
    MessageManager.FriendListener,
    MessageManager.GroupMembersListener,
    MessageManager.GroupListener,
    MessageManager.FriendApplyListener {

    private const val TAG = "ChatClientManager"

    private var isInited = false

    private var mClientCoreListener: ClientCoreListener? = null

    private var mWebSocketManager: WebSocketManager? = null
    private var mMessageManager: MessageManager? = null

    private var mOwnerUser : UserBean? = null
    val owner: UserBean?
        get() = mOwnerUser

    fun init(
        context: Context,
        clientConfig: ClientConfig,
        dataLoadListener: ClientDataLoadListener?
    ) {
        ChatLogUtil.i(TAG, "init $clientConfig")
        ChatLogUtil.i(TAG, "dataLoadListener $dataLoadListener")
        setContext(context)
        // This flag is set before the background initialisation runs, so it stays true even if
        // that work later fails.
        isInited = true
        // Hosts and headers are set synchronously before the coroutine starts, so the requests
        // made during initBlock already use them.
        IMRetrofitClient.IMApiManager.setAppBaseApiHost(clientConfig.appApiHost)
        IMRetrofitClient.IMApiManager.setImBaseApiHost(clientConfig.imApiHost)
        IMRetrofitClient.IMApiManager.setHttpHeaders(clientConfig.httpHeaders)
        // Failures inside initBlock are only logged by coroutineExceptionHandler and never reach
        // the caller of init.
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            initBlock(context, clientConfig, dataLoadListener)
        }
    }

    /**
     * This only logs the message; it does not retry and does not notify any listener.
     */
    private val coroutineExceptionHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        ChatLogUtil.e(TAG, "Coroutine exception: ${throwable.message}")
    }

    // Core client logic
    private suspend fun initCore(context: Context, user: UserBean, imWSS: String) {
        // Stop the previous login's sync.
        UnreadManager.beginSync()

        // Clean up previous session
        mMessageManager?.onDestory()

        // disconnect
        mWebSocketManager?.disconnectWebSocket()

        // The database must be switched before the owner row is saved and before UnreadManager is
        // bound to DBHelper.IMDataBase, so that both use this user's database.
        DBHelper.switchDatabase(context, user.userId)

        val ownerEntity = saveOrUpdateOwner(user)
        mOwnerUser = ownerEntity.toUserBean()

        // Rebind unread manager to the current user's DB.
        UnreadManager.activate(user.userId, DBHelper.IMDataBase)

        // Initialize WebSocket
        val webSocketManager = WebSocketManager(context, imWSS, this@ChatClientManager)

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
        // The fields are replaced only after both managers are built; until then they still point
        // at the managers destroyed above.
        mWebSocketManager = webSocketManager
        mMessageManager = messageManager
    }

    /**
     * Clearing the HTTP headers also removes the access token, so socketLogin sends nothing until
     * the headers are set again.
     */
    fun doReset() {
        // Reset unread state first.
        UnreadManager.reset()

        //  Release data.
        mOwnerUser = null
        //  Stop messaging
        IMRetrofitClient.IMApiManager.setHttpHeaders(null)

        mMessageManager?.onDestory()
        mMessageManager = null

        mWebSocketManager?.disconnectWebSocket()
        mWebSocketManager = null
    }

    fun pullOfflineMessages() {
        mMessageManager?.pullOfflineMessages()
    }

    // Data loading
    suspend fun loadData(
        dataLoadListener: ClientDataLoadListener?
    ) {
        dataLoadListener?.onLoading()

        ChatLogUtil.e(TAG, "dataLoad started")
        try {
            // coroutineScope makes a failure in any child of loadDataBlock cancel the rest and
            // rethrow here, where it is turned into onLoadFailed.
            coroutineScope {
                loadDataBlock(dataLoadListener)
            }
        }catch (e: Exception) {
            // This fallback is used when the exception carries no message.
            val error = e.message ?: "加载失败"
            dataLoadListener?.onLoadFailed(error)
            ChatLogUtil.e(TAG, "loadData failed: $error")
            // Returning here means onLoadCompleted is never reported after a failure.
            return
        }
        dataLoadListener?.onLoadCompleted()
        ChatLogUtil.e(TAG, "loadData completed")
    }

    private suspend fun loadGroups(
        dataLoadListener: ClientDataLoadListener?
    ) {
        ChatLogUtil.i(TAG, "Loading groups")
        // Load all groups
        val groupResult = mGroupRemoteRepository.getAllGroups()
        // On failure this reports onLoadFailed but does not throw, so the caller carries on as
        // normal.
        handleResult(
            result = groupResult,
            onSuccess = {
                ChatLogUtil.i(TAG, "Groups loaded: ${it.size}")
                mGroupLocalRepository.saveGroups(it)
            },
            onFailure = { code, message, data ->
                handleApiFailure(ApiResult.Failure(code, message, data))
                dataLoadListener?.onLoadFailed("Load groups failed")
            }
        )

    }

    suspend fun refreshFriends() {
        // With a null listener, a failure is reported only through onApiError.
        loadFriends(null)
    }

    private suspend fun loadFriends(
        dataLoadListener: ClientDataLoadListener?
    ) {
        ChatLogUtil.i(TAG, "Loading friends")
        // Load all friends
        val friendResult = mUserRemoteRepository.getFriendList()
        handleResult(
            result = friendResult,
            onSuccess = {
                ChatLogUtil.i(TAG, "Friends loaded: ${it.size}")
                // Replace the cached friend list with the server's.
                mFriendLocalRepository.replaceFriends(it)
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
    private fun handleApiFailure(failure: ApiResult.Failure): ApiResult<Any> {
        ChatLogUtil.e(TAG, "handleApiFailure code: ${failure.code}, message: ${failure.message}")
        mClientCoreListener?.onApiError(ApiError.fromCode(failure.code, failure.message, failure.data))
        // The returned value is a new Failure carrying the same code, message and data; the
        // callers here ignore it.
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
        // When nothing has changed, the cached row is returned and no write is made.
        if (cached.isSame(userBean)) {
            return cached
        }
        val replacement = userBean.toFriendEntity(false)
        mFriendLocalRepository.updateFriend(replacement)
        return replacement
    }

    fun socketLogin() {
        // The key must match the stored header name exactly. With no headers or no token, nothing
        // is sent and nothing is logged.
        val token = IMRetrofitClient.IMApiManager.getHttpHeaders()?.get("accesstoken")
        if (token != null) {
            val loginMessage = Message(
                command = CommandType.LOGIN, data = LoginMessageData(accessToken = token)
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
        // False means only that there is no owner. True means the message was handed to
        // sendMessage, not that it was delivered.
        if (mOwnerUser == null) return false

        val messageData: BaseMessageData = if (isGroup) {
            GroupMessageData(
                fromUserId = mOwnerUser!!.userId,
                voiceUrl = "",
                toAtUserIds = atUserIds.distinct(),
                toGroupId = recipientId,
                msgNo = null,
                messageId = getNewMessageId(),
                messageContentType = messageType,
                messageContent = messageContent,
                messageTime = System.currentTimeMillis()
            )
        } else {
            PrivateMessageData(
                fromUserId = mOwnerUser!!.userId,
                toUserId = recipientId,
                messageId = getNewMessageId(),
                messageContentType = messageType,
                messageContent = messageContent,
                messageTime = System.currentTimeMillis(),
                messageStatus = MessageStatus.UNSEND
            )
        }

        val message = Message(
            command = if (isGroup) CommandType.GROUP_MESSAGE else CommandType.PRIVATE_MESSAGE,
            data = messageData
        )

        sendMessage(message)

        val targetType = if (isGroup) "groupId" else "userId"
        ChatLogUtil.i(TAG, "Sending $messageType message to $targetType: $recipientId")
        return true
    }

}
