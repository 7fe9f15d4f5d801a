/*
 * Turns chat-client callbacks into observable results for a conversation screen, builds the
 * long-press menu for a message, and sends picked media or files. Update callbacks drop RTC signal
 * messages and go to the main thread through a Handler. Remove, clear and progress callbacks use
 * postValue. Menu actions either call ChatClientManager directly or hand the message back through
 * the caller's lambdas. Paging and sending are left to subclasses through abstract methods, with
 * loadMessages allowing only one fetch at a time. The requester registers for file progress when
 * constructed and unregisters in onCleared.
 */
package cc.branelin.chat.uikit.conversation

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.FileProgressListener
import cc.branelin.chat.client.MessageListener
import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.MessageDirection
import cc.branelin.chat.client.data.QuoteContent
import cc.branelin.chat.client.data.TextContent
import cc.branelin.chat.client.data.bean.MessageBean
import cc.branelin.chat.client.data.isRtcSignal
import cc.branelin.chat.client.data.isTranspondable
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.comm.BaseUiKitRequester
import cc.branelin.chat.uikit.contact.transpond.MessageTranspondActivity
import cc.branelin.chat.uikit.contact.transpond.bean.TranspondContent
import cc.branelin.chat.uikit.conversation.adapter.UiMessage
import cc.branelin.chat.uikit.media.VoiceMessagePlayer
import cc.branelin.chat.uikit.widget.MessageMenuItem
import com.branelin.base.BaseApplication
import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.ext.launchWithExceptionHandling
import com.branelin.base.photo.MediaSelectorHelper
import com.branelin.base.utils.ToastHelper
import com.kunminx.architecture.domain.message.MutableResult
import com.luck.picture.lib.utils.MediaUtils
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class BaseConversationRequester : BaseUiKitRequester(), MessageListener, FileProgressListener {

    /**
     * Holds either a page of messages or a FAIL result carrying the exception message, both posted
     * by loadMessages.
     */
    val conversationMessagesResult = MutableResult<DataResult<List<MessageBean<out MessageContent>>>>()
    val updateMessagesResult = MutableResult<List<MessageBean<out MessageContent>>>()
    val removeMessageResult = MutableResult<MessageBean<out MessageContent>>()
    val clearAllMessagesResult = MutableResult<Boolean>()
    /**
     * Starts as not disabled with a null detail, so observers get a state as soon as they
     * subscribe. As a MutableLiveData it keeps only the latest value.
     */
    val conversationDisabledResult = MutableLiveData<ConversationDisabledBean>(ConversationDisabledBean(false, null))
    val fileUploadProgressResult = MutableResult<MessageProgressBean>()
    val fileCompressProgressResult = MutableResult<MessageProgressBean>()


    /**
     * Set before a page fetch starts and reset on both success and failure, so a second
     * loadMessages call during a fetch is ignored.
     */
    private var isLoading = false
    private val handler = Handler(Looper.getMainLooper())

    /**
     * This registration must stay paired with the removal in onCleared, or the client keeps
     * calling into a cleared requester.
     */
    init {
        ChatClientManager.addFileProgressListener(this)
    }

    //region SDK Listener回调处理
    override fun messageUpdated(message: List<MessageBean<out MessageContent>>) {
        // A batch of three messages with one RTC signal posts two. A batch made only of signals
        // posts nothing.
        val visibleMessages = message.filter { !it.contentType.isRtcSignal() }
        ChatLogUtil.i(TAG, "######## messageUpdated batch size: ${message.size}, visible: ${visibleMessages.size}")
        if (visibleMessages.isEmpty()) return
        // The handler hands each list to the main thread, so this works on whatever thread the
        // client calls back from. Batches posted quickly in a row are each delivered, in order.
        handler.post { updateMessagesResult.value = visibleMessages }
    }

    override fun messageRemoved(message: MessageBean<out MessageContent>) {
        ChatLogUtil.i(TAG, "######## messageRemoved $message")
        // Unlike messageUpdated, these callbacks rely on postValue to reach the main thread
        // instead of the handler.
        removeMessageResult.postValue(message)
    }

    override fun messagesClearAll() {
        clearAllMessagesResult.postValue(true)
    }

    override fun uploadProgress(messageId: Long, progress: Float) {
        ChatLogUtil.i(TAG, "######## uploadProgress $progress")
        fileUploadProgressResult.postValue(MessageProgressBean(messageId, progress))
    }

    override fun compressProgress(messageId: Long, progress: Float) {
        ChatLogUtil.i(TAG, "######## compressProgress $progress")
        fileCompressProgressResult.postValue(MessageProgressBean(messageId, progress))
    }
    //endregion SDK Listener回调处理


    //region 消息处理
    open fun getMessageMenus(
        context: Context?,
        message: UiMessage,
        onPartialSelect: (UiMessage) -> Unit,
        onQuote: (UiMessage) -> Unit,
        onMultiSelect: (UiMessage) -> Unit
    ): List<MessageMenuItem> {
        // The menu order is copy, forward, partial select, delete, multi-select, quote, recall.
        // Only delete and quote appear for every message.
        val menus = mutableListOf<MessageMenuItem>()
        

        if (message.message.content is TextContent) {
            menus += createMenuItem(
                "复制",
                R.mipmap.ic_message_copy
            ) { copyMessage(message.message) }
        }

        // Forwarding and multi-select share the same content-type check, so both appear or neither
        // does.
        if (message.message.contentType.isTranspondable()) {
            menus += createMenuItem(
                "转发",
                R.mipmap.ic_message_transpond
            ) { transpondMessage(context, message.message) }
        }

        if (message.message.content is TextContent) {
            menus += createMenuItem(
                "部分选中",
                R.drawable.ic_message_partial_select
            ) { onPartialSelect(message) }
        }

        menus += createMenuItem(
            "删除",
            R.mipmap.ic_message_delete
        ) { deleteMessage(message.message) }

        if (message.message.contentType.isTranspondable()) {
            menus += createMenuItem(
                "多选",
                R.drawable.ic_message_multi_select
            ) { onMultiSelect(message) }
        }

        menus += createMenuItem(
            "引用",
            R.drawable.ic_message_quote
        ) { onQuote(message) }

        // Recall is the only entry that depends on the current time, so the same message can lose
        // it when the menu is opened again later.
        if (canRecallMessage(message.message)) {
            menus += createMenuItem(
                "撤回",
                R.mipmap.ic_message_withdraw
            ) { recallMessage(message.message) }
        }


        return menus
    }

    /**
     * The action is wrapped so that the menu item's click listener ignores whatever the click
     * passes and runs only the captured action.
     */
    private fun createMenuItem(name: String, iconRes: Int, action: () -> Unit): MessageMenuItem {
        return MessageMenuItem(
            icon = iconRes,
            name = name,
            onClickListener = { action() }
        )
    }

    /**
     * A message can be recalled only if this user sent it, it is not addressed to the owner's own
     * id, and it is within 5 * 60 * 1000 = 300000 ms of now. Sent 4 minutes ago gives 240000,
     * which qualifies. Sent 6 minutes ago gives 360000, which does not. Because of abs, a send
     * time up to 5 minutes in the future also qualifies. If owner is null, the recipient check
     * passes.
     */
    private fun canRecallMessage(message: MessageBean<out MessageContent>): Boolean {
        val timestamp = System.currentTimeMillis()
        return message.direction == MessageDirection.SEND
                && message.recvId != ChatClientManager.owner?.userId
                && abs(timestamp - message.sendTime) <= 5 * 60 * 1000
    }

    private fun copyMessage(message: MessageBean<out MessageContent>) {
        // Only text content has anything to put on the clipboard.
        if (message.content !is TextContent) return
        // Uses the application instance, so copying works even when no Activity context is passed
        // to the menu.
        val clipboard = BaseApplication.mInstance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Copied Text", message.content.content)
        clipboard.setPrimaryClip(clip)
        showToast("复制成功")
    }

    private fun recallMessage(message: MessageBean<out MessageContent>) {
        ChatClientManager.recallMessage(message.id)
    }

    private fun deleteMessage(message: MessageBean<out MessageContent>) {
        ChatClientManager.deleteMessage(message.id)
    }

    private fun transpondMessage(context: Context?, message: MessageBean<out MessageContent>) {
        if (context == null) return
        // The message is passed as its content type code plus its content serialized to JSON. With
        // a null context the menu action does nothing.
        MessageTranspondActivity.open(context, TranspondContent(message.contentType.code, message.content.toJson()))
    }

    /**
     * 重新发送消息[messageId]
     */
    open fun retryMessage(messageId: Long) {
        ChatClientManager.retryMessageToSend(messageId = messageId)
    }


    fun sendImageAndVideoMessages(context: Context, medias: List<MediaSelectorHelper.PhotoBean>) {
        // Each entry is checked on its own. Missing paths and directories are logged and skipped.
        // Existing files that are neither image nor video are skipped without a log.
        medias.forEach { media ->
            val file = File(media.filePath)
            if (file.exists() && file.isFile) {
                when {
                    media.isImage -> sendImageMessage(file)
                    media.isVideo -> sendVideoWithThumbnail(context, file)
                }
            } else {
                ChatLogUtil.e("sendFileMessages", "文件不存在: ${media.filePath}")
            }
        }
    }



    private fun sendVideoWithThumbnail(context: Context, file: File) {
        // Thumbnail extraction runs in a coroutine, and exceptions surface as a long toast. If no
        // thumbnail path comes back, the video is not sent and nothing is reported.
        launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                ToastHelper.showLongToast(message)
            }
        }) {
            val thumbPath = getVideoThumbnailSync(context, file.absolutePath)
            thumbPath?.let {
                sendVideoMessage(file, File(it))
            }
        }
    }




    /**
     * 发送文件消息
     */
    fun sendFileMessages(medias: List<FileInfo>){
        // Same existence check as for media. The caller's name and size are passed through
        // unchanged instead of being read from the file.
        medias.forEach { media ->
            val file = File(media.filePath)
            if (file.exists() && file.isFile) {
                sendFileMessage(media.fileName, file, media.fileSize)
            } else {
                ChatLogUtil.e("sendFileMessages", "文件不存在: ${media.filePath}")
            }
        }
    }



    private suspend fun getVideoThumbnailSync(context: Context, videoPath: String): String? {
        // Frame extraction reads the video file, so it is moved to the IO dispatcher instead of
        // the caller's dispatcher.
        return withContext(Dispatchers.IO) {
            MediaUtils.getVideoThumbnail(context, videoPath)?.videoThumbnail
        }
    }

    /**
     * 加载消息
     * @param lastMessageTime 上一页最后一条消息的时间戳，为空时表示加载最新消息
     */
    fun loadMessages(lastMessageTime: Long? = null) {
        ChatLogUtil.i(TAG, "loadMessages isLoading:$isLoading conversationId: ${getConversationOwnerId()}")
        // A call made while a fetch is running returns with no result posted, so the caller's
        // lastMessageTime for that call is lost.
        if (isLoading) return
        isLoading = true
        launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                isLoading = false
                conversationMessagesResult.postValue(DataResult(DataResultType.FAIL, message))
            }
        }) {
            // A null lastMessageTime asks for the newest page. Otherwise it is the timestamp of
            // the previous page's last message.
            val messages: List<MessageBean<out MessageContent>> = getConversationMessages(lastMessageTime)
            ChatLogUtil.d(TAG, "loadMessages result count: ${messages.size}")
            conversationMessagesResult.postValue(DataResult(messages))
            isLoading = false
        }
    }
    //endregion 消息处理


    abstract fun getConversationOwnerId(): Long

    /**
     * 获取消息[lastMessageTime]为空时表示加载最新消息
     */
    abstract suspend fun getConversationMessages(lastMessageTime: Long?): List<MessageBean<out MessageContent>>


    //region 文本、语音、图片、视频、文件消息发送
    abstract fun sendTextMessage(text: String, atUserIds: List<Long> = emptyList(), quote: QuoteContent? = null): Boolean
    abstract fun sendAudioMessage(file: File, recordTime: Int): Boolean
    abstract fun sendImageMessage(imagePath: File): Boolean
    abstract fun sendVideoMessage(videoPath: File, thumbPath: File): Boolean
    abstract fun sendFileMessage(fileName: String, filePath: File, fileSize: Long): Boolean
    abstract fun doTipOff(context: Context)

    /**
     * Unregisters from file progress, stops any voice playback, and removes every pending handler
     * post so no queued update reaches observers after clearing.
     */
    override fun onCleared() {
        super.onCleared()
        ChatClientManager.removeFileProgressListener(this)
        VoiceMessagePlayer.stop()
        handler.removeCallbacksAndMessages(null)
    }
    //endregion 文本、语音、图片、视频、文件消息发送


    data class FileInfo(
        val fileName: String,
        val filePath: String,
        val fileSize: Long
    )
}
