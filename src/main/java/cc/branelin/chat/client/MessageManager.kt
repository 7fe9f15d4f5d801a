/*
 * Coordinates a chat client's message traffic between a WebSocket feed, the remote message, user,
 * group and file APIs, and the local repositories. Incoming JSON frames arrive through the socket
 * callback, are parsed, and are routed by command; chat and system payloads are queued onto one
 * single-threaded scope and handled one at a time under a shared mutex, then saved and reported to
 * the listeners and to conversation updates. Outgoing messages enter through
 * pushReadySendMessages, which tracks them in readySendMessages, uploads any local media first,
 * and then submits the send request under a per-conversation lock with a 15 s timeout. Failures
 * mark the message SEND_FAIL, and a retry first asks the server for a receipt so that an accepted
 * message is not sent twice. A LOGIN frame starts an offline pull with backoff and a retry of
 * unsent messages, and onDestory stops these jobs and closes the dedicated thread.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.AudioContent
import cc.branelin.chat.client.data.CommandType
import cc.branelin.chat.client.data.FileContent
import cc.branelin.chat.client.data.ImageContent
import cc.branelin.chat.client.data.KickGroupContent
import cc.branelin.chat.client.data.LoadingContent
import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.data.ModifyGroupNameContent
import cc.branelin.chat.client.data.ModifyGroupNoticeContent
import cc.branelin.chat.client.data.ModifyGroupRemarkNickNameContent
import cc.branelin.chat.client.data.QuitGroupContent
import cc.branelin.chat.client.data.TipTextContent
import cc.branelin.chat.client.data.VideoContent
import cc.branelin.chat.client.data.bean.ConversationBean
import cc.branelin.chat.client.data.bean.FriendApplyBean
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.GroupMemberBean
import cc.branelin.chat.client.data.bean.MessageBean
import cc.branelin.chat.client.data.bean.MsgSenderBean
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.data.cloudReferenceIds
import cc.branelin.chat.client.data.isRtcSignal
import cc.branelin.chat.client.data.message.ApplyFriendData
import cc.branelin.chat.client.data.message.ExtInfo
import cc.branelin.chat.client.data.message.ForceLogoutMessageData
import cc.branelin.chat.client.data.message.GroupMessageData
import cc.branelin.chat.client.data.message.Message
import cc.branelin.chat.client.data.message.MessageData
import cc.branelin.chat.client.data.message.PrivateMessageData
import cc.branelin.chat.client.data.message.SystemMessageData
import cc.branelin.chat.client.db.entity.ConversationEntity
import cc.branelin.chat.client.db.entity.FriendApplyEntity
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.db.entity.GroupEntity
import cc.branelin.chat.client.db.entity.GroupMemberEntity
import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.ext.SYSTEM_FRIEND_TYPE_AI_BUTLER
import cc.branelin.chat.client.ext.createGroupConversationEntity
import cc.branelin.chat.client.ext.createPrivateConversationEntity
import cc.branelin.chat.client.ext.getAudioContent
import cc.branelin.chat.client.ext.getFileContent
import cc.branelin.chat.client.ext.getImageContent
import cc.branelin.chat.client.ext.getVideoContent
import cc.branelin.chat.client.ext.stableClientRequestId
import cc.branelin.chat.client.ext.toConversationBean
import cc.branelin.chat.client.ext.toFriendApplyBean
import cc.branelin.chat.client.ext.toFriendApplyEntity
import cc.branelin.chat.client.ext.toGroupBean
import cc.branelin.chat.client.ext.toGroupEntity
import cc.branelin.chat.client.ext.toGroupMemberBean
import cc.branelin.chat.client.ext.toGroupMembersEntity
import cc.branelin.chat.client.ext.toMessageBean
import cc.branelin.chat.client.ext.toMessageEntity
import cc.branelin.chat.client.ext.toMsgSender
import cc.branelin.chat.client.ext.toSendGroupMessageRequest
import cc.branelin.chat.client.ext.toUserBean
import cc.branelin.chat.client.ext.update
import cc.branelin.chat.client.ext.updateContent
import cc.branelin.chat.client.job.GroupAvatarJobManager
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
import cc.branelin.chat.client.repository.IMessageRemoteRepository
import cc.branelin.chat.client.repository.IUserRemoteRepository
import cc.branelin.chat.client.repository.asynHandleResult
import cc.branelin.chat.client.repository.handleResult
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
import cc.branelin.chat.client.repository.request.SendGroupMessageRequest
import cc.branelin.chat.client.repository.request.SendPrivateMessageRequest
import cc.branelin.chat.client.repository.response.CloudFileDataResponse
import cc.branelin.chat.client.repository.response.ImageDataResponse
import cc.branelin.chat.client.repository.response.SendGroupMessageResponse
import cc.branelin.chat.client.repository.response.SendPrivateMessageResponse
import cc.branelin.chat.client.unread.UnreadManager
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.client.utils.ConversationUpdateDebouncer
import cc.branelin.chat.client.utils.MessageIdGenerator
import cc.branelin.chat.client.utils.PathUtils
import cc.branelin.chat.client.utils.ThrowableUtil
import com.branelin.comm.FileTypeUtils
import com.branelin.comm.FileUtil
import com.branelin.comm.video.VideoProcessorHelper
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import kotlin.text.Regex
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONException
import org.json.JSONObject


// Sets up the manager's listeners, repositories and coroutine scopes, and handles incoming and
// outgoing messages, including saving them locally and dispatching them by command type.
class MessageManager(
    internal val ownerUser: FriendEntity,
    private val webSocketManager: WebSocketManager,
    internal val friendListener: FriendListener,
    internal val messageListener: MessageListener,
    private val conversationListener: MessageConversationListener,
    internal val groupListener: GroupListener,
    internal val groupMembersListener: GroupMembersListener,
    internal val clientCoreListener: ClientCoreListener,
    private val friendApplyListener: FriendApplyListener,
    private val fileProgressListener: FileProgressListener,
) {
    /**
     * Callbacks for friend changes; updateFriendStatus calls friendUpdated, and only after it has
     * stored a changed unbind flag.
     */
    interface FriendListener {
        fun friendUpdated(friend: UserBean)
        fun friendRemoved(friend: UserBean)
    }

    /**
     * The manager calls messageUpdated after each save or status change and messageRemoved after
     * deleteMessage hides a message; beans carry the owner id and a sender built from a friend or
     * a group member.
     */
    interface MessageListener {
        fun messageUpdated(message: MessageBean<out MessageContent>)
        fun messageUpdated(messages: List<MessageBean<out MessageContent>>)
        fun messageRemoved(message: MessageBean<out MessageContent>)
    }

    /**
     * conversationUpdated is not called directly from the manager's own flow;
     * updatedConversationListener routes it through conversationDebouncer.
     */
    interface MessageConversationListener {
        fun conversationUpdated(conversation: ConversationBean)
        fun conversationRemoved(conversation: ConversationBean)
    }

    /**
     * Receives group flag changes (quit, dissolve), new avatars and owner nickname changes as
     * GroupBean snapshots.
     */
    interface GroupListener {
        fun groupUpdated(group: GroupBean)
        fun groupRemoved(group: GroupBean)
    }

    /**
     * Both callbacks take the group id plus the affected members; quit and kick use
     * groupMemberRemoved even though the member row is kept and only flagged quit.
     */
    interface GroupMembersListener {
        fun groupMemberUpdated(groupId: Long, groupMemberBean: List<GroupMemberBean>)
        fun groupMemberRemoved(groupId: Long, groupMemberBean: List<GroupMemberBean>)
    }

    /**
     * Called after a friend-apply record is created or updated from an APPLY_ADD_FRIEND or
     * ADDED_FRIEND system message.
     */
    interface FriendApplyListener {
        fun friendApplyChanged(friendApplyBean: FriendApplyBean)
    }

    // 协程异常处理器
    private val coroutineExceptionHandler = MessageManagerExceptionHandler(CoroutineExceptionHandler, this)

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
    internal val messageLocalRepository: IMessageLocalRepository = MessageLocalRepository.INSTANCE

    /**
     * Each repository is taken from its INSTANCE field, so every MessageManager works against the
     * same repository objects.
     */
    internal val messageRemoteRepository: IMessageRemoteRepository = MessageRemoteRepository.INSTANCE

    private val userRemoteRepository: IUserRemoteRepository = UserRemoteRepository.INSTANCE

    private val groupRemoteRepository: IGroupRemoteRepository = GroupRemoteRepository.INSTANCE

    internal val groupLocalRepository: IGroupLocalRepository = GroupLocalRepository.INSTANCE

    internal val conversationLocalRepository: IConversationLocalRepository = ConversationLocalRepository.INSTANCE

    internal val friendLocalRepository: IFriendLocalRepository = FriendLocalRepository.INSTANCE

    internal val groupMemberLocalRepository: IGroupMemberLocalRepository = GroupMemberLocalRepository.INSTANCE

    private val fileRemoteRepository: IFileRemoteRepository = FileRemoteRepository.INSTANCE

    private val friendApplyLocalRepository: IFriendApplyLocalRepository = FriendApplyLocalRepository.INSTANCE

    /**
     * Ids of outgoing messages currently in the send pipeline, guarded by synchronized on the map
     * itself; pushReadySendMessages refuses an id already present and retryMessageToSend skips
     * one. Entries leave on success (updateAndNotify*), on failure, on cancel, or at once when
     * there is no network.
     */
    private val readySendMessages = LinkedHashMap<Long, MessageEntity>()

    /**
     * Builds group avatars from member lists; results come back through the callback passed in
     * generatorGroupAvatarAsync.
     */
    private val groupAvatarJobManager = GroupAvatarJobManager(groupLocalRepository)

    /**
     * Every conversation update from the manager's own flow goes through here, so the listener
     * receives what the debouncer releases rather than every individual call;
     * notifyConversationByFriend and notifyConversationByGroup bypass it.
     */
    fun updatedConversationListener(conversation: ConversationBean) {
        conversationDebouncer.submit(conversation)
    }

    /**
     * Holds pending conversation updates until it forwards them to conversationListener; onDestory
     * clears it.
     */
    private val conversationDebouncer = ConversationUpdateDebouncer { conversation ->
        conversationListener.conversationUpdated(conversation)
    }

    /**
     * Ids the user cancelled during sending; the upload jobs and
     * sendPrivateMessage/sendGroupMessage check it before doing any work, and
     * pushReadySendMessages removes the id when the message is pushed again.
     */
    private val cancelledOutgoing = java.util.concurrent.ConcurrentHashMap.newKeySet<Long>()

    /**
     * The running upload coroutine per message id, so the cancel action can interrupt it; each job
     * removes its own entry when it completes.
     */
    private val uploadJobs = java.util.concurrent.ConcurrentHashMap<Long, Job>()

    /**
     * Registered in init, after the fields declared above it, so a frame arriving at once finds
     * the processing scope, mutex and repositories already set.
     */
    init {
        // 配置消息处理回调
        webSocketManager.setMessageCallback { jsonMessage ->
            handleIncomingMessage(jsonMessage)
        }
    }

    /**
     * Queues block on the single-threaded scope. One thread alone does not serialize suspending
     * blocks, which is why the safeProcess* callers also take messageMutex.
     * UnreadManager.incomingMessage is called before the launch and returns an action that
     * invokeOnCompletion runs however the job ends: normally, with an error, or by cancellation.
     */
    private fun messageProcessingLaunchSafe(block: suspend CoroutineScope.() -> Unit) {
        val unreadTracking = UnreadManager.incomingMessage(ownerUser.id)

        messageProcessingScope.launch {
            MessageProcessingLaunchSafe(block, this@MessageManager)(this)
        }.invokeOnCompletion { unreadTracking() }
    }

    /**
     * Order matters: deliveryDestroyed is set first so that upload, send and confirm coroutines
     * already queued bail out when they check it, and the processing scope is cancelled before its
     * executor is closed. Launches on the cancelled scope do nothing afterwards, and the flag is
     * never set back to false.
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

    /**
     * Entry point for an outgoing message that has already been saved locally; the retry paths
     * save it with UNSEND before calling. It registers the cancel action first, then applies the
     * duplicate guard, checks the network, and hands off to the type-specific sender, which
     * returns at once.
     */
    fun pushReadySendMessages(message: MessageEntity) {
        if (deliveryDestroyed) return
        // A fresh push clears an earlier cancel mark; if the mark stayed, sendPrivateMessage and
        // sendGroupMessage would drop the re-sent message at their first check.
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
        ChatLogUtil.i(TAG, "pushReadySendMessages ${message.id} ${message.content}")
        // Duplicate guard: a second push for an id that is already in flight returns here and
        // leaves the first send to finish.
        synchronized(readySendMessages) {
            if (readySendMessages.containsKey(message.id)) {
                return
            }
            readySendMessages[message.id] = message
        }

        // 当前不可用状态
        if (!webSocketManager.hasNetwork()) {
            // Without network the message is parked as WAITING_NETWORK and dropped from the ready
            // map, so a later retryMessageToSend is not stopped by the in-flight check.
            updateMessageStatus(message, MessageStatus.WAITING_NETWORK)
            // 即使当前不可以，也移除掉
            removeReadySendMessages(message)
            return
        }

        // 开始发送
        MessageDelivery.started(message.id)

        // Returns at once; the uploads and the send request run in IO coroutines launched further
        // down the chain.
        asynSendMessage(message)
    }

    /**
     * Removing an id that is not present is a no-op, so success, failure and cancel paths can all
     * call this without coordinating.
     */
    private fun removeReadySendMessages(message: MessageEntity) {
        ChatLogUtil.i(TAG, "removeReadySendMessages ${message.id} ${message.content}")
        synchronized(readySendMessages) {
            if (readySendMessages.containsKey(message.id)) {
                readySendMessages.remove(message.id)
            }
        }
    }

    /**
     * Routes on the command code stored in message.type. Only PRIVATE_MESSAGE and GROUP_MESSAGE
     * have senders; any other code is only logged.
     */
    private fun asynSendMessage(message: MessageEntity) {
        ChatLogUtil.i(TAG, "asynSendMessage ${message.id} ${message.content}")
        when (message.type) {
            CommandType.PRIVATE_MESSAGE.code -> {
                asynSendPrivateMessage(message)
            }
            CommandType.GROUP_MESSAGE.code -> {
                asynSendGroupMessage(message)
            }
            else -> {
                ChatLogUtil.i(TAG, "asynSendMessage 未知消息类型 $message")
                return
            }
        }

    }

    /**
     * Called on whatever thread the socket delivers on. It only parses and routes; chat and system
     * payloads are queued onto the processing scope. A frame that fails to parse is reported
     * through handleMessageParsingError and then dropped.
     */
    private fun handleIncomingMessage(jsonMessage: String) {
        ChatLogUtil.i(TAG, "handleIncomingMessage ${jsonMessage}")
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

            // LOGIN starts the offline pull and the retry of unsent messages; each launches its
            // own coroutine, so the two run concurrently rather than one after the other.
            CommandType.LOGIN -> {
                handleLogin()
            }

            CommandType.HEARTBEAT -> {
                handleHeartbeat()
            }

            // A forced logout reaches the app as a token-invalid ApiError that carries the
            // server's message text.
            CommandType.FORCE_LOGOUT -> {
                handleForceLogout(message.data as ForceLogoutMessageData)
            }

            else -> {
                handleUnknownCommand(message.cmd)
            }
        }
    }

    /**
     * Reports the raw frame together with the exception through onLog, then writes a log line
     * chosen by the exception's class.
     */
    private fun handleMessageParsingError(message: String, e: Exception) {
        clientCoreListener.onLog(LOG_KEY_CHAT_MESSAGE_PARSING_ERROR, ThrowableUtil.getLog(message, e))
        when (e) {
            is JSONException -> ChatLogUtil.e(TAG, "handleIncomingMessage JSON 解析失败: ${e.message}")
            is ClassCastException -> ChatLogUtil.e(TAG, "handleIncomingMessage 数据类型转换异常: ${e.message}")
            else -> ChatLogUtil.e(TAG, "handleIncomingMessage 未知异常: ${e.message}")
        }
    }

    private fun handleLogin() {
        ChatLogUtil.i(TAG, "###################### websocket LOGIN success")
        pullOfflineMessages()
        retryAllUnSentMesssages()
    }

    private fun handleHeartbeat() {
        ChatLogUtil.i(TAG, "###################### websocket HEARTBEAT success")
    }

    private fun handleForceLogout(logoutMessage: ForceLogoutMessageData) {
        ChatLogUtil.i(TAG, "###################### websocket 被强制退出")
        clientCoreListener.onApiError(ApiError.TokenInvalidError(ApiError.TOKEN_INVALID, logoutMessage.message))
    }

    /**
     * Commands with no handler are logged and reported through onLog, but nothing else happens to
     * them.
     */
    private fun handleUnknownCommand(cmd: CommandType) {
        ChatLogUtil.w(TAG, "Unknown or unsupported message type: $cmd")
        clientCoreListener.onLog(LOG_KEY_CHAT_MESSAGE_COMMAND_UNKNOWN, "CommandType: $cmd")
    }

    /**
     * Stores a message locally and shows it without sending it. It returns null when the command
     * is neither private nor group, or when the participants cannot be resolved. The listener
     * fires only for a FriendEntity or GroupMemberEntity sender, which are the types the private
     * and group savers pass.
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
     * Runs on a fresh IO scope that is not tied to the manager, so onDestory does not cancel work
     * started here; uncaught errors go to coroutineExceptionHandler.
     */
    fun sendMessage(message: Message<out MessageData>) {
        CoroutineScope(Dispatchers.IO).launch(context = coroutineExceptionHandler) {
            processSendMessage(message)
        }
    }

    /**
     * Picks the saver by command code. onMessageSaved receives the saved entity and the resolved
     * sender typed as Any?, and it runs only after the conversation has been created or updated.
     */
    private suspend fun saveMessageToLocal(
        message: Message<out MessageData>,
        messageStatus: MessageStatus,
        onMessageSaved: (MessageEntity, Any?) -> Unit
    ): MessageEntity? = when (message.cmd.code) {
        CommandType.PRIVATE_MESSAGE.code -> savePrivateMessageToLocal(message, messageStatus, onMessageSaved)
        CommandType.GROUP_MESSAGE.code -> saveGroupMessageToLocal(message, messageStatus, onMessageSaved)
        else -> {
            ChatLogUtil.e(TAG, "暂不支持的消息类型：${message.toJson()}")
            null
        }
    }

    companion object {
        private const val TAG = "MessageManager"
        private const val BIZ_TYPE_PRIVATE_CHAT = "PRIVATE_CHAT"
        private const val BIZ_TYPE_GROUP_CHAT = "GROUP_CHAT"
        /**
         * Captures the digits after "/storage/files/"; for example,
         * ".../storage/files/12345/a.jpg" yields 12345.
         */
        private val CLOUD_FILE_ID_PATTERN = """/storage/files/(\d+)""".toRegex()
    }

    /**
     * Volatile because onDestory writes it while upload, send and confirmLater coroutines on IO
     * threads read it; no code path sets it back to false.
     */
    @Volatile
    private var deliveryDestroyed = false

    private var offlineSyncJob: Job? = null

    /**
     * Resolves both ends as friends, saves the entity built from the data with the given status,
     * and keys the conversation by the receiver. For a message the owner sends, the receiver is
     * the friend. Data that is not PrivateMessageData returns null before any lookup.
     */
    private suspend fun savePrivateMessageToLocal(
        message: Message<out MessageData>,
        messageStatus: MessageStatus,
        onMessageSaved: (MessageEntity, Any?) -> Unit
    ): MessageEntity? {
        val messageData = message.data as? PrivateMessageData ?: return null

        // onlyLocal=true still falls back to a remote fetch when the friend is not stored locally.
        val receiver = getFriendEntity(messageData.recvId, true)
        val sender = getFriendEntity(messageData.sendId, true)

        if (receiver == null || sender == null) {
            ChatLogUtil.e(TAG, "私聊消息：发送者或接收者本地不存在")
            return null
        }

        val messageEntity = messageLocalRepository.saveMessage(
            messageData.toMessageEntity(messageStatus)
        )

        createOrUpdateConversation(
            friend = receiver,
            messageEntity = messageEntity,
            isExistMessage = false
        )

        onMessageSaved(messageEntity, sender)

        return messageEntity
    }

    /**
     * The sender must resolve to a group member row, either a stored one or one found after
     * getGroupMemberEntity has refetched the member list.
     */
    private suspend fun saveGroupMessageToLocal(
        message: Message<out MessageData>,
        messageStatus: MessageStatus,
        onMessageSaved: (MessageEntity, Any?) -> Unit
    ): MessageEntity? {
        val messageData = message.data as? GroupMessageData ?: return null

        val group = getGroupEntity(messageData.groupId)
        val sender = getGroupMemberEntity(messageData.groupId, messageData.sendId)

        if (group == null || sender == null) {
            ChatLogUtil.e(TAG, "群聊消息：群组或发送者本地不存在")
            return null
        }

        val messageEntity = messageLocalRepository.saveMessage(
            messageData.toMessageEntity(messageStatus)
        )

        createOrUpdateConversation(
            group = group,
            messageEntity = messageEntity
        )

        onMessageSaved(messageEntity, sender)

        return messageEntity
    }

    /**
     * The retrying set stops concurrent retries of one id: add returns false while a retry is
     * running, and finally releases the id on every exit, early returns included. The server
     * receipt is checked before resending, so a message the server already accepted, for example
     * one whose send timed out in submit, is marked SENDED instead of being sent again.
     */
    suspend fun retryMessageToSend(messageId: Long) {
        if (!retrying.add(messageId)) {
            return
        }
        try {
            val messageEntity = messageLocalRepository.getMessageById(messageId) ?: return
            // Statuses from which a message may be sent again
            if (messageEntity.status !in listOf(0, 4, 8, 9)) {
                return
            }
            if (synchronized(readySendMessages) { readySendMessages.containsKey(messageId) }) {
                return
            }

            if (!webSocketManager.hasNetwork()) {
                updateMessageStatus(messageEntity, MessageStatus.WAITING_NETWORK)
                return
            }

            // A confirmed receipt has already saved the server id and the SENDED status, so
            // nothing is resent.
            if (confirmReceipt(messageEntity)) {
                return
            }

            // Messages of any other command type pass every check above but are not resent.
            when (messageEntity.type) {
                CommandType.PRIVATE_MESSAGE.code -> handlePrivateMessageRetry(messageEntity)
                CommandType.GROUP_MESSAGE.code -> handleGroupMessageRetry(messageEntity)
            }
        } finally {
            retrying.remove(messageId)
        }
    }


    /**
     * Asks the server, by stable client request id, whether it accepted the message; the type is
     * "group" when groupId is set. Timeouts, failures, a non-numeric id, an id of 0 or below, or
     * an unconfirmed receipt all return false. On success the message is rewritten with the server
     * id, SENDED and the server sendTime (the local one if absent); for example, an id of "987"
     * becomes update(987, SENDED, …).
     */
    private suspend fun confirmReceipt(message: MessageEntity): Boolean {
        val receiptType = if (message.groupId != null) "group" else "private"
        val result = withTimeoutOrNull(15_000) {
            messageRemoteRepository.receipt(receiptType, message.stableClientRequestId())
        } ?: return false
        val data = (result as? ApiResult.Success)?.data
        val id = data?.id?.toLongOrNull() ?: return false
        if (!data.confirmed || id <= 0) return false
        val updated = message.update(id, MessageStatus.SENDED, data.sendTime ?: message.sendTime)
        if (message.groupId != null) updateAndNotifyGroupMessage(updated) else updateAndNotifyPrivateMessage(updated)
        MessageDelivery.finished(message.id)
        return true
    }

    /**
     * Makes up to three receipt checks 5 s apart, at about 5, 10 and 15 s after the call. It stops
     * early if the manager is destroyed, the message is gone, its status is no longer CONFIRMING,
     * or a receipt is confirmed. A check made without network is skipped but still counts toward
     * the three.
     */
    internal fun confirmLater(message: MessageEntity) {
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            repeat(3) {
                delay(5_000)
                if (deliveryDestroyed) return@launch
                val current = messageLocalRepository.getMessageById(message.id) ?: return@launch
                if (current.status != MessageStatus.CONFIRMING.code) return@launch
                if (webSocketManager.hasNetwork() && confirmReceipt(current)) return@launch
            }
        }
    }

    /**
     * The key combines the command code with the group or receiver id, so a group with id 42 and a
     * private chat with user 42 get different locks. The lock is held for the whole request, up to
     * 15 s, so a slow send delays the next send in that conversation. A timeout becomes
     * Failure(-2); other exceptions propagate. Mutexes stay in sendLocks once they are created.
     */
    private suspend fun <T> submit(message: MessageEntity, request: suspend () -> ApiResult<T>): ApiResult<T> {
        // Sends within one conversation are serialized by a per-conversation lock
        val key = "${message.type}:${message.groupId ?: message.recvId}"
        return sendLocks.getOrPut(key) { Mutex() }.withLock {
            MessageDelivery.started(message.id)
            try {
                withTimeout(15_000) { request() }
            } catch (_: TimeoutCancellationException) {
                ApiResult.Failure(-2, "发送结果待确认", null)
            }
        }
    }



    /**
     * Checks the receiver id, resolves both friends, applies the text-only rule for the AI
     * assistant account, then saves the message as UNSEND, shows it, and pushes it into the send
     * pipeline.
     */
    private suspend fun handlePrivateMessageRetry(messageEntity: MessageEntity) {
        val receiverId = messageEntity.recvId ?: run {
            handleError(messageEntity, "消息接收者不存在")
            return
        }
        val receiver = getFriendEntity(receiverId, true)
        val sender = getFriendEntity(messageEntity.sendId, true)
        if (receiver == null || sender == null) {
            val errMsg = if (receiver == null) "消息接收者在本地不存在：${receiverId}" else "消息发送者本地不存在：${messageEntity.sendId}"
            handleError(messageEntity, errMsg)
            return
        }
        // The AI assistant account only accepts text messages (content type 0)
        if (receiver.inviterCode == SYSTEM_FRIEND_TYPE_AI_BUTLER && messageEntity.contentType != MessageContentType.TEXT.code) {
            val failMessage = messageLocalRepository.saveMessage(messageEntity.update(MessageStatus.SEND_FAIL))
            messageListener.messageUpdated(failMessage.toMessageBean(ownerUser.id, sender.toMsgSender()))
            // Passing null routes the text to onApiError as a general error; the message itself
            // was saved as SEND_FAIL and shown just above.
            handleError(null, "AI 管家目前仅支持文字消息，请删除后改发文字")
            return
        }

        // Resetting to UNSEND before the push shows the message as sending again.
        val readMessage = messageLocalRepository.saveMessage(messageEntity.update(MessageStatus.UNSEND))

        messageListener.messageUpdated(readMessage.toMessageBean(ownerUser.id, sender.toMsgSender()))
        pushReadySendMessages(readMessage)
    }

    /**
     * Same steps as the private retry, but it resolves the group and the sending member, and it
     * also refreshes the group conversation before pushing.
     */
    private suspend fun handleGroupMessageRetry(messageEntity: MessageEntity) {
        ChatLogUtil.e(TAG, "############ handleGroupMessageRetry $messageEntity")
        val groupId = messageEntity.groupId ?: run {
            handleError(messageEntity, "消息群信息不存在")
            return
        }
        val group = getGroupEntity(groupId)
        val member = getGroupMemberEntity(groupId, messageEntity.sendId)
        if (group == null || member == null) {
            val errMsg = if (group == null) "消息群组在本地不存在：${groupId}" else "消息发送者本地不存在：${messageEntity.sendId}"
            handleError(messageEntity, errMsg )
            return
        }
        val readMessage = messageLocalRepository.saveMessage(messageEntity.update(MessageStatus.UNSEND))
        createOrUpdateConversation(group, readMessage)
        messageListener.messageUpdated(readMessage.toMessageBean(ownerUser.id, member.toMsgSender()))
        pushReadySendMessages(readMessage)
    }

    /**
     * With a null entity the text goes to onApiError. Otherwise it records the text in
     * MessageDelivery.errors, launches the SEND_FAIL status update, and removes the message from
     * the ready map, which lets a later push through.
     */
    suspend fun handleError(messageEntity: MessageEntity?, errorMessage: String) {
        ChatLogUtil.e(TAG, errorMessage)
        if (messageEntity == null) {
            clientCoreListener.onApiError(ApiError.fromCode(-1, errorMessage, null))
        } else {
            MessageDelivery.errors[messageEntity.id] = errorMessage
            updateMessageStatus(messageEntity, MessageStatus.SEND_FAIL)
            removeReadySendMessages(messageEntity)
        }
    }

    /**
     * Removes the row through deleteMessage on the repository, unlike the public deleteMessage,
     * which only hides it.
     */
    private suspend fun deleteAbandonMessage(messageEntity: MessageEntity) {
        messageLocalRepository.deleteMessage(messageEntity)
    }

    /**
     * The job starts lazily so that it is stored in uploadJobs before it can run; otherwise a fast
     * upload could finish and remove its entry before the put, leaving a stale job. It checks the
     * destroy and cancel flags first, forwards progress as a float percentage, and converts the
     * result into the callback, which runs on the IO thread.
     */
    private fun uploadImage(
        messageId: Long,
        imagePath: String,
        bizType: String,
        callback: (ApiResult<ImageDataResponse>) -> Unit
    ) {
        val job = CoroutineScope(Dispatchers.IO).launch(
            coroutineExceptionHandler,
            CoroutineStart.LAZY,
        ) {
            if (deliveryDestroyed || messageId in cancelledOutgoing) return@launch
            val file = File(imagePath)
            val result = fileRemoteRepository.imageUpload(file, bizType) { progress ->
                ChatLogUtil.d(MessageManager.TAG, "uploadImage -> progress: $progress%")
                fileProgressListener.uploadProgress(messageId, progress.toFloat())
            }
            handleResult(
                result,
                { data -> callback(ApiResult.Success(data)) },
                { code, msg, data -> callback(ApiResult.Failure(code, msg, data)) }
            )
        }
        uploadJobs[messageId] = job
        // The two-argument remove deletes the entry only while it still maps to this job. In
        // uploadVideoWithThumb the video upload replaces the thumbnail's entry from inside the
        // thumbnail callback, and the thumbnail job's later completion then leaves the video job
        // in place.
        job.invokeOnCompletion { uploadJobs.remove(messageId, job) }
        job.start()
    }

    /**
     * Same lazy registration and cancel checks as uploadImage, but it calls fileUpload and returns
     * a CloudFileDataResponse.
     */
    private fun uploadFile(
        messageId: Long,
        filePath: String,
        bizType: String,
        callback: (ApiResult<CloudFileDataResponse>) -> Unit
    ) {
        val job = CoroutineScope(Dispatchers.IO).launch(
            coroutineExceptionHandler,
            CoroutineStart.LAZY,
        ) {
            if (deliveryDestroyed || messageId in cancelledOutgoing) return@launch
            ChatLogUtil.i(TAG, "uploadFile -> filePath:$filePath")
            val file = File(filePath)
            val result = fileRemoteRepository.fileUpload(file, bizType) { progress ->
                ChatLogUtil.d(MessageManager.TAG, "uploadFile -> progress: $progress%")
                fileProgressListener.uploadProgress(messageId, progress.toFloat())
            }
            handleResult(
                result,
                { data -> callback(ApiResult.Success(data)) },
                { code, msg, data -> callback(ApiResult.Failure(code, msg, data)) }
            )
        }
        uploadJobs[messageId] = job
        job.invokeOnCompletion { uploadJobs.remove(messageId, job) }
        job.start()
    }

    /**
     * Marks the message SEND_FAIL, stores msg as its error text, drops the cancel action because
     * there is no upload left to interrupt, and frees the id in the ready map.
     */
    private fun handleUploadFailure(
        messageEntity: MessageEntity,
        code: Int,
        msg: String,
        data: String?
    ) {
        ChatLogUtil.e(TAG, "$msg: $msg")
        updateMessageStatus(messageEntity, MessageStatus.SEND_FAIL)
        MessageDelivery.errors[messageEntity.id] = msg
        MessageDelivery.cancellation.remove(messageEntity.id)
        removeReadySendMessages(messageEntity)
    }

    // ─────────────────────────────────────────────────────────────
    // Send private message — route by message type
    // ─────────────────────────────────────────────────────────────
    private fun asynSendPrivateMessage(messageEntity: MessageEntity) {
        // Text-like content types are sent at once; media types first secure cloud file
        // references, uploading when the source is a local path, and then send with the collected
        // cloud file ids.
        when (MessageContentType.fromType(messageEntity.contentType)) {
            MessageContentType.TEXT,
            MessageContentType.DYNAMIC_POST,
            MessageContentType.PRODUCT,
            MessageContentType.CONTACT_CARD -> {
                ChatLogUtil.i(
                    TAG, "asynSendGroupMessage -> text message"
                )
                sendPrivateMessage(messageEntity)
            }

            MessageContentType.IMAGE -> handleImageMessage(messageEntity, BIZ_TYPE_PRIVATE_CHAT) { e, ids ->
                sendPrivateMessage(e, ids)
            }
            MessageContentType.VIDEO -> handleVideoMessage(messageEntity, BIZ_TYPE_PRIVATE_CHAT) { e, ids ->
                sendPrivateMessage(e, ids)
            }
            MessageContentType.AUDIO -> handleAudioMessage(messageEntity, BIZ_TYPE_PRIVATE_CHAT) { e, ids ->
                sendPrivateMessage(e, ids)
            }
            MessageContentType.FILE -> handleFileMessage(messageEntity, BIZ_TYPE_PRIVATE_CHAT) { e, ids ->
                sendPrivateMessage(e, ids)
            }

            else -> ChatLogUtil.e(TAG, "不支持的消息类型: ${messageEntity.type}")
        }
    }

    // ─────────────────────────────────────────────────────────────
    // Send group message — route by message type
    // ─────────────────────────────────────────────────────────────
    private fun asynSendGroupMessage(messageEntity: MessageEntity) {
        // Same routing as asynSendPrivateMessage, but with the group bizType and sendGroupMessage
        // as the final step.
        when (MessageContentType.fromType(messageEntity.contentType)) {
            MessageContentType.TEXT,
            MessageContentType.DYNAMIC_POST,
            MessageContentType.PRODUCT,
            MessageContentType.CONTACT_CARD -> {
                ChatLogUtil.i(
                    TAG, "asynSendGroupMessage -> text message"
                )

                sendGroupMessage(messageEntity)
            }

            MessageContentType.IMAGE -> handleImageMessage(messageEntity, BIZ_TYPE_GROUP_CHAT) { e, ids ->
                sendGroupMessage(e, ids)
            }
            MessageContentType.VIDEO -> handleVideoMessage(messageEntity, BIZ_TYPE_GROUP_CHAT) { e, ids ->
                sendGroupMessage(e, ids)
            }
            MessageContentType.AUDIO -> handleAudioMessage(messageEntity, BIZ_TYPE_GROUP_CHAT) { e, ids ->
                sendGroupMessage(e, ids)
            }
            MessageContentType.FILE -> handleFileMessage(messageEntity, BIZ_TYPE_GROUP_CHAT) { e, ids ->
                sendGroupMessage(e, ids)
            }

            else -> ChatLogUtil.e(TAG, "不支持的消息类型: ${messageEntity.type}")
        }
    }

    // ─────────────────────────────────────────────────────────────
    // Image message — upload then send, or send directly if URL
    // ─────────────────────────────────────────────────────────────
    private fun extractCloudFileIds(vararg urls: String?): List<Long> = urls
        .mapNotNull { url ->
            url?.let {
                // For example, an origin URL and a thumb URL that both contain "/storage/files/77"
                // give [77] after distinct; nulls, URLs without the pattern, and digit runs that
                // overflow Long (toLongOrNull returns null) are skipped.
                CLOUD_FILE_ID_PATTERN.find(it)?.groupValues?.getOrNull(1)?.toLongOrNull()
            }
        }
        .distinct()

    /**
     * Three cases, tried in order: existing cloud references are sent as they are; a network
     * origin URL is sent with its stored ids plus any parsed from the origin and thumb URLs;
     * otherwise the local file is uploaded, and the content is replaced with the server URLs and
     * the new id before sending.
     */
    private fun handleImageMessage(
        messageEntity: MessageEntity,
        bizType: String,
        onSuccess: (MessageEntity, List<Long>) -> Unit
    ) {
        val imageContent = messageEntity.getImageContent()
        val cloudFileIds = imageContent.cloudReferenceIds()
        if (cloudFileIds.isNotEmpty()) {
            onSuccess(messageEntity, cloudFileIds)
            return
        }
        if (PathUtils.isNetworkUrl(imageContent.originUrl)) {
            onSuccess(
                messageEntity,
                (imageContent.cloudFileIds.orEmpty() + extractCloudFileIds(
                    imageContent.originUrl,
                    imageContent.thumbUrl
                )).distinct()
            )
        } else {
            uploadImage(messageEntity.id, imageContent.originUrl, bizType) { result ->
                asynHandleResult(result, {
                    it ?: return@asynHandleResult
                    // When the server returns no cloudFileId, the message is sent with an empty id
                    // list.
                    val ids = listOfNotNull(it.cloudFileId)
                    val updated = messageEntity.updateContent(
                        ImageContent(it.originUrl, it.thumbUrl, ids)
                    )
                    onSuccess(updated, ids)
                }) { code, msg, data ->
                    handleUploadFailure(messageEntity, code, msg, data)
                }
            }
        }
    }

    // ─────────────────────────────────────────────────────────────
    // Video message — upload thumb + compress + send, or send directly
    // ─────────────────────────────────────────────────────────────
    private fun handleVideoMessage(
        messageEntity: MessageEntity,
        bizType: String,
        onSuccess: (MessageEntity, List<Long>) -> Unit
    ) {
        // Same first two cases as images. A local video is compressed first and then uploaded
        // together with its thumbnail; compression progress goes to compressProgress, while upload
        // progress goes to uploadProgress through the upload helpers.
        val videoContent = messageEntity.getVideoContent()
        val cloudFileIds = videoContent.cloudReferenceIds()
        if (cloudFileIds.isNotEmpty()) {
            onSuccess(messageEntity, cloudFileIds)
        } else if (PathUtils.isNetworkUrl(videoContent.videoUrl)) {
            onSuccess(
                messageEntity,
                (videoContent.cloudFileIds.orEmpty() + extractCloudFileIds(
                    videoContent.videoUrl,
                    videoContent.thumbUrl
                )).distinct()
            )
        } else {
            VideoProcessorHelper.compress(
                ChatClientManager.context,
                videoContent.videoUrl,
                object : VideoProcessorHelper.ProcessorCallback {
                    override fun onStart() {
                        //NO-OP
                    }

                    override fun onProgress(progress: Float) {
                        fileProgressListener.compressProgress(messageEntity.id, progress)
                    }

                    // A null compressed path falls back to the original video path, so the upload
                    // still has a file to send.
                    override fun onSuccess(compressedPath: String?) {
                        val content = VideoContent(
                            videoUrl = compressedPath ?: videoContent.videoUrl,
                            thumbUrl = videoContent.thumbUrl
                        )
                        uploadVideoWithThumb(messageEntity, content, bizType, onSuccess)
                    }

                    // A compression failure does not fail the send; the original content is
                    // uploaded uncompressed.
                    override fun onFailed(error: Throwable?) {
                        uploadVideoWithThumb(messageEntity, videoContent, bizType, onSuccess)
                    }
                }
            )
        }
    }

    /**
     * Uploads run one after the other: the thumbnail first, then the video from inside the
     * thumbnail callback. A failure in either marks the message failed. The ids combine as thumb +
     * video with distinct, so a thumb id of 5 and a video id of 9 give [5, 9]; without a thumbnail
     * id, only the video id is sent and the local thumb path stays in the content.
     */
    private fun uploadVideoWithThumb(
        messageEntity: MessageEntity,
        videoContent: VideoContent,
        bizType: String,
        onSuccess: (MessageEntity, List<Long>) -> Unit
    ) {
        uploadImage(messageEntity.id, videoContent.thumbUrl, bizType) { thumbResult ->
            asynHandleResult(thumbResult, { thumbResponse ->
                // Thumbnail is uploaded; now upload the video file itself
                val thumbIds = listOfNotNull(thumbResponse?.cloudFileId)
                uploadFile(messageEntity.id, videoContent.videoUrl, bizType) { videoResult ->
                    asynHandleResult(videoResult, { videoResponse ->
                        videoResponse ?: return@asynHandleResult
                        val ids = (thumbIds + listOfNotNull(videoResponse.cloudFileId)).distinct()
                        val updated = messageEntity.updateContent(
                            VideoContent(
                                videoResponse.url,
                                thumbResponse?.originUrl ?: videoContent.thumbUrl,
                                ids
                            )
                        )
                        onSuccess(updated, ids)
                    }) { code, msg, data ->
                        handleUploadFailure(messageEntity, code, msg, data)
                    }
                }
            }) { code, msg, data ->
                handleUploadFailure(messageEntity, code, msg, data)
            }
        }
    }

    /**
     * Same order as the other media types, uploaded with uploadFile. The new content keeps the
     * original duration, and a successful result with no data is treated as a failure with code
     * -1.
     */
    private fun handleAudioMessage(
        messageEntity: MessageEntity,
        bizType: String,
        onSuccess: (MessageEntity, List<Long>) -> Unit,
    ) {
        val content = messageEntity.getAudioContent()
        val existingIds = content.cloudReferenceIds()
        if (existingIds.isNotEmpty()) {
            onSuccess(messageEntity, existingIds)
            return
        }
        if (PathUtils.isNetworkUrl(content.url)) {
            onSuccess(
                messageEntity,
                (content.cloudFileIds.orEmpty() + extractCloudFileIds(content.url)).distinct()
            )
            return
        }

        uploadFile(messageEntity.id, content.url, bizType) {
            it.asynHandleResult(
                { response ->
                    response?.let {
                        val cloudFileIds = listOf(response.cloudFileId)
                        val newContent = AudioContent(
                            duration = content.duration,
                            url = response.url,
                            cloudFileIds = cloudFileIds
                        )
                        onSuccess(
                            messageEntity.updateContent(newContent),
                            cloudFileIds
                        )
                    } ?: run {
                        handleUploadFailure(
                            messageEntity,
                            -1,
                            "文件上传无结果",
                            null
                        )
                    }
                },
                { code, errorMessage, data ->
                    handleUploadFailure(messageEntity, code, errorMessage, data)
                }
            )
        }
    }

    /**
     * Same first two cases, then a blank path fails at once. Video files are compressed before
     * upload and everything else is uploaded directly; a compression failure falls back to the
     * original content.
     */
    private fun handleFileMessage(
        messageEntity: MessageEntity,
        bizType: String,
        onSuccess: (MessageEntity, List<Long>) -> Unit,
    ) {
        val fileContent = messageEntity.getFileContent()
        val fileUrl = fileContent.url
        val existingIds = fileContent.cloudReferenceIds()
        if (existingIds.isNotEmpty()) {
            onSuccess(messageEntity, existingIds)
            return
        }
        if (PathUtils.isNetworkUrl(fileUrl)) {
            onSuccess(
                messageEntity,
                (fileContent.cloudFileIds.orEmpty() + extractCloudFileIds(fileUrl)).distinct()
            )
            return
        }
        // A blank path at this point is neither a cloud reference nor a network URL, so the
        // message fails here instead of trying to upload nothing.
        if (fileUrl.isBlank()) {
            handleUploadFailure(messageEntity, -1, "云文件引用无效，请重新选择文件", null)
            return
        }

        val file = File(fileUrl)
        if (FileTypeUtils.isVideo(file)) {
            VideoProcessorHelper.compress(
                ChatClientManager.context,
                fileUrl,
                object : VideoProcessorHelper.ProcessorCallback {
                    override fun onSuccess(compressedPath: String?) {
                        ChatLogUtil.d(TAG, "handleFileMessage compressResult: $compressedPath")
                        val finalPath = compressedPath ?: fileUrl
                        val compressedFile = File(finalPath)
                        // This local fileContent shadows the outer one; it describes the
                        // compressed file, so the name, size and absolute path that are sent match
                        // what is uploaded.
                        val fileContent = FileContent(
                            name = compressedFile.name,
                            size = FileUtil.getFileSize(compressedFile),
                            url = compressedFile.absolutePath
                        )
                        uploadFileContent(messageEntity, fileContent, bizType, onSuccess)
                    }

                    override fun onStart() {}

                    override fun onProgress(progress: Float) {
                        fileProgressListener.compressProgress(messageEntity.id, progress)
                    }

                    override fun onFailed(error: Throwable?) {
                        uploadFileContent(messageEntity, fileContent, bizType, onSuccess)
                    }
                }
            )
        } else {
            uploadFileContent(messageEntity, fileContent, bizType, onSuccess)
        }
    }

    /**
     * Uploads newContent.url and, on success, sends content that keeps the local name and size but
     * takes the server URL, cloud id and instantUpload flag. On failure the entity carries
     * newContent when it is passed to handleUploadFailure, so the compressed path rather than the
     * original one goes to the status update.
     */
    private fun uploadFileContent(
        messageEntity: MessageEntity,
        newContent: FileContent,
        bizType: String,
        onSuccess: (MessageEntity, List<Long>) -> Unit,
    ) {
        uploadFile(
            messageId = messageEntity.id,
            filePath = newContent.url,
            bizType = bizType,
            callback = {
                it.asynHandleResult(
                    { response ->
                        response?.let {
                            val cloudFileIds = listOf(response.cloudFileId)
                            val fileContent = FileContent(
                                name = newContent.name,
                                size = newContent.size,
                                url = response.url,
                                cloudFileIds = cloudFileIds,
                                instantUpload = response.instantUpload
                            )
                            onSuccess(
                                messageEntity.updateContent(fileContent),
                                cloudFileIds
                            )
                        } ?: run {
                            handleUploadFailure(
                                messageEntity.updateContent(newContent),
                                -1,
                                "文件上传无结果",
                                null
                            )
                        }
                    },
                    { code, errorMessage, data ->
                        handleUploadFailure(messageEntity.updateContent(newContent), code, errorMessage, data)
                    }
                )
            }
        )
    }

    /**
     * Saves first, then frees the id in the ready map so another push of the same message can
     * proceed. Only a locally stored friend is used as the sender, with no remote lookup, so with
     * no such friend the save still happens but no event fires.
     */
    internal suspend fun updateAndNotifyPrivateMessage(messageEntity: MessageEntity) {

        val newMessage = messageLocalRepository.saveMessage(messageEntity)

        removeReadySendMessages(messageEntity)

        val sendFriend = friendLocalRepository.getFriendById(newMessage.sendId)

        sendFriend?.run {
            newMessage.toMessageBean(
                ownerId = ownerUser.id,
                sender = this.toMsgSender()
            ).also { newMessageBean ->
                messageListener.messageUpdated(newMessageBean)
            }
        }


    }

    /**
     * Saves the new status, then shows the message again (runUpdateMessageStatus).
     */
    private fun updateMessageStatus(message: MessageEntity, status: MessageStatus) {
        // Fire-and-forget: callers such as the cancel action, handleError and handleUploadFailure
        // return before the status is stored.
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            runUpdateMessageStatus(message, status)
        }
    }

    /**
     * 发送私聊消息: the same steps as sendGroupMessage, with the private request and result handlers.
     */
    private fun sendPrivateMessage(messageEntity: MessageEntity, cloudFileIds: List<Long> = emptyList()) {
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            if (deliveryDestroyed || cancelledOutgoing.contains(messageEntity.id)) return@launch
            // Once the upload phase is over, the cancel action is dropped, so a cancel cannot
            // reach a message whose request is about to go out.
            MessageDelivery.cancellation.remove(messageEntity.id)
            // Persists the entity, including any uploaded content, before the request, so the
            // local row matches what is sent even if the request fails or times out.
            messageLocalRepository.updateMessage(messageEntity)
            submit(messageEntity) { requestPrivateMessage(messageEntity, cloudFileIds) }.handleResult(
                onSuccess = { handlePrivateMessageResponse(it, messageEntity) },
                onFailure = { code, msg, data -> handlePrivateMessageError(messageEntity, code, msg, data) },
            )
        }
    }

    /**
     * Saves the group message and notifies the listener with the sender's group member info.
     */
    internal suspend fun updateAndNotifyGroupMessage(messageEntity: MessageEntity) {
        val entity = messageLocalRepository.saveMessage(messageEntity)
        removeReadySendMessages(messageEntity)
        // A message without groupId is still saved and freed, but no update reaches the listener.
        val groupId = entity.groupId ?: return
        val member = groupMemberLocalRepository.getGroupMemberById(groupId, entity.sendId)
        // The sender comes only from stored members; when none is stored, the listener is not
        // told.
        if (member != null) {
            messageListener.messageUpdated(entity.toMessageBean(ownerUser.id, member.toMsgSender()))
        }
    }

    /**
     * 发送群聊消息
     */
    private fun sendGroupMessage(messageEntity: MessageEntity, cloudFileIds: List<Long> = emptyList()) {
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            if (deliveryDestroyed) return@launch
            if (cancelledOutgoing.contains(messageEntity.id)) {
                return@launch
            }
            // From here on, cancel is no longer offered, the same as in sendPrivateMessage.
            MessageDelivery.cancellation.remove(messageEntity.id)
            messageLocalRepository.updateMessage(messageEntity)
            // The cloud file ids gathered by the media handlers go into the request built by
            // toSendGroupMessageRequest; text messages pass an empty list.
            val messageResponse = submit(messageEntity) {
                realSendGroupMessage(messageEntity.toSendGroupMessageRequest(cloudFileIds))
            }

            messageResponse.handleResult(
                onSuccess = { SendGroupMessageUpdate(this@MessageManager, messageEntity)(it) },
                onFailure = SendGroupMessageFailure(messageEntity, this@MessageManager),
            )
        }
    }

    /**
     * These two wrappers log the request and send it through the remote repository; they are
     * internal so the response and error handlers can call them.
     */
    internal suspend fun realSendPrivateMessage(
        messageRequest: SendPrivateMessageRequest
    ): ApiResult<SendPrivateMessageResponse> {
        ChatLogUtil.i(TAG, "realSendPrivateMessage -> $messageRequest")
        return messageRemoteRepository.sendMessage(messageRequest)
    }

    internal suspend fun realSendGroupMessage(
        messageRequest: SendGroupMessageRequest
    ): ApiResult<SendGroupMessageResponse> {
        ChatLogUtil.i(TAG, "realSendGroupMessage -> $messageRequest")
        return messageRemoteRepository.sendMessage(messageRequest)
    }

    /**
     * Serializes the message and writes it straight to the socket, bypassing submit, its
     * per-conversation lock and its timeout.
     */
    internal fun sendSocketMessage(message: Message<out MessageData>) {
        webSocketManager.sendMessage(message.toJson())
    }

    /**
     * onlyLocal=false forces a remote fetch even when the friend is stored, so a failed request
     * returns null even when a local row exists.
     */
    suspend fun loadFriendData(friendId: Long): FriendEntity? {
        ChatLogUtil.i(TAG, "loadFriendData friendId:$friendId")
        val entity = getFriendEntity(friendId, false)
        ChatLogUtil.i(TAG, "loadFriendData friendEntity: $entity")
        return entity
    }

    /**
     * The conversation partner of a private message: the receiver if the owner sent it, otherwise the sender.
     */
    internal fun getConversationTargetIdByPrivateMessage(messageEntity: MessageEntity): Long? {
        // Example: with owner 1, a message 1→2 gives 2 and a message 2→1 gives 2; a message the
        // owner sends to themself gives the owner's id.
        if (messageEntity.sendId == ownerUser.id) {
            return messageEntity.recvId
        }
        return messageEntity.sendId
    }


    /**
     * 删除消息
     */
    suspend fun deleteMessage(id: Long){
        // Deletion here hides the row rather than removing it. For a private message, hiding
        // happens before the sender lookup; for a group message, it happens after it, so an
        // unresolved group member leaves the message visible. If the hidden message was the
        // conversation's last one, the next latest one takes its place.
        val messageEntity = messageLocalRepository.getMessageById(id)?:return
        // 根据消息类型删除这条消息
        when(CommandType.fromCode(messageEntity.type)){
            CommandType.PRIVATE_MESSAGE ->{
                messageLocalRepository.hideMessageById(messageEntity.id)
                val userEntity = getFriendEntity(messageEntity.sendId,true)?:return
                val messageBean = messageEntity.toMessageBean(ownerUser.id,userEntity.toMsgSender())
                messageListener.messageRemoved(messageBean)
                val speakTo = messageEntity.recvId?:return
                val friendId = getConversationTargetIdByPrivateMessage(messageEntity)?:return
                // 查找该会话
                val conversationEntity = conversationLocalRepository.getConversationByFriendId(friendId)?:return
                if (conversationEntity.lastMessageId == messageEntity.id) {
                    // 刷新这个会话的最后一条消息
                    val newLastMessage = messageLocalRepository.getLatestPrivateMessage(speakTo,messageEntity.sendId)
                    processMessageDeletion(conversationEntity , newLastMessage)
                }
            }
            CommandType.GROUP_MESSAGE ->{
                val groupId = messageEntity.groupId?:return
                val groupMemberEntity = getGroupMemberEntity(groupId,messageEntity.sendId)?:return
                messageLocalRepository.hideMessageById(messageEntity.id)
                val messageBean = messageEntity.toMessageBean(ownerUser.id,groupMemberEntity.toMsgSender())
                messageListener.messageRemoved(messageBean)
                // 查找该会话
                val conversationEntity = conversationLocalRepository.getConversationByGroupId(groupId)?:return
                if (conversationEntity.lastMessageId == messageEntity.id) {
                    // 刷新这个会话的最后一条消息
                    val newLastMessage = messageLocalRepository.getLatestMessageByGroupId(groupId)
                    processMessageDeletion(conversationEntity , newLastMessage)
                }
            }
            else -> {}
        }
    }

    /**
     * 撤回消息. Local state changes only after the server accepts the recall: the message becomes a
     * recall notice (RecallMessageBlock, RecallMessage4); a refusal is reported (RecallMessage5).
     */
    suspend fun recallMessage(id: Long){
        // The server is addressed by serverMsgSId, not the local id; commands other than private
        // and group do nothing.
        val messageEntity = messageLocalRepository.getMessageById(id) ?: return
        when(CommandType.fromCode(messageEntity.type)){
            CommandType.PRIVATE_MESSAGE -> messageRemoteRepository.recallPrivateMessage(messageEntity.serverMsgSId).handleResult(
                { RecallMessageBlock(messageEntity, this)(it) }, RecallMessage5(messageEntity, this))
            CommandType.GROUP_MESSAGE -> messageRemoteRepository.recallGroupMessage(messageEntity.serverMsgSId).handleResult(
                RecallMessage4(messageEntity, this), RecallMessage5(messageEntity, this))
            else -> {}
        }
    }


    /**
     * When no message remains, lastMessageId becomes null and updatedTime keeps its old value. The
     * refreshed conversation is sent through the debouncer.
     */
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

    /**
     * Outcomes: stored and onlyLocal → the stored row, with no request; not stored, or
     * onlyLocal=false → the remote fetch, whose result is null on failure.
     */
    internal suspend fun getFriendEntity(friendId: Long, onlyLocal: Boolean): FriendEntity? {
        // 查找好友信息
        val friend = friendLocalRepository.getFriendById(friendId)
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
        // handleFriendResponse receives friendRef, and newFriend is read from friendRef.element
        // right after it returns; an ObjectRef starts with a null element.
        var newFriend: FriendEntity? = null
        val friendRef = Ref.ObjectRef<FriendEntity>()
        // 请求远程好友信息
        val result = userRemoteRepository.findFriend(friendId = friendId)

        handleResult(
            result,
            success = { handleFriendResponse(friendId, friendRef, localFriend, it); newFriend = friendRef.element }
        ) { code, message, extra ->
            handleFriendError(friendId, code, message, extra)
        }
        // Stays null when the request fails, since only the success branch assigns it; the error
        // branch runs handleFriendError instead.
        return newFriend
    }

    /**
     * 更新好友状态
     */
    internal suspend fun updateFriendStatus(
        friendId: Long,
        unbind: Boolean
    ): Boolean {
        // Returns true only when the stored flag actually changed; only then is the friend saved
        // and reported. An unknown friend returns false.
        ChatLogUtil.i(TAG, "updateFriendStatus friendId:$friendId unbind:$unbind")
        val friend = friendLocalRepository.getFriendById(friendId) ?: return false

        if (friend.unbind != unbind) {
            friend.unbind = unbind
            friendLocalRepository.updateFriend(friend)
            friendListener.friendUpdated(friend.toUserBean())
            return true
        }
        return false
    }

    internal suspend fun saveInvalidFriendTip(friendId: Long) {
        // A local-only tip from the owner to the friend, with a freshly generated id and SENDED
        // status; saveLocalMessage stores and shows it but sends nothing.
        val messageData = PrivateMessageData(
            sendId = ownerUser.id,
            recvId = friendId,
            id = MessageIdGenerator.generateMessageId(),
            type = MessageContentType.TIP_TEXT,
            content = TipTextContent("你还不是对方的好友，请先发送朋友验证请求，对方验证通过后才能聊天。"),
            sendTime = System.currentTimeMillis(),
            status = MessageStatus.SENDED,
        )
        val message = Message(
            cmd = CommandType.PRIVATE_MESSAGE,
            data = messageData
        )
        saveLocalMessage(message, MessageStatus.SENDED)
    }

    internal suspend fun saveMessageTaskTip(friendId: Long, serverMessage: String?) {
        // A null or blank server message falls back to the default text; the level-task hint is
        // then appended in either case.
        val tip = serverMessage?.takeIf { it.isNotBlank() } ?: "请先完成等级任务后再继续发送消息"
        val messageData = PrivateMessageData(
            sendId = ownerUser.id,
            recvId = friendId,
            id = MessageIdGenerator.generateMessageId(),
            type = MessageContentType.TIP_TEXT,
            content = TipTextContent("$tip，可前往“我的等级”完成任务。"),
            sendTime = System.currentTimeMillis(),
            status = MessageStatus.SENDED,
        )
        val message = Message(
            cmd = CommandType.PRIVATE_MESSAGE,
            data = messageData
        )
        saveLocalMessage(message, MessageStatus.SENDED)
    }

    /**
     * On a local miss, the whole member list is refetched and the lookup is repeated; the result
     * stays null when the fetch fails or the user is not in the returned members.
     */
    internal suspend fun getGroupMemberEntity(groupId: Long, userId: Long): GroupMemberEntity? {
        var groupMemberEntity = groupMemberLocalRepository.getGroupMemberById(groupId, userId)
        if (groupMemberEntity == null) {
            // 从远程获取群组成员
            val members = fetchGroupMembersFromRemote(groupId = groupId)
            if (members != null) {
                groupMemberEntity = groupMemberLocalRepository.getGroupMemberById(groupId, userId)
            }
        }
        return groupMemberEntity
    }

    /**
     * Saves each returned member without deleting older rows, then returns every row stored for
     * the group, including rows saved before. It returns null on failure after reporting
     * onApiError; callers such as fetchGroupFromRemote use that null to tell a failure from an
     * empty list.
     */
    suspend fun fetchGroupMembersFromRemote(groupId: Long): MutableList<GroupMemberEntity>? {
        var groupMembers: MutableList<GroupMemberEntity>? = null
        handleResult(
            groupRemoteRepository.getGroupMembers(groupId),
            success = { onSuccess ->
                onSuccess.forEach { groupMember ->
                    val groupMemberEntity = groupMember.toGroupMembersEntity(groupId)
                    groupMemberLocalRepository.saveGroupMember(groupMemberEntity)
                }
                groupMembers = groupMemberLocalRepository.getGroupMembersByGroupId(groupId).toMutableList()
            },
            failure = { code, message, body ->
                ChatLogUtil.e(TAG, "获取群成员失败，错误码: $code, 错误信息: $message")
                clientCoreListener.onApiError(ApiError.fromCode(code, message, body))
            }
        )
        return groupMembers
    }

    /**
     * Rebuilds the avatar from stored members only; no remote fetch happens here.
     */
    suspend fun reloadGroupAvatar(groupId: Long) {
        val members =
            groupMemberLocalRepository.getGroupMembersByGroupId(groupId, 9)
                .map { it.toGroupMemberBean() }
        generatorGroupAvatarAsync(groupId, members)
    }

    /**
     * A null callback result is ignored. Otherwise the group listener is told first and
     * generatorGroupAvatarUpdate then runs on a fresh IO coroutine.
     */
    internal fun generatorGroupAvatarAsync(groupId: Long, groupMembers: List<GroupMemberBean>) {
        ChatLogUtil.i(
            TAG,
            "generatorGroupAvatarAsync groupId:$groupId, groupMembers:${groupMembers.size}"
        )
        groupAvatarJobManager.generateGroupAvatarAsync(
            groupId,
            groupMembers
        ) { updateGroup ->
            ChatLogUtil.i(TAG, "generateGroupAvatarAsync groupId:$groupId, updateGroup:$updateGroup")
            if (updateGroup == null) {
                return@generateGroupAvatarAsync
            }
            groupListener.groupUpdated(updateGroup.toGroupBean())
            CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
                generatorGroupAvatarUpdate(updateGroup)
            }
        }
    }
    
    /**
     * @brief 获取群组实体（本地没有时从远程获取）
     * @param groupId 群组ID
     * @return GroupEntity? 群组实体
     */
    suspend fun getGroupEntity(groupId: Long): GroupEntity? {
        // A remote fetch also saves the group, ensures its conversation and refreshes its members,
        // so the first lookup of an unknown group has those side effects.
        return groupLocalRepository.getGroupById(groupId) ?: fetchGroupFromRemote(groupId)
    }
    
    /**
     * @brief 从远程获取群组信息
     * @param groupId 群组ID
     * @return GroupEntity? 群组实体
     */
    suspend fun fetchGroupFromRemote(groupId: Long): GroupEntity? {
        // On success: save the group, ensure its conversation, snapshot the members, delete them,
        // refetch them, restore the snapshot if the fetch failed, and rebuild the avatar when
        // members came back. A success without data logs a warning and returns null without
        // reporting an error; a failure reports onApiError.
        var groupEntity: GroupEntity? = null
        handleResult(
            groupRemoteRepository.findGroup(groupId),
            success = { onSuccess ->
                groupEntity = onSuccess?.toGroupEntity()
                if (groupEntity != null) {
                    groupLocalRepository.saveGroup(groupEntity!!)
                    createOrUpdateConversation(groupEntity!!, null)

                    // 获取群成员并生成头像
                    val previousMembers = groupMemberLocalRepository.getGroupMembersByGroupId(groupEntity?.id ?: 0)
                    groupMemberLocalRepository.deleteGroupMemberByGroupId(groupEntity?.id ?: 0)
                    val fetchGroupMembersFromRemote = fetchGroupMembersFromRemote(groupEntity?.id ?: 0)
                    // If the member fetch failed, the members stored before it are put back.
                    if (fetchGroupMembersFromRemote == null) {
                        previousMembers.forEach { member -> groupMemberLocalRepository.saveGroupMember(member) }
                    }
                    if (!fetchGroupMembersFromRemote.isNullOrEmpty()) {
                        generatorGroupAvatarAsync(groupId, fetchGroupMembersFromRemote.map { item -> item.toGroupMemberBean() })
                    }
                } else {
                    ChatLogUtil.w(TAG, "群组不存在: $groupId")
                }
            },
            failure = { code, message, body ->
                ChatLogUtil.e(TAG, "查询群组失败: $groupId, 错误码: $code, 错误信息: $message")
                clientCoreListener.onApiError(ApiError.fromCode(code, message, body))
            }
        )
        
        return groupEntity
    }

    /**
     * Ensures the conversation exists without changing its last message; a group is fetched
     * remotely when it is not stored.
     */
    suspend fun getGroupConversation(groupId: Long): ConversationBean? {
        val groupEntity = getGroupEntity(groupId = groupId) ?: return null
        return createOrUpdateConversation(groupEntity, null)
    }

    /**
     * Uses onlyLocal=false, so the friend is always refetched, and a failed request returns null
     * even for a known friend.
     */
    suspend fun getPrivateConversation(friendId: Long): ConversationBean? {
        val friendEntity = getFriendEntity(friendId, false) ?: return null
        return createOrUpdateConversation(friendEntity, null)
    }

    private suspend fun createOrUpdateConversation(
        friend: FriendEntity,
        messageEntity: MessageEntity?,
        isExistMessage: Boolean = false
    ): ConversationBean? {
        // With no conversation yet, one is built from the friend and messageEntity, which may be
        // null, and inserted. With a conversation and a null message, the conversation is only
        // re-announced.
        val conversation = conversationLocalRepository.getConversationByFriendId(friend.id)
        if (conversation == null) {
            val newConversation = createPrivateConversationEntity(friend, messageEntity)
            val insertedConversation = conversationLocalRepository.insertConversation(newConversation)
            return notifyConversation(insertedConversation.id)
        }
        if (messageEntity != null) {
            val lastMessageId = conversation.lastMessageId
            // Keep whichever of the stored last message and the new one was sent later
            val latestMessage = if (lastMessageId != null) {
                val lastMessage = messageLocalRepository.getMessageById(lastMessageId)
                if (lastMessage == null || lastMessage.sendTime <= messageEntity.sendTime) {
                    messageEntity
                } else {
                    lastMessage
                }
            } else {
                messageEntity
            }
            conversation.update(latestMessage)
            conversationLocalRepository.updateConversation(conversation)
        }
        return notifyConversation(conversation.id)
    }

    /**
     * Same rules as the friend overload, keyed by group id and built with
     * createGroupConversationEntity.
     */
    private suspend fun createOrUpdateConversation(
        group: GroupEntity,
        messageEntity: MessageEntity?,
        isExistMessage: Boolean = false
    ): ConversationBean? {
        ChatLogUtil.i(TAG, "createOrUpdateConversation group:$group")
        ChatLogUtil.i(TAG, "createOrUpdateConversation messageEntity:$messageEntity")
        val conversation = conversationLocalRepository.getConversationByGroupId(group.id)
        if (conversation == null) {
            val newConversation = createGroupConversationEntity(group, messageEntity)
            val insertedConversation = conversationLocalRepository.insertConversation(newConversation)
            return notifyConversation(insertedConversation.id)
        }
        if (messageEntity != null) {
            val lastMessageId = conversation.lastMessageId
            // Keep whichever of the stored last message and the new one was sent later
            val latestMessage = if (lastMessageId != null) {
                val lastMessage = messageLocalRepository.getMessageById(lastMessageId)
                if (lastMessage == null || lastMessage.sendTime <= messageEntity.sendTime) {
                    messageEntity
                } else {
                    lastMessage
                }
            } else {
                messageEntity
            }
            conversation.update(latestMessage)
            conversationLocalRepository.updateConversation(conversation)
        }
        return notifyConversation(conversation.id)
    }

    /**
     * Returns the bean at once even though the listener receives it only when the debouncer
     * forwards it; it returns null when the details cannot be loaded.
     */
    private suspend fun notifyConversation(conversationId: Long): ConversationBean? {
        val details = conversationLocalRepository.getConversationWithDetails(conversationId) ?: return null
        val conversationBean = details.toConversationBean(ownerUser.id)
        updatedConversationListener(conversationBean)
        return conversationBean
    }

    /**
     * All three safeProcess* methods share messageMutex, so private, group and system messages are
     * handled one at a time across all kinds, in the order their launches reach the single thread.
     */
    private fun safeProcessPrivateMessage(message: PrivateMessageData) {
        ChatLogUtil.i(TAG, "processPrivateMessage ${message.toJsonObject()}")
        messageProcessingLaunchSafe {
            messageMutex.withLock {
                handlePrivateMessage(message)
            }
        }
    }

    private fun safeProcessGroupMessage(message: GroupMessageData) {
        ChatLogUtil.i(TAG, "processGroupMessage ${message.toJsonObject()}")
        messageProcessingLaunchSafe {
            messageMutex.withLock {
                handleGroupMessage(message)
            }
        }
    }

    private fun safeProcessSystemMessage(message: SystemMessageData) {
        ChatLogUtil.i(TAG, "processSystemMessage ${message.toJsonObject()}")
        messageProcessingLaunchSafe {
            messageMutex.withLock {
                handleSystemMessage(message)
            }
        }
    }

    /**
     * Three paths: LOADING markers for the offline sync, RTC signals that are shown but not
     * stored, and ordinary chat messages.
     */
    private suspend fun handlePrivateMessage(message: PrivateMessageData) {
        ChatLogUtil.i(TAG, "handlePrivateMessage ${message.toJsonObject()}")
        when (message.type) {
            MessageContentType.LOADING -> handleLoadingMessage(message)
            else -> {
                if (message.type.isRtcSignal()) {
                    processRtcSignal(message)
                } else {
                    processPrivateChatMessage(message)
                }
            }
        }
    }

    /**
     * The sender must be resolvable. The entity is built with isShow=false and handed to the
     * listener, but it is not saved to the message repository and no conversation is touched.
     */
    private suspend fun processRtcSignal(message: PrivateMessageData) {
        val sender = getFriendEntity(message.sendId, true) ?: return
        var messageEntity = message.toMessageEntity(
            status = determineMessageStatus(message),
            isShow = false
        )
        messageListener.messageUpdated(messageEntity.toMessageBean(ownerUser.id, sender.toMsgSender()))
    }

    /**
     * Content that is not LoadingContent is ignored. The second argument is false here and true in
     * processGroupLoading, and the third is true once loading has ended.
     */
    private fun handleLoadingMessage(message: PrivateMessageData) {
        val content = message.content as? LoadingContent ?: return
        UnreadManager.offlineLoaded(ownerUser.id, false, !content.isLoading)
        ChatLogUtil.e(TAG, "私聊消息同步 ${if (content.isLoading) "开始" else "完成"}")
    }

    /**
     * Duplicates are detected by server id: a redelivered message keeps the isShow value it had,
     * so one that was hidden earlier stays hidden. The order is save, show, then update the
     * conversation; the conversation belongs to the other party, or to the owner for self-chat.
     */
    private suspend fun processPrivateChatMessage(message: PrivateMessageData) {
        val sender = getFriendEntity(message.sendId, true) ?: run {
            ChatLogUtil.i(TAG, "无法获取发送者信息 ${message.toJsonObject()}")
            return
        }
        val existMessage = messageLocalRepository.getMessageByServerMsgId(message.id)
        val isExistMessage = existMessage != null
        val messageEntity =
            messageLocalRepository.saveMessage(message.toMessageEntity(
                status = determineMessageStatus(message),
                isShow = existMessage == null || existMessage.isShow
            ))
        val newMessageEntity =
            messageEntity
        val targetId = if (message.sendId == ownerUser.id) message.recvId else message.sendId
        // When the other party cannot be resolved, the message stays saved but is not shown and
        // its conversation is not updated.
        val targetEntity = getFriendEntity(targetId, true) ?: return
        messageListener.messageUpdated(
            newMessageEntity.toMessageBean(
                ownerUser.id,
                sender.toMsgSender()
            )
        )
        createOrUpdateConversation(targetEntity, newMessageEntity, isExistMessage)
    }


    private fun determineMessageStatus(message: PrivateMessageData): MessageStatus {
        // Examples with owner 1: 1→1 → RECEIVED; 1→2 with UNSEND → SENDED, with another status →
        // kept, with null → SENDED; 2→1 → RECEIVED.
        return when {
            message.sendId == ownerUser.id && message.recvId == ownerUser.id -> MessageStatus.RECEIVED
            message.sendId == ownerUser.id -> {
                when (message.status) {
                    MessageStatus.UNSEND -> MessageStatus.SENDED
                    else -> message.status ?: MessageStatus.SENDED
                }
            }
            else -> MessageStatus.RECEIVED
        }
    }

    private suspend fun handleGroupMessage(message: GroupMessageData) {
        ChatLogUtil.i(TAG, "handleGroupMessage ${message.toJsonObject()}")
        when (message.type) {
            MessageContentType.LOADING -> processGroupLoading(message)
            else -> processGroupChatMessage(message)
        }
    }

    /**
     * Messages for a dissolved group are dropped before anything is stored. The sender is a
     * synthetic, unsaved member for sendId 0 with a content code from 0 to 9, and a resolved group
     * member otherwise. Messages resolved as hidden are saved and shown to the message listener,
     * but they do not touch the conversation.
     */
    private suspend fun processGroupChatMessage(message: GroupMessageData) {
        val groupEntity = getGroupEntity(message.groupId) ?: run {
            ChatLogUtil.e(TAG, "无法获取群信息 ${message.groupId}")
            return
        }
        if (groupEntity.dissolve == true) {
            ChatLogUtil.e(TAG, "群已解散，不再入库消息 ${message.groupId}")
            return
        }
        val group = groupEntity

        // The synthetic member takes the sender nickname from the message, or the default name
        // when it is blank.
        val sender = if (message.sendId == 0L && message.type.code in 0..9) {
            // 处理机器人消息
            val name = message.sendNickName.ifBlank { "机器人" }
            GroupMemberEntity(
                groupId = message.groupId,
                userId = 0L,
                showNickName = name
            )
        } else {
            getGroupMemberEntity(message.groupId, message.sendId)
        } ?: run {
            ChatLogUtil.e(TAG, "无法获取发送者信息 ${message.toJsonObject()}")
            return
        }
        // 重复消息判断
        val isExistMessage = messageLocalRepository.getMessageByServerMsgId(message.id)
        // Action handlers run only for a message seen for the first time, so the side effects of a
        // redelivered action message are not repeated.
        val isShow = isExistMessage?.isShow ?: handleGroupActionMessage(message, group, sender)

        val messageEntity = messageLocalRepository.saveMessage(
            message.toMessageEntity(
                messageStatus = MessageStatus.RECEIVED,
                isShow = isShow,
            )
        )
        val msgSender = sender.toMsgSender()
        messageListener.messageUpdated(messageEntity.toMessageBean(ownerUser.id, msgSender))
        if(!isShow) return
        createOrUpdateConversation(group, messageEntity, isExistMessage != null)
    }

    private suspend fun handleGroupActionMessage(
        message: GroupMessageData,
        group: GroupEntity,
        sender: GroupMemberEntity
    ): Boolean {
        // The returned Boolean becomes the message's isShow; types without an action handler are
        // shown.
        return when (message.type) {
            MessageContentType.MODIFY_GROUP_REMARK_NICK_NAME -> handleModifyGroupRemarkNickName(message, group, sender)
            MessageContentType.MODIFY_GROUP_NAME -> handleModifyGroupName(message, group, sender)
            MessageContentType.MODIFY_GROUP_NOTICE -> handleModifyGroupNotice(message, group, sender)
            MessageContentType.INVITE_GROUP -> handleInviteGroupMember(message, group, sender)
            MessageContentType.QUIT_GROUP -> handleQuitGroup(message, group, sender)
            MessageContentType.KICK_GROUP -> handleKickGroup(message, group)
            MessageContentType.DISSOLVE_GROUP -> handleDissolveGroup(message, group)
            else -> true
        }
    }

    private suspend fun handleModifyGroupRemarkNickName(
        message: GroupMessageData,
        group: GroupEntity,
        sender: GroupMemberEntity
    ): Boolean {
        ChatLogUtil.i(TAG, "${MessageContentType.MODIFY_GROUP_REMARK_NICK_NAME.description}：${message.content?.toJson()}")
        // The content text is rewritten in place before processGroupChatMessage saves the message,
        // so the stored text is the formatted notice. This handler returns false, so the notice is
        // saved hidden.
        val content = message.content as ModifyGroupRemarkNickNameContent
        val oldNickName = sender.showNickName
        val newNickName = content.content
        sender.showNickName = newNickName
        sender.remarkNickName = newNickName
        content.content = "$oldNickName 修改了群内昵称：$newNickName"
        val entity = groupMemberLocalRepository.saveGroupMember(sender)
        groupMembersListener.groupMemberUpdated(group.id, listOf(entity.toGroupMemberBean()))
        // The group listener is told only when the renamed member is the group owner.
        if (group.ownerId == sender.userId) {
            groupListener.groupUpdated(group.toGroupBean())
        }
        return false
    }

    // 处理群名修改
    private suspend fun handleModifyGroupName(
        message: GroupMessageData,
        group: GroupEntity,
        sender: GroupMemberEntity
    ): Boolean {
        ChatLogUtil.i(TAG, "${MessageContentType.MODIFY_GROUP_NAME.description}：${message.content?.toJson()}")
        // The notice text is set in place; the group is then refetched from the server, which also
        // refreshes its members and avatar, and the conversation is announced directly through
        // ChatClientManager.
        val content = message.content as ModifyGroupNameContent
        val newGroupName = content.content
        content.content = "${sender.showNickName} 修改了群名称：$newGroupName"
        fetchGroupFromRemote(group.id)
        notifyConversationByGroup(group.id)
        return true
    }

    private suspend fun handleModifyGroupNotice(message: GroupMessageData, group: GroupEntity, sender: GroupMemberEntity): Boolean {
        ChatLogUtil.i(TAG, "${MessageContentType.MODIFY_GROUP_NOTICE.description}：${message.content?.toJson()}")
        // Prefixes the notice with the sender's name and a line break, then refetches the group so
        // its stored data catches up.
        val modifyGroupNoticeContent = message.content as ModifyGroupNoticeContent
        val content = modifyGroupNoticeContent.content
        val appendText = "${sender.showNickName} 发布了群公告：\n${content}"
        modifyGroupNoticeContent.content = appendText
        fetchGroupFromRemote(group.id)
        return true
    }



    private suspend fun handleInviteGroupMember(message: GroupMessageData, group: GroupEntity, sender: GroupMemberEntity): Boolean {
        ChatLogUtil.i(TAG, "${MessageContentType.INVITE_GROUP.description}：${message.content?.toJson()}")
        // Clears the quit flag on the sending member and on the group, then reports both.
        sender.quit = false
        groupMemberLocalRepository.updateGroupMember(sender)
        groupMembersListener.groupMemberUpdated(group.id, listOf(sender.toGroupMemberBean()))

        group.quit = false
        groupLocalRepository.updateGroup(group)
        groupListener.groupUpdated(group.toGroupBean())
        return true
    }

    //成员退群
    private suspend fun handleQuitGroup(message: GroupMessageData, group: GroupEntity, sender: GroupMemberEntity): Boolean {
        // The member row is kept with quit=true. The notice is shown only to the group owner or to
        // the member who quit; for example, with group owner 1, member 3 quitting is hidden for
        // member 2 but shown for user 1 and user 3.
        ChatLogUtil.i(TAG, "${MessageContentType.QUIT_GROUP.description}：${message.content?.toJson()}")
        sender.quit = true
        groupMemberLocalRepository.updateGroupMember(sender)
        groupMembersListener.groupMemberRemoved(group.id, listOf(sender.toGroupMemberBean()))
        groupListener.groupUpdated(group.toGroupBean())

        val quitGroupContent = message.content as QuitGroupContent
        if (sender.userId == ownerUser.id){
            quitGroupContent.content = "你"+quitGroupContent.content
        } else {
            quitGroupContent.content = "${sender.showNickName} ${quitGroupContent.content}"
        }

        return ownerUser.id == group.ownerId || sender.userId == ownerUser.id
    }

    //踢出群
    private suspend fun handleKickGroup(message: GroupMessageData, group: GroupEntity): Boolean {
        // The kicked user's id comes from the bizUserId in the extInfo JSON. With no extInfo, or
        // when that user cannot be resolved, the notice is shown unchanged. Kicking the owner also
        // marks the group quit, and visibility follows the same rule as quitting.
        ChatLogUtil.i(TAG, "${MessageContentType.KICK_GROUP.description}：${message.content?.toJson()}")
        if (message.extInfo.isNullOrEmpty()) {
            return true
        }
        val extInfo = MessageContent.gson.fromJson(message.extInfo, ExtInfo::class.java)
        val senderId = extInfo.bizUserId
        val sender = getGroupMemberEntity(message.groupId, senderId) ?:run{
            ChatLogUtil.e(TAG, "无法获取发送者信息 ${message.toJsonObject()}")
            return true
        }

        val kickGroupContent = message.content as KickGroupContent
        if (senderId == ownerUser.id){
            kickGroupContent.content = "你"+kickGroupContent.content
        } else {
            kickGroupContent.content = "${sender.showNickName} ${kickGroupContent.content}"
        }


        sender.quit = true
        groupMemberLocalRepository.updateGroupMember(sender)
        groupMembersListener.groupMemberRemoved(group.id, listOf(sender.toGroupMemberBean()))
        if (senderId == ownerUser.id){
            group.quit = true
            groupLocalRepository.updateGroup(group)
        }
        groupListener.groupUpdated(group.toGroupBean())
        return ownerUser.id == group.ownerId || sender.userId == ownerUser.id
    }


    private suspend fun handleDissolveGroup(message: GroupMessageData, group: GroupEntity): Boolean {
        ChatLogUtil.i(TAG, "${MessageContentType.DISSOLVE_GROUP.description}：${message.content?.toJson()}")
        // Once this flag is stored, later messages for the group are dropped by
        // processGroupChatMessage; this notice itself is still saved because that check ran before
        // this handler.
        group.dissolve = true
        groupLocalRepository.updateGroup(group)
        groupListener.groupUpdated(group.toGroupBean())
        return true
    }


    private fun processGroupLoading(message: GroupMessageData) {
        // The third argument to offlineLoaded is true once loading has ended, as in
        // handleLoadingMessage.
        val loadingContent = message.content as LoadingContent
        val isLoading = loadingContent.isLoading

        UnreadManager.offlineLoaded(ownerUser.id, true, !isLoading)
        ChatLogUtil.e(TAG, "群聊消息同步 ${if (isLoading) "开始" else "完成"}")
    }



    // 处理接收到的系统消息
    private suspend fun handleSystemMessage(message: SystemMessageData) {
        ChatLogUtil.i(TAG, "handleSystemMessage ${message.toJsonObject()}")
        // Only APPLY_ADD_FRIEND and ADDED_FRIEND are handled; any other system type is logged.
        when(val type = MessageContentType.fromType(message.type)) {
            MessageContentType.APPLY_ADD_FRIEND,
            MessageContentType.ADDED_FRIEND -> {
                parseFriendApplyMessage(message)?.let {
                    processFriendApplyMessage(it, type)
                } ?: run {
                    ChatLogUtil.w(TAG, "系统消息解析失败: ${message.content}")
                }
            }
            else -> {
                ChatLogUtil.w(TAG, "未处理的系统消息类型: ${message.type}")
            }
        }
    }

    private fun parseFriendApplyMessage(message: SystemMessageData): ApplyFriendData? {
        // Any parse error is logged and turned into null, which handleSystemMessage logs as a
        // failed parse.
        return try {
            ApplyFriendData.fromJson(JSONObject(message.content))
        } catch (e: Exception) {
            ChatLogUtil.e(TAG, "解析好友申请消息失败", e)
            null
        }
    }

    private suspend fun processFriendApplyMessage(applyFriendData: ApplyFriendData, messageType: MessageContentType) {
        // 更新或创建好友申请记录
        val existingEntity = friendApplyLocalRepository.getFriendApplyById(applyFriendData.friendId)

        val applyEntity = if (existingEntity != null) {
            // 更新现有记录
            existingEntity.status = applyFriendData.status
            existingEntity.checked = messageType == MessageContentType.ADDED_FRIEND

            friendApplyLocalRepository.updateFriendApply(existingEntity)
            existingEntity
        } else {
            // 创建新记录
            friendApplyLocalRepository.saveFriendApply(applyFriendData.toFriendApplyEntity())
        }

        if (messageType == MessageContentType.ADDED_FRIEND) {
            loadFriendData(applyFriendData.friendId)
        }

        friendApplyListener.friendApplyChanged(applyEntity.toFriendApplyBean())
    }

    @Synchronized
    fun stopOfflineSync() {
        // Cancels the current sync job; pullSafely rethrows CancellationException, so the retry
        // loop stops instead of absorbing it.
        offlineSyncJob?.cancel()
        offlineSyncJob = null
    }

    @Synchronized
    fun pullOfflineMessages() {
        // Only one sync runs at a time; a call while one is active is ignored.
        if (offlineSyncJob?.isActive == true) return
        offlineSyncJob = CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            // The watermarks are read once at the start, so every retry pulls from the same
            // starting ids.
            val latestPrivateId = messageLocalRepository.geReceiptLatestPrivateMessageId(ownerUser.id) ?: 0L
            val latestGroupId = messageLocalRepository.getReceiptLatestGroupMessageId(ownerUser.id) ?: 0L
            var privateDone = false
            var groupDone = false
            var retryWaitExp = 0
            // Retry with exponential backoff until both private and group messages are pulled
            while (isActive) {
                // Each side stops being pulled once it succeeds; only the side still failing is
                // retried.
                if (!privateDone) privateDone = pullSafely { PullPrivateOfflineMessageBlock(this@MessageManager, latestPrivateId)() }
                if (!isActive) break
                if (!groupDone) groupDone = pullSafely { PullGroupOfflineMessageBlock(this@MessageManager, latestGroupId)() }
                if (privateDone && groupDone) break
                // The wait doubles from 3 s: 3, 6, 12, 24 s, then 30 s, because 48 s is capped to
                // 30 s. retryWaitExp stops at 4, so every later wait stays at 30 s.
                val waitMs = (3000L * (1L shl retryWaitExp)).coerceAtMost(30000L)
                delay(waitMs)
                retryWaitExp = (retryWaitExp + 1).coerceAtMost(4)
            }
        }
    }

    /**
     * Success returns true; failures and ordinary exceptions return false so the loop retries. A
     * token-invalid error is reported and then turned into a CancellationException, which ends the
     * sync job.
     */
    private suspend fun pullSafely(block: suspend () -> ApiResult<String>): Boolean {
        return try {
            when (val result = block()) {
                is ApiResult.Success -> true
                is ApiResult.Failure -> {
                    val apiError = ApiError.fromCode(result.code, result.message, result.data)
                    if (apiError is ApiError.TokenInvalidError) {
                        clientCoreListener.onApiError(apiError)
                        throw CancellationException("Session expired")
                    }
                    false
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the job, and the session-expired signal above, stop the
            // loop instead of being counted as a failed pull.
            throw e
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 取本地数据库里自己作为接收者 并且消息接收成功 最大的消息ID值，拉取从这个最大值之后的消息
     */
    suspend fun pullPrivateOfflineMessages() {
        //拉取离线消息
        val lastMessageId =
            messageLocalRepository.geReceiptLatestPrivateMessageId(ownerUser.id) ?: 0L
        // A single attempt with no retry; the error handler receives the watermark the pull
        // started from.
        val pullApiResult =
            messageRemoteRepository.pullPrivateOfflineMessage(lastMessageId)
        pullApiResult.handleResult({ PullPrivateOfflineMessagesSuccess()(it) }, { code, message, detail ->
            PullPrivateOfflineMessagesError(lastMessageId, this@MessageManager)(code, message, detail.orEmpty())
        })
    }

    private fun retryAllUnSentMesssages() {
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            // Retries run one after the other; each may wait up to 15 s for a receipt, so many
            // unsent messages can take a while to go out.
            val unsentMessageIds = messageLocalRepository.getUnsentMessageIds(ownerUser.id)
            ChatLogUtil.e(TAG, "retryAllUnSentMesssages unsentMessageIds:$unsentMessageIds")
            unsentMessageIds.forEach { messageId ->
                retryMessageToSend(messageId)
            }
        }
    }

    /**
     * Sends the conversation straight to ChatClientManager, bypassing the debouncer; it does
     * nothing when the conversation or its details are missing.
     */
    suspend fun notifyConversationByFriend(friendId: Long) {
        val conversationEntity = conversationLocalRepository.getConversationByFriendId(friendId)
            ?: return
        val conversationWithDetails =
            conversationLocalRepository.getConversationWithDetails(conversationEntity.id)
                ?: return
        val conversationBean = conversationWithDetails.toConversationBean(ownerUser.id)
        ChatClientManager.conversationUpdated(conversationBean)
    }

    /**
     * Group counterpart of notifyConversationByFriend, also delivered directly and not through the
     * debouncer.
     */
    suspend fun notifyConversationByGroup(groupId: Long) {
        val conversationEntity = conversationLocalRepository.getConversationByGroupId(groupId)
            ?: return
        val conversationWithDetails =
            conversationLocalRepository.getConversationWithDetails(conversationEntity.id)
                ?: return
        val conversationBean = conversationWithDetails.toConversationBean(ownerUser.id)
        ChatClientManager.conversationUpdated(conversationBean)
    }
}
