package cc.branelin.chat.client

import cc.branelin.chat.client.data.CommandType
import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.data.bean.ConversationBean
import cc.branelin.chat.client.data.bean.FriendApplyBean
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.GroupMemberBean
import cc.branelin.chat.client.data.bean.MessageBean
import cc.branelin.chat.client.data.bean.MsgSenderBean
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.data.message.ForceLogoutMessageData
import cc.branelin.chat.client.data.message.GroupMessageData
import cc.branelin.chat.client.data.message.Message
import cc.branelin.chat.client.data.message.MessageData
import cc.branelin.chat.client.data.message.PrivateMessageData
import cc.branelin.chat.client.data.message.SystemMessageData
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.db.entity.GroupEntity
import cc.branelin.chat.client.db.entity.GroupMemberEntity
import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.ext.toMessageBean
import cc.branelin.chat.client.ext.toMsgSender
import cc.branelin.chat.client.job.GroupAvatarJobManager
import cc.branelin.chat.client.repository.ApiError
import cc.branelin.chat.client.repository.IConversationLocalRepository
import cc.branelin.chat.client.repository.IFileRemoteRepository
import cc.branelin.chat.client.repository.IFriendApplyLocalRepository
import cc.branelin.chat.client.repository.IFriendLocalRepository
import cc.branelin.chat.client.repository.IGroupLocalRepository
import cc.branelin.chat.client.repository.IGroupMemberLocalRepository
import cc.branelin.chat.client.repository.IGroupRemoteRepository
import cc.branelin.chat.client.repository.IMessageLocalRepository
import cc.branelin.chat.client.repository.IMessageRemoteRepository
import cc.branelin.chat.client.repository.IUserRemoteRepository
import cc.branelin.chat.client.repository.impl.ConversationLocalRepository
import cc.branelin.chat.client.repository.impl.FileRemoteRepository
import cc.branelin.chat.client.repository.impl.FriendApplyLocalRepository
import cc.branelin.chat.client.repository.impl.FriendLocalRepository
import cc.branelin.chat.client.repository.impl.GroupLocalRepository
import cc.branelin.chat.client.repository.impl.GroupMemberLocalRepository
import cc.branelin.chat.client.repository.impl.GroupRemoteRepository
import cc.branelin.chat.client.repository.impl.MessageLocalRepository
import cc.branelin.chat.client.repository.impl.MessageRemoteRepository
import cc.branelin.chat.client.repository.impl.UserRemoteRepository
import cc.branelin.chat.client.unread.UnreadManager
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.client.utils.ConversationUpdateDebouncer
import cc.branelin.chat.client.utils.ThrowableUtil
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlin.text.Regex
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONException

// Sets up the manager's listeners, repositories and coroutine scopes, and handles incoming and
// outgoing messages, including saving them locally and dispatching them by command type.
class MessageManager(
    private val ownerUser: FriendEntity,
    private val webSocketManager: WebSocketManager,
    private val friendListener: FriendListener,
    private val messageListener: MessageListener,
    private val conversationListener: MessageConversationListener,
    private val groupListener: GroupListener,
    private val groupMembersListener: GroupMembersListener,
    private val clientCoreListener: ClientCoreListener,
    private val friendApplyListener: FriendApplyListener,
    private val fileProgressListener: FileProgressListener,
) {
    interface FriendListener {
        fun friendUpdated(friend: UserBean)
        fun friendRemoved(friend: UserBean)
    }

    interface MessageListener {
        fun messageUpdated(message: MessageBean<out MessageContent>)
        fun messageUpdated(messages: List<MessageBean<out MessageContent>>)
        fun messageRemoved(message: MessageBean<out MessageContent>)
    }

    interface MessageConversationListener {
        fun conversationUpdated(conversation: ConversationBean)
        fun conversationRemoved(conversation: ConversationBean)
    }

    interface GroupListener {
        fun groupUpdated(group: GroupBean)
        fun groupRemoved(group: GroupBean)
    }

    interface GroupMembersListener {
        fun groupMemberUpdated(groupId: Long, groupMemberBean: List<GroupMemberBean>)
        fun groupMemberRemoved(groupId: Long, groupMemberBean: List<GroupMemberBean>)
    }

    interface FriendApplyListener {
        fun friendApplyChanged(friendApplyBean: FriendApplyBean)
    }

    // 协程异常处理器
    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        handleCoroutineException(throwable)
    }

    // 专用线程池和协程上下文
    private val singleThreadContext: ExecutorCoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    // 协程作用域
    private val messageProcessingScope = CoroutineScope(
        context = singleThreadContext + coroutineExceptionHandler
    )

    // 线程同步锁
    private val messageMutex = Mutex()

    // 每条消息的发送锁
    private val sendLocks = java.util.concurrent.ConcurrentHashMap<String, kotlinx.coroutines.sync.Mutex>()

    // 正在重试的消息 id 集合
    private val retrying = java.util.concurrent.ConcurrentHashMap.newKeySet<Long>()

    // 消息缓存
    private val messageCache = java.util.concurrent.ConcurrentHashMap<String, Message<MessageData>>()

    // 本地存储工具类实例
    private val messageLocalRepository: IMessageLocalRepository = MessageLocalRepository.INSTANCE

    private val messageRemoteRepository: IMessageRemoteRepository = MessageRemoteRepository.INSTANCE

    private val userRemoteRepository: IUserRemoteRepository = UserRemoteRepository.INSTANCE

    private val groupRemoteRepository: IGroupRemoteRepository = GroupRemoteRepository.INSTANCE

    private val groupLocalRepository: IGroupLocalRepository = GroupLocalRepository.INSTANCE

    private val conversationLocalRepository: IConversationLocalRepository = ConversationLocalRepository.INSTANCE

    private val friendLocalRepository: IFriendLocalRepository = FriendLocalRepository.INSTANCE

    private val groupMemberLocalRepository: IGroupMemberLocalRepository = GroupMemberLocalRepository.INSTANCE

    private val fileRemoteRepository: IFileRemoteRepository = FileRemoteRepository.INSTANCE

    private val friendApplyLocalRepository: IFriendApplyLocalRepository = FriendApplyLocalRepository.INSTANCE

    /**
     * A plain LinkedHashMap, so every access is wrapped in synchronized(readySendMessages).
     */
    private val readySendMessages = LinkedHashMap<Long, MessageEntity>()

    private val groupAvatarJobManager = GroupAvatarJobManager(groupLocalRepository)

    fun updatedConversationListener(conversation: ConversationBean) {
        conversationDebouncer.submit(conversation)
    }

    private val conversationDebouncer = ConversationUpdateDebouncer { conversation ->
        conversationListener.conversationUpdated(conversation)
    }

    /**
     * Ids the user cancelled during sending. An id is removed from this set when the same message
     * is pushed again.
     */
    private val cancelledOutgoing = java.util.concurrent.ConcurrentHashMap.newKeySet<Long>()

    private val uploadJobs = java.util.concurrent.ConcurrentHashMap<Long, Job>()

    /**
     * This runs after every property above has been initialised, so the callback never sees an
     * unset field.
     */
    init {
        // 配置消息处理回调
        webSocketManager.setMessageCallback { jsonMessage ->
            handleIncomingMessage(jsonMessage)
        }
    }

    /**
     * Runs the block on the single message thread while holding messageMutex, so incoming messages
     * are handled one at a time. Unread tracking starts before the launch, and its callback runs
     * when the job completes, including when it fails or is cancelled.
     */
    private fun messageProcessingLaunchSafe(block: suspend CoroutineScope.() -> Unit) {
        val unreadTracking = UnreadManager.incomingMessage(ownerUser.id)

        messageProcessingScope.launch {
            messageMutex.withLock { block() }
        }.invokeOnCompletion { unreadTracking() }
    }

    /**
     * Sets the flag first, so pushes that arrive from other threads during teardown return early.
     * The scope is cancelled before its executor is closed. Upload jobs are held in their own map,
     * so they are cancelled here one by one.
     */
    fun onDestory() {
        deliveryDestroyed = true
        stopOfflineSync()
        messageProcessingScope.cancel()
        singleThreadContext.close()
        uploadJobs.values.forEach { it.cancel() }
        uploadJobs.clear()
        MessageDelivery.clear()
        conversationDebouncer.clear()
    }

    fun pushReadySendMessages(message: MessageEntity) {
        if (deliveryDestroyed) return
        // A fresh push clears any earlier cancel mark, so a retried message is not treated as
        // still cancelled.
        cancelledOutgoing.remove(message.id)
        // 发送开始前注册“取消”能力：中断正在进行的上传协程（如仍在上传阶段），并通知 UI 已取消
        MessageDelivery.cancellation[message.id] = {
            cancelledOutgoing.add(message.id)
            uploadJobs.remove(message.id)?.cancel()
            MessageDelivery.cancellation.remove(message.id)
            MessageDelivery.errors[message.id] = "已取消发送，可点击重试"
            updateMessageStatus(message, MessageStatus.SEND_FAIL)
            removeReadySendMessages(message)
        }
        ChatLogUtil.i("MessageManager", "pushReadySendMessages ${message.id} ${message.content}")
        // A message id that is already queued is ignored, which stops the same message being sent
        // twice at once.
        synchronized(readySendMessages) {
            if (readySendMessages.containsKey(message.id)) {
                return
            }
            readySendMessages[message.id] = message
        }

        // 当前不可用状态
        if (!webSocketManager.hasNetwork()) {
            updateMessageStatus(message, MessageStatus.WAITING_NETWORK)
            // 即使当前不可以，也移除掉
            removeReadySendMessages(message)
            return
        }

        // 开始发送
        MessageDelivery.started(message.id)

        asynSendMessage(message)
    }

    private fun removeReadySendMessages(message: MessageEntity) {
        ChatLogUtil.i("MessageManager", "removeReadySendMessages ${message.id} ${message.content}")
        synchronized(readySendMessages) {
            if (readySendMessages.containsKey(message.id)) {
                readySendMessages.remove(message.id)
            }
        }
    }

    private fun asynSendMessage(message: MessageEntity) {
        ChatLogUtil.i("MessageManager", "asynSendMessage ${message.id} ${message.content}")
        when (message.type) {
            CommandType.PRIVATE_MESSAGE.code -> {
                asynSendPrivateMessage(message)
            }
            CommandType.GROUP_MESSAGE.code -> {
                asynSendGroupMessage(message)
            }
            else -> {
                ChatLogUtil.i("MessageManager", "asynSendMessage 未知消息类型 $message")
                return
            }
        }

    }

    /**
     * Only failures thrown by Message.fromJson are caught here. Each cast below assumes the data
     * type matches cmd.
     */
    private fun handleIncomingMessage(jsonMessage: String) {
        ChatLogUtil.i("MessageManager", "handleIncomingMessage ${jsonMessage}")
        val message = try {
            Message.fromJson(jsonMessage)
        } catch (e: Exception) {
            handleMessageParsingError(jsonMessage, e)
            return
        }
        when (message.cmd) {
            CommandType.PRIVATE_MESSAGE -> {
                safeProcessPrivateMessage(message.data as PrivateMessageData)
            }

            CommandType.GROUP_MESSAGE -> {
                safeProcessGroupMessage(message.data as GroupMessageData)
            }

            CommandType.SYSTEM_MESSAGE -> {
                safeProcessSystemMessage(message.data as SystemMessageData)
            }

            CommandType.LOGIN -> {
                handleLogin()
            }

            CommandType.HEARTBEAT -> {
                handleHeartbeat()
            }

            CommandType.FORCE_LOGOUT -> {
                handleForceLogout(message.data as ForceLogoutMessageData)
            }

            else -> {
                handleUnknownCommand(message.cmd)
            }
        }
    }

    private fun handleMessageParsingError(message: String, e: Exception) {
        clientCoreListener.onLog("chat_message_parsing_error", ThrowableUtil.getLog(message, e))
        when (e) {
            is JSONException -> ChatLogUtil.e("MessageManager", "handleIncomingMessage JSON 解析失败: ${e.message}")
            is ClassCastException -> ChatLogUtil.e("MessageManager", "handleIncomingMessage 数据类型转换异常: ${e.message}")
            else -> ChatLogUtil.e("MessageManager", "handleIncomingMessage 未知异常: ${e.message}")
        }
    }

    private fun handleLogin() {
        ChatLogUtil.i("MessageManager", "###################### websocket LOGIN success")
        // Offline messages are pulled before unsent local messages are retried.
        pullOfflineMessages()
        retryAllUnSentMesssages()
    }

    private fun handleHeartbeat() {
        ChatLogUtil.i("MessageManager", "###################### websocket HEARTBEAT success")
    }

    private fun handleForceLogout(logoutMessage: ForceLogoutMessageData) {
        ChatLogUtil.i("MessageManager", "###################### websocket 被强制退出")
        // A forced logout is passed on as a token-invalid API error.
        clientCoreListener.onApiError(ApiError.TokenInvalidError(2003, logoutMessage.message))
    }

    private fun handleUnknownCommand(cmd: CommandType) {
        ChatLogUtil.w("MessageManager", "Unknown or unsupported message type: $cmd")
        clientCoreListener.onLog("unknown_command", "CommandType: $cmd")
    }

    /**
     * Returns null when the command is neither a private nor a group message. The listener hears
     * of the save only when the sender is a FriendEntity or a GroupMemberEntity. For any other
     * sender the message is still saved, but no listener is called.
     */
    suspend fun saveLocalMessage(message: Message<out MessageData>, messageStatus: MessageStatus): MessageEntity? {
        return saveMessageToLocal(message, messageStatus = messageStatus) { localMessageEntity, sender ->
            val msgSenderBean = when (sender) {
                is FriendEntity -> sender.toMsgSender()
                is GroupMemberEntity -> sender.toMsgSender()
                else -> null
            }
            msgSenderBean?.let {
                val messageBean = localMessageEntity.toMessageBean(ownerUser.id, it)
                messageListener.messageUpdated(messageBean)
            }
        }
    }

    /**
     * Runs on Dispatchers.IO in its own scope, outside messageProcessingScope. The message is
     * saved as SENDING before it is queued. If the save returns null, nothing is sent.
     */
    fun sendMessage(message: Message<out MessageData>) {
        CoroutineScope(Dispatchers.IO).launch(context = coroutineExceptionHandler) {
            val messageEntity = saveLocalMessage(message, MessageStatus.SENDING) ?: return@launch
            pushReadySendMessages(messageEntity)
        }
    }

    /**
     * Picks the save path by the command code. The callback receives the saved entity and the
     * resolved sender.
     */
    private suspend fun saveMessageToLocal(
        message: Message<out MessageData>,
        messageStatus: MessageStatus,
        onMessageSaved: (MessageEntity, Any) -> Unit
    ): MessageEntity? = when (message.cmd.code) {
        CommandType.PRIVATE_MESSAGE.code -> savePrivateMessageToLocal(message, messageStatus, onMessageSaved)
        CommandType.GROUP_MESSAGE.code -> saveGroupMessageToLocal(message, messageStatus, onMessageSaved)
        else -> {
            ChatLogUtil.e("MessageManager", "暂不支持的消息类型：${message.toJson()}")
            null
        }
    }

    companion object {
        private const val TAG = "MessageManager"
        private const val PRIVATE_CHAT_BIZ_TYPE = "PRIVATE_CHAT"
        private const val GROUP_CHAT_BIZ_TYPE = "GROUP_CHAT"
        /**
         * Captures the numeric id after the path prefix. For example, "/storage/files/42" gives
         * group 1 = "42".
         */
        private val CLOUD_FILE_ID_PATTERN = """/storage/files/(\d+)""".toRegex()
    }

    /**
     * Written by onDestory and read by pushes running on other threads, so it must be volatile.
     */
    @Volatile
    private var deliveryDestroyed = false

    private var offlineSyncJob: Job? = null
}
