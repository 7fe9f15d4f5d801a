/*
 * Backs a support-chat conversation screen with a paged support API instead of the regular chat
 * client. History pages move backwards by message id, while refresh pulls newer rows forwards from
 * a cursor, and one Mutex keeps the two in order. Outgoing text and images first appear as local
 * placeholders with negative ids. Each stays in a pending map until the server acknowledges it,
 * and then the server's row replaces it. Server rows become MessageBean values through one mapping
 * function, and updates reach the UI through the base class's LiveData results.
 */
package cc.branelin.chat.uikit.support

import android.content.Context
import android.util.Base64

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.data.CommandType
import cc.branelin.chat.client.data.ImageContent
import cc.branelin.chat.client.data.LightweightMarkdown
import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.MessageDirection
import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.data.QuoteContent
import cc.branelin.chat.client.data.TextContent
import cc.branelin.chat.client.data.bean.MessageBean
import cc.branelin.chat.client.data.bean.MsgSenderBean
import cc.branelin.chat.client.repository.api.SupportApi
import cc.branelin.chat.client.repository.api.SupportImageUpload
import cc.branelin.chat.client.repository.api.SupportMessage
import cc.branelin.chat.client.repository.api.SupportMode
import cc.branelin.chat.client.repository.api.SupportRead
import cc.branelin.chat.client.repository.api.SupportSend
import cc.branelin.chat.client.repository.api.butlerData
import cc.branelin.chat.client.unread.UnreadManager
import cc.branelin.chat.uikit.conversation.BaseConversationRequester
import cc.branelin.chat.uikit.conversation.adapter.UiMessage
import cc.branelin.chat.uikit.widget.MessageMenuItem

import java.io.File
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.UUID
import java.util.concurrent.CancellationException

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Session state below is plain mutable fields, so a new session must go through configure before
 * any loading or sending.
 */
class SupportConversationRequester : BaseConversationRequester() {
    private val api = SupportApi.instance

    /** 串行执行历史加载与增量同步。 */
    private val lock = Mutex()
    /**
     * Becomes true once a history page has loaded, which switches refresh from a full load to
     * incremental sync.
     */
    private var ready = false
    /**
     * Upper id bound for the next history page; Long.MAX_VALUE asks for the newest page.
     */
    private var before = Long.MAX_VALUE
    /**
     * Highest message id seen so far, sent to the server as the point to sync newer rows from.
     */
    private var cursor = 0L
    /**
     * Set from the server's hasMore; once false, further history requests return empty without
     * calling the API.
     */
    private var more = true
    private var session = ""
    private var visitorName = "访客"
    private var identityLoaded = false

    /**
     * Last id confirmed read on the server, so a read receipt is only sent when cursor moves past
     * it.
     */
    private var readThrough = 0L

    val receptionState = MutableLiveData("正在加载")
    val title = MutableLiveData("网站咨询")
    val serviceAvatarUrl = MutableLiveData<String>()

    /**
     * Posts only when the trimmed avatar differs from the current value, so repeated pages don't
     * fire observers again.
     */
    private fun updateBranding(avatar: String?) {
        avatar?.trim()?.takeUnless { it == serviceAvatarUrl.value }?.let { serviceAvatarUrl.postValue(it) }
    }

    fun configure(id: String, name: String) {
        if (session != id) {
            // A different session has its own paging, sync, identity and read state, so all of it
            // starts over.
            readThrough = 0L
            before = Long.MAX_VALUE
            cursor = 0L
            more = true
            ready = false
            identityLoaded = false
        }
        session = id
        visitorName = name
        title.value = name
    }

    /**
     * The support screen has no single owner, so zero is reported.
     */
    override fun getConversationOwnerId(): Long = 0

    override suspend fun getConversationMessages(lastMessageTime: Long?): List<MessageBean<out MessageContent>> =
        lock.withLock {
            if (!more) return@withLock emptyList()
            val page = butlerData(api.history(session, before))
            updateBranding(page.serviceAvatarUrl)
            // Rows come oldest first, so the first row's id becomes the next upper bound. For
            // example, a page with ids 101..120 gives before = 101 and cursor = 120.
            before = page.rows.firstOrNull()?.id?.toLongOrNull() ?: before
            page.rows.lastOrNull()?.id?.toLongOrNull()?.let { cursor = max(cursor, it) }
            more = page.hasMore
            ready = true
            receptionState.postValue(page.state)
            // SYSTEM rows are dropped, and the list is reversed to newest first before it is
            // returned.
            page.rows.filter { it.sender != "SYSTEM" }.map(::display).reversed()
        }

    /**
     * Loads the visitor identity once per session, then either does the first load or fetches rows
     * after cursor. Failures other than cancellation only change receptionState and don't
     * propagate.
     */
    suspend fun refresh() {
        try {
            lock.withLock {
                if (!identityLoaded) {
                    butlerData(api.identity(session)).also { identity ->
                        updateBranding(identity.serviceAvatarUrl)
                        visitorName = identity.displayName()
                        title.postValue(visitorName)
                        identityLoaded = true
                    }
                }
                if (!ready) {
                    // loadMessages comes from the base class and is used when no history page has
                    // loaded yet.
                    loadMessages()
                } else {
                    val page = butlerData(api.messages(session, cursor.toString()))
                    updateBranding(page.serviceAvatarUrl)
                    page.rows.lastOrNull()?.id?.toLongOrNull()?.let { cursor = it }
                    page.rows.filter { it.sender != "SYSTEM" }.map(::display)
                        .takeIf { it.isNotEmpty() }
                        ?.let(updateMessagesResult::postValue)
                    receptionState.postValue(page.state)
                    // readThrough is updated only after the server returns code 0. A failed check
                    // throws and is caught below, so the receipt is tried again on the next
                    // refresh.
                    if (cursor > readThrough) {
                        val ack = api.read(session, SupportRead(cursor))
                        check(ack.code == 0) { "已读同步失败" }
                        readThrough = cursor
                        UnreadManager.requestRefresh(true)
                    }
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine can stop; otherwise the generic catch
            // below would swallow it.
            throw e
        } catch (e: Exception) {
            receptionState.postValue("同步失败，点击更多重试")
        }
    }

    /**
     * Changes the reception mode on the server, then refreshes so receptionState shows the new
     * state.
     */
    fun setMode(state: String) {
        viewModelScope.launch {
            try {
                check(api.mode(session, SupportMode(state)).code == 0) { "设置失败" }
                refresh()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                showToast("接待设置修改失败，请重试")
            }
        }
    }

    /**
     * request is a var because the asset id from an upload is copied into it. A retry then skips
     * the upload and reuses the same requestId.
     */
    private data class Pending(
        var request: SupportSend,
        val message: MessageBean<out MessageContent>,
        val image: File? = null
    )

    /**
     * Unsent messages keyed by temporary id, removed only after the server acknowledges the send.
     */
    private val pending = linkedMapOf<Long, Pending>()
    /**
     * Ids with a send in flight, so a second retry tap can't start a duplicate request.
     */
    private val sending = mutableSetOf<Long>()

    /** 本地待发送消息使用递减的负数 id，发送成功后替换为服务端返回的消息。 */
    private var nextTemporaryId = -1L

    private fun display(row: SupportMessage): MessageBean<out MessageContent> {
        val image = row.imageUrl
        // AI and HUMAN rows are the service side, shown as sent by the logged-in owner. Any other
        // sender is the visitor and is shown as received.
        val mine = row.sender == "AI" || row.sender == "HUMAN"
        val owner = ChatClientManager.owner
        return MessageBean(
            id = row.id.toLong(),
            sendId = if (mine && owner != null) owner.userId else 0L,
            recvId = null,
            groupId = null,
            sender = if (mine) MsgSenderBean(
                userId = owner?.userId ?: 0L,
                nickName = owner?.nickName,
                headImage = owner?.headImage,
            ) else MsgSenderBean(
                userId = 0L,
                nickName = visitorName,
                headImage = null,
            ),
            contentType = if (row.type == "IMAGE" && image != null)
                MessageContentType.IMAGE else MessageContentType.TEXT,
            type = CommandType.PRIVATE_MESSAGE,
            status = MessageStatus.SENDED,
            direction = if (mine) MessageDirection.SEND else MessageDirection.RECEIVE,
            sendTime = runCatching {
                // A space-separated timestamp becomes ISO form and is read as Asia/Shanghai local
                // time. Any parse failure gives 0.
                LocalDateTime.parse(row.createdTime.replace(" ", "T"))
                    .atZone(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli()
            }.getOrDefault(0L),
            atUserIds = null,
            content = if (row.type == "IMAGE" && image != null)
                ImageContent(image, image) else TextContent(
                row.content,
                textFormat = if (row.sender == "AI") LightweightMarkdown.FORMAT else null,
                formatVersion = if (row.sender == "AI") LightweightMarkdown.VERSION else null
            )
        )
    }

    /**
     * Returns false for blank text or text over 4000 characters. Otherwise it shows a placeholder
     * and starts the send at once.
     */
    override fun sendTextMessage(text: String, atUserIds: List<Long>, quote: QuoteContent?): Boolean {
        if (text.isBlank()) return false
        if (text.length > 4000) {
            showToast("消息最多 4000 字")
            return false
        }
        // Temporary ids go -1, -2, -3 and so on, so they never collide with the server's positive
        // ids.
        val temporaryId = nextTemporaryId
        nextTemporaryId -= 1
        val message = display(
            SupportMessage(
                temporaryId.toString(),
                "HUMAN",
                text,
                LocalDateTime.now(ZoneId.of("Asia/Shanghai")).toString()
            )
        ).copy(status = MessageStatus.UNSEND)
        // The UUID is made once per message, so every retry sends the same requestId.
        pending[temporaryId] = Pending(SupportSend(text, UUID.randomUUID().toString()), message)
        updateMessagesResult.postValue(listOf(message))
        retryMessage(temporaryId)
        return true
    }

    override fun sendImageMessage(imagePath: File): Boolean {
        // The limit is 5 * 1024 * 1024 = 5,242,880 bytes; a missing path or a directory is
        // rejected too.
        if (!imagePath.isFile || imagePath.length() > 5L * 1024 * 1024) {
            showToast("请选择不超过 5MB 的图片")
            return false
        }
        val temporaryId = nextTemporaryId
        nextTemporaryId -= 1
        // The placeholder uses the local absolute path as its image URL until the server's row
        // replaces it.
        val message = display(
            SupportMessage(
                temporaryId.toString(),
                "HUMAN",
                "[图片]",
                LocalDateTime.now(ZoneId.of("Asia/Shanghai")).toString(),
                "IMAGE",
                imagePath.absolutePath
            )
        ).copy(status = MessageStatus.UNSEND)
        pending[temporaryId] = Pending(
            SupportSend("", UUID.randomUUID().toString()),
            message,
            imagePath
        )
        updateMessagesResult.postValue(listOf(message))
        retryMessage(temporaryId)
        return true
    }

    /**
     * Audio, video and file messages aren't supported here, so they are refused.
     */
    override fun sendAudioMessage(file: File, recordTime: Int): Boolean = false
    override fun sendVideoMessage(videoPath: File, thumbPath: File): Boolean = false
    override fun sendFileMessage(fileName: String, filePath: File, fileSize: Long): Boolean = false

    /**
     * Does nothing for ids no longer pending or already sending. Re-posting the placeholder as
     * UNSEND clears an earlier failed state.
     */
    override fun retryMessage(messageId: Long) {
        val item = pending[messageId] ?: return
        if (!sending.add(messageId)) return
        viewModelScope.launch {
            try {
                updateMessagesResult.postValue(listOf(item.message.copy(status = MessageStatus.UNSEND)))
                try {
                    // Uploads only when the message has no asset id yet, so a retry after a
                    // successful upload but a failed send goes straight to send.
                    if (item.image != null && item.request.assetId == null) {
                        val data = withContext(Dispatchers.IO) {
                            // The file is read and Base64-encoded on the IO dispatcher, without
                            // line breaks, for the JSON upload body.
                            Base64.encodeToString(item.image.readBytes(), Base64.NO_WRAP)
                        }
                        val asset = butlerData(
                            api.upload(session, SupportImageUpload(data, item.request.requestId))
                        )
                        item.request = item.request.copy(assetId = asset.assetId)
                    }
                    val ack = butlerData(api.send(session, item.request))
                    // The placeholder is removed, and the server's acknowledged row is shown in
                    // its place.
                    removeMessageResult.postValue(item.message)
                    updateMessagesResult.postValue(listOf(display(ack)))
                    pending.remove(messageId)
                    // This refresh pulls any replies that arrived and sends a read receipt.
                    refresh()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // The message stays in pending, so the retry button can call retryMessage
                    // again with the same id.
                    updateMessagesResult.postValue(listOf(item.message.copy(status = MessageStatus.SEND_FAIL)))
                    showToast("发送失败，点击消息旁的重试按钮")
                }
            } finally {
                // Runs even on cancellation, so the id can be retried later.
                sending.remove(messageId)
            }
        }
    }

    /**
     * Reporting is a no-op in support conversations.
     */
    override fun doTipOff(context: Context) = Unit

    override fun getMessageMenus(
        context: Context?,
        message: UiMessage,
        onPartialSelect: (UiMessage) -> Unit,
        onQuote: (UiMessage) -> Unit,
        onMultiSelect: (UiMessage) -> Unit
    ): List<MessageMenuItem> = super.getMessageMenus(context, message, onPartialSelect, onQuote, onMultiSelect).filter {
        // Keeps only the base menu entries whose names are in this set and drops the rest.
        it.name in setOf("复制", "部分选中")
    }
}
