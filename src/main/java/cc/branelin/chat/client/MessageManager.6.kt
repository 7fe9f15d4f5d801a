package cc.branelin.chat.client

import cc.branelin.chat.client.data.AudioContent
import cc.branelin.chat.client.data.FileContent
import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.data.cloudReferenceIds
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.ext.getAudioContent
import cc.branelin.chat.client.ext.getFileContent
import cc.branelin.chat.client.ext.toMessageBean
import cc.branelin.chat.client.ext.toMsgSender
import cc.branelin.chat.client.ext.updateContent
import cc.branelin.chat.client.repository.IFriendLocalRepository
import cc.branelin.chat.client.repository.IMessageLocalRepository
import cc.branelin.chat.client.repository.asynHandleResult
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.client.utils.PathUtils
import com.branelin.comm.FileTypeUtils
import com.branelin.comm.FileUtil
import com.branelin.comm.video.VideoProcessorHelper
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Prepares outgoing audio and file messages: it uploads local files, compressing videos first,
 * then stores each send result and reports status changes to the listeners.
 */
internal class MessageManager(
    private val ownerUser: FriendEntity,
    private val messageListener: MessageListener,
    private val fileProgressListener: FileProgressListener,
    private val coroutineExceptionHandler: CoroutineExceptionHandler,
    private val messageLocalRepository: IMessageLocalRepository,
    private val friendLocalRepository: IFriendLocalRepository,
    private val cancelledOutgoing: ConcurrentHashMap.KeySetView<Long, Boolean>,
) {
    /**
     * Read by IO coroutines before each send; volatile makes a change visible across threads.
     */
    @Volatile
    var deliveryDestroyed: Boolean = false
        private set

    companion object {
        private const val TAG = "MessageManager"
    }

    private fun handleAudioMessage(
        messageEntity: MessageEntity,
        bizType: String,
        onSuccess: (MessageEntity, List<Long>) -> Unit,
    ) {
        val content = messageEntity.getAudioContent()
        val existingIds = content.cloudReferenceIds()
        // Content that already references cloud files is passed on unchanged, with no new upload.
        if (existingIds.isNotEmpty()) {
            onSuccess(messageEntity, existingIds)
            return
        }
        // A network url counts as already uploaded. The content's ids and the ids parsed from the
        // url are merged without duplicates, so [5] and [5, 7] give [5, 7].
        if (PathUtils.isNetworkUrl(content.url)) {
            onSuccess(
                messageEntity,
                (content.cloudFileIds + extractCloudFileIds(content.url)).distinct()
            )
            return
        }

        // On success the local path is replaced by the returned url, and the single returned cloud
        // file id becomes the content's only id.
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
                        // A successful call with no response counts as a failure and is reported
                        // with code -1.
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
                (fileContent.cloudFileIds + extractCloudFileIds(fileUrl)).distinct()
            )
            return
        }
        // A blank path cannot be uploaded, so the message fails here before any File is built from
        // it.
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
                        // A null compressor result also falls back to the original file path.
                        val finalPath = compressedPath ?: fileUrl
                        val compressedFile = File(finalPath)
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
                        // If compression fails, the original uncompressed file is uploaded instead
                        // of failing the message.
                        uploadFileContent(messageEntity, fileContent, bizType, onSuccess)
                    }
                }
            )
        } else {
            uploadFileContent(messageEntity, fileContent, bizType, onSuccess)
        }
    }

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
                            // The failure carries the content that was being uploaded, such as a
                            // compressed video path, not the message's original content.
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

    private fun updateMessageStatus(
        message: MessageEntity,
        status: MessageStatus
    ) {
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {

            // If the repository returns no message, the one passed in is used so listeners are
            // still notified.
            val newMessage = messageLocalRepository.updateMessageStatus(
                messageId = message.id,
                newStatus = status,
            )?: message

            val messageBean = newMessage.toMessageBean(
                ownerUserId = ownerUser.id,
            )

            // A failed message leaves the ready-send messages and only its status change is
            // reported. Every status except SENDING pushes the whole message.
            if (status == MessageStatus.SEND_FAILED) {
                removeReadySendMessages(newMessage)
                messageListener.messageStatusChanged(messageBean.id, messageBean.status)
            }else if(status == MessageStatus.SENDING){
                // No notification while the message is still sending
            }else {
                messageListener.messageUpdated(messageBean)
            }
        }
    }

    private fun sendPrivateMessage(
        messageEntity: MessageEntity,
        cloudFileIds: List<Long> = emptyList(),
    ) {
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            // A message cancelled before this coroutine runs, or a manager already torn down, is
            // dropped without touching the database or the server.
            if (deliveryDestroyed || cancelledOutgoing.contains(messageEntity.id)) return@launch
            // Clear any pending cancellation mark for this message before sending
            MessageDelivery.cancellation.remove(messageEntity.id)

            // The content may now hold the uploaded url and cloud ids, so it is persisted before
            // the request and kept even if sending fails.
            messageLocalRepository.updateMessage(messageEntity)

            submit(messageEntity) {
                    sendPrivateMessageRequest(
                        messageEntity,
                        cloudFileIds
                    )
            }.handleResult(
                successBlock = {
                    updateAndNotifyPrivateMessage(messageEntity.copy(sendStatus = MessageStatus.SENDED))

                    MessageDelivery.markCancellation(messageEntity.id)
                },
                errorBlock = { code, msg, _ ->
                    messageListener.error(code.toInt(), msg)
                    if (code == ResultCode.CONN_FAIL || code == ResultCode.CHAIN_DISCONNECT) {
                        // Connection-level failures leave the message in SENDING rather than
                        // failing it. It stays among the ready-send messages, no message update is
                        // pushed, and only the disconnect is reported.
                        updateMessageStatus(messageEntity, MessageStatus.SENDING)
                        messageListener.connectionChanged(ConnectionState.Disconnected)
                    }else {
                        updateAndNotifyPrivateMessage(
                            messageEntity.copy(
                                resultCode = code,
                                resultMsg = msg,
                                sendStatus = MessageStatus.SEND_FAILED
                            )
                        )
                    }
                }
            )
        }
    }

    private suspend fun updateAndNotifyPrivateMessage(messageEntity: MessageEntity) {

        val newMessage = messageLocalRepository.saveMessage(messageEntity)

        removeReadySendMessages(messageEntity)

        val sendFriend = friendLocalRepository.getFriendById(newMessage.sendId)

        // Listeners are notified only when the sender is found among local friends; otherwise the
        // message is saved silently.
        sendFriend?.run {
            newMessage.toMessageBean(
                ownerUserId = ownerUser.id,
                sendFriend = this.toMsgSender()
            ).also { newMessageBean ->
                messageListener.messageUpdated(newMessageBean)
            }
        }


    }

}
