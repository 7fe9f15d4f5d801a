package cc.branelin.chat.client

import cc.branelin.chat.client.data.AudioContent
import cc.branelin.chat.client.data.CommandType
import cc.branelin.chat.client.data.ContactCardContent
import cc.branelin.chat.client.data.FileContent
import cc.branelin.chat.client.data.FriendApplyStatus
import cc.branelin.chat.client.data.ImageContent
import cc.branelin.chat.client.data.LightweightMarkdown
import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.data.ProductContent
import cc.branelin.chat.client.data.QuoteContent
import cc.branelin.chat.client.data.TextContent
import cc.branelin.chat.client.data.TipTextContent
import cc.branelin.chat.client.data.VideoContent
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.data.message.Message
import cc.branelin.chat.client.data.message.MessageData
import cc.branelin.chat.client.data.message.PrivateMessageData
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.ext.toFriendApplyBean
import cc.branelin.chat.client.ext.update
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.response.UserInfoResponse
import cc.branelin.chat.client.utils.ChatLogUtil
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ChatClientManager : IClientManager, WebSocketManager.WebSocketManagerListener, ClientCoreListener, FileProgressListener,
    MessageManager.MessageConversationListener, MessageManager.MessageListener, MessageManager.FriendListener, MessageManager.GroupMembersListener, MessageManager.GroupListener,
    MessageManager.FriendApplyListener {

    private var mMessageManager: MessageManager? = null
    private var mOwnerUser: UserBean? = null
    private val mFriendApplyListeners = ArrayList<FriendApplyListener>()
    /**
     * Logs the failure at info level and lets the launched coroutine end. Nothing is rethrown to
     * the caller.
     */
    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        ChatLogUtil.i("ChatClientManager", "Coroutine exception: ${throwable.message}")
    }

    fun sendPrivateTextMessage(recvId: Long, text: String, quote: QuoteContent? = null): Boolean {
        val normalizedText = normalizeOutgoingText(text)
        if (normalizedText.isEmpty()) {
            return false
        }
        // The markdown tag and syntax version are set together or both left null, because both
        // come from the same check on the normalized text.
        return sendMessageToRecipient(false, recvId, TextContent(
            content = normalizedText,
            quote = quote,
            syntax = if (LightweightMarkdown.shouldRender(normalizedText)) "markdown" else null,
            syntaxVersion = if (LightweightMarkdown.shouldRender(normalizedText)) 1 else null,
        ), MessageContentType.TEXT)
    }

    fun sendPrivateContactCard(recvId: Long, content: ContactCardContent): Boolean {
        return sendMessageToRecipient(false, recvId, content, MessageContentType.CONTACT_CARD)
    }

    fun sendPrivateProductMessage(recvId: Long, content: ProductContent): Boolean {
        return sendMessageToRecipient(false, recvId, content, MessageContentType.PRODUCT)
    }

    fun sendPrivateImageMessage(recvId: Long, imagePath: File): Boolean {
        // The same absolute path fills both ImageContent fields.
        return sendMessageToRecipient(false, recvId, ImageContent(imagePath.absolutePath, imagePath.absolutePath), MessageContentType.IMAGE)
    }

    fun sendPrivateVideoMessage(recvId: Long, videoPath: File, thumbPath: File): Boolean {
        return sendMessageToRecipient(false, recvId, VideoContent(videoPath.absolutePath, thumbPath.absolutePath), MessageContentType.VIDEO)
    }

    fun sendPrivateAudioMessage(recvId: Long, file: File, recordTime: Int): Boolean {
        return sendMessageToRecipient(false, recvId, AudioContent(recordTime, file.absolutePath), MessageContentType.AUDIO)
    }

    fun sendPrivateFileMessage(recvId: Long, file: File, fileName: String, fileSize: Long): Boolean {
        return sendMessageToRecipient(false, recvId, FileContent(fileName, fileSize, file.absolutePath), MessageContentType.FILE)
    }

    fun sendGroupTextMessage(groupId: Long, text: String, atUserIds: List<Long> = emptyList(), quote: QuoteContent? = null): Boolean {
        val normalizedText = normalizeOutgoingText(text)
        if (normalizedText.isEmpty()) {
            return false
        }
        return sendMessageToRecipient(true, groupId, TextContent(
            content = normalizedText,
            quote = quote,
            syntax = if (LightweightMarkdown.shouldRender(normalizedText)) "markdown" else null,
            syntaxVersion = if (LightweightMarkdown.shouldRender(normalizedText)) 1 else null,
        ), MessageContentType.TEXT, atUserIds = atUserIds)
    }

    /**
     * Trims every line and drops lines that end up empty, then rejoins them with "\n". "  hi \n\n
     * there " becomes "hi\nthere". Text of only whitespace becomes "", so both text senders return
     * false without sending anything.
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
     * Fire-and-forget on the IO dispatcher. The caller gets no result, and any exception is only
     * logged by coroutineExceptionHandler.
     */
    fun retryMessageToSend(messageId: Long) {
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) { retryMessageToSendBody(messageId) }
    }

    /**
     * The content is sent again exactly as given, so its type must match messageType.
     */
    fun transpondPrivateMessage(friendId: Long, messageType: MessageContentType, messageContent: MessageContent): Boolean {
        return sendMessageToRecipient(false, friendId, messageContent, messageType)
    }

    fun transpondGroupMessage(groupId: Long, messageType: MessageContentType, messageContent: MessageContent): Boolean {
        return sendMessageToRecipient(true, groupId, messageContent, messageType)
    }

    private fun sendMessage(message: Message<out MessageData>) {
        // Does nothing while no MessageManager is set, yet the log line below is still written.
        mMessageManager?.sendMessage(message)
        ChatLogUtil.i("ChatClientManager", "Message sent: cmd=${message.cmd}")
    }

    suspend fun findUser(query: String): ApiResult<UserInfoResponse> {
        return mUserRemoteRepository.findUser(query)
    }

    suspend fun agreedAddFriend(id: Long): ApiResult<Any> {
        // Fails with code -1 before any network call when no local apply record exists for this
        // id.
        val friendApplyEntity = mFriendApplyLocalRepository.getFriendApplyById(id) ?: return ApiResult.Failure(-1, "无申请好友记录", null)
        return when (val agreedAddFriendResponse = mUserRemoteRepository.agreedAddFriend(id)) {
            is ApiResult.Success -> {
                // A null friend skips the approval tip, but the apply record is still marked
                // AGREED below.
                val friendEntity = mMessageManager?.loadFriendData(friendApplyEntity.friendId)
                if (friendEntity != null) sendFriendApprovalMessage(friendEntity)
                // Runs only after the server accepted. If this local write fails, the caller gets
                // -1 even though the server side already succeeded, and listeners are not
                // notified.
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

    /**
     * Returns without doing anything while no owner user is set.
     */
    private suspend fun sendFriendApprovalMessage(friendEntity: FriendEntity) {
        val ownerUser = mOwnerUser ?: return
        val friendApprovalMessage = PrivateMessageData(
            senderId = ownerUser.userId,
            recvId = friendEntity.id,
            messageId = getNewMessageId(),
            contentType = MessageContentType.TIP_TEXT,
            content = TipTextContent("我通过了你的朋友验证请求，现在可以开始聊天了"),
            createdTime = System.currentTimeMillis(),
            status = MessageStatus.SENDED
        )
        val approvalMessage: Message<MessageData> = Message(CommandType.PRIVATE_MESSAGE, friendApprovalMessage)
        // The tip is only stored locally, already marked SENDED. It is never passed to
        // sendMessage.
        mMessageManager?.saveLocalMessage(approvalMessage, MessageStatus.SENDED)
    }

}
