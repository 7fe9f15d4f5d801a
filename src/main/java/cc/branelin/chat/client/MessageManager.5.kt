package cc.branelin.chat.client

import cc.branelin.chat.client.data.ImageContent
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.data.VideoContent
import cc.branelin.chat.client.data.cloudReferenceIds
import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.ext.getImageContent
import cc.branelin.chat.client.ext.getVideoContent
import cc.branelin.chat.client.ext.updateContent
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.IFileRemoteRepository
import cc.branelin.chat.client.repository.asynHandleResult
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.repository.response.CloudFileDataResponse
import cc.branelin.chat.client.repository.response.ImageDataResponse
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.client.utils.PathUtils
import com.branelin.comm.video.VideoProcessorHelper
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MessageManager(
    private val fileProgressListener: FileProgressListener,
    private val coroutineExceptionHandler: CoroutineExceptionHandler,
    private val fileRemoteRepository: IFileRemoteRepository,
    private val cancelledOutgoing: ConcurrentHashMap.KeySetView<Long, Boolean>,
    private val uploadJobs: ConcurrentHashMap<Long, Job>,
) {
    /**
     * This flag is read on IO threads by upload jobs, so writes must be visible to them.
     */
    @Volatile
    private var deliveryDestroyed = false

    private fun uploadImage(
        messageId: Long,
        imagePath: String,
        bizType: String,
        callback: (ApiResult<ImageDataResponse>) -> Unit
    ) {
        // The job is created lazily so that it is registered in uploadJobs before it can run. If
        // it were started eagerly, a fast completion could remove the entry before the put, which
        // would leave a finished job in the map.
        val job = CoroutineScope(Dispatchers.IO).launch(
            coroutineExceptionHandler,
            CoroutineStart.LAZY,
        ) {
            // This check runs once, when the job starts. A destroyed delivery or a cancelled
            // message returns without calling the callback, so neither success nor failure
            // handling runs.
            if (deliveryDestroyed || messageId in cancelledOutgoing) return@launch
            val file = File(imagePath)
            val result = fileRemoteRepository.imageUpload(file, bizType) { progress ->
                ChatLogUtil.d(MessageManager.TAG, "uploadImage -> progress: $progress%")
                fileProgressListener.uploadProgress(messageId, progress)
            }
            handleResult(
                result,
                { data -> callback(ApiResult.Success(data)) },
                { code, msg, data -> callback(ApiResult.Error(code, msg, data)) }
            )
        }
        uploadJobs[messageId] = job
        // The two-argument remove clears the entry only while it still maps to this job. A video
        // sends its thumbnail and then the file under the same messageId, and this keeps a
        // finished thumbnail job from evicting the file job that followed it.
        job.invokeOnCompletion { uploadJobs.remove(messageId, job) }
        job.start()
    }

    private fun uploadFile(
        messageId: Long,
        filePath: String,
        bizType: String,
        callback: (ApiResult<CloudFileDataResponse>) -> Unit
    ) {
        // This follows the same lazy register-then-start order as uploadImage, for the same
        // reason.
        val job = CoroutineScope(Dispatchers.IO).launch(
            coroutineExceptionHandler,
            CoroutineStart.LAZY,
        ) {
            // As in uploadImage, a cancelled or destroyed send exits here without invoking the
            // callback.
            if (deliveryDestroyed || messageId in cancelledOutgoing) return@launch
            ChatLogUtil.i(TAG, "uploadFile -> filePath:$filePath")
            val file = File(filePath)
            val result = fileRemoteRepository.fileUpload(file, bizType) { progress ->
                ChatLogUtil.d(MessageManager.TAG, "uploadFile -> progress: $progress%")
                fileProgressListener.uploadProgress(messageId, progress)
            }
            handleResult(
                result,
                { data -> callback(ApiResult.Success(data)) },
                { code, msg, data -> callback(ApiResult.Error(code, msg, data)) }
            )
        }
        uploadJobs[messageId] = job
        job.invokeOnCompletion { uploadJobs.remove(messageId, job) }
        job.start()
    }

    /**
     * Marks the message failed and records msg under its id. It then drops the id from the
     * cancellation and ready-to-send tracking, so the message is no longer treated as pending.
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
        when (MessageContentType.fromType(messageEntity.contentType)) {
            MessageContentType.TEXT,
            MessageContentType.DYNAMIC_POST,
            MessageContentType.PRODUCT -> {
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
        // PRODUCT is not listed here, so in group chats it reaches the unsupported-type branch.
        when (MessageContentType.fromType(messageEntity.contentType)) {
            MessageContentType.TEXT,
            MessageContentType.DYNAMIC_POST -> {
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
                CLOUD_FILE_ID_PATTERN.find(it)?.groupValues?.getOrNull(1)?.toLongOrNull()
            }
        }
        .distinct()

    private fun handleImageMessage(
        messageEntity: MessageEntity,
        bizType: String,
        onSuccess: (MessageEntity, List<Long>) -> Unit
    ) {
        val imageContent = messageEntity.getImageContent()
        val cloudFileIds = imageContent.cloudReferenceIds()
        // Content that already carries cloud reference ids is sent as is, with no upload.
        if (cloudFileIds.isNotEmpty()) {
            onSuccess(messageEntity, cloudFileIds)
            return
        }
        // A remote origin URL needs no upload. Its ids combine the stored ids with any parsed from
        // the origin and thumbnail URLs.
        if (PathUtils.isNetworkUrl(imageContent.originUrl)) {
            onSuccess(
                messageEntity,
                (imageContent.cloudFileIds + extractCloudFileIds(
                    imageContent.originUrl,
                    imageContent.thumbUrl
                )).distinct()
            )
        } else {
            uploadImage(messageEntity.id, imageContent.originUrl, bizType) { result ->
                asynHandleResult(result, {
                    // Success with no data sends nothing and records no failure.
                    it ?: return@asynHandleResult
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
        val videoContent = messageEntity.getVideoContent()
        val cloudFileIds = videoContent.cloudReferenceIds()
        // This uses the same precedence as images: existing reference ids first, then a remote
        // video URL, and only then a local compress and upload.
        if (cloudFileIds.isNotEmpty()) {
            onSuccess(messageEntity, cloudFileIds)
        } else if (PathUtils.isNetworkUrl(videoContent.videoUrl)) {
            onSuccess(
                messageEntity,
                (videoContent.cloudFileIds + extractCloudFileIds(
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

                    // A null compressed path falls back to the original local video.
                    override fun onSuccess(compressedPath: String?) {
                        val content = VideoContent(
                            videoUrl = compressedPath ?: videoContent.videoUrl,
                            thumbUrl = videoContent.thumbUrl
                        )
                        uploadVideoWithThumb(messageEntity, content, bizType, onSuccess)
                    }

                    // Compression failure does not fail the send; the uncompressed original is
                    // uploaded instead.
                    override fun onFailed(error: Throwable?) {
                        uploadVideoWithThumb(messageEntity, videoContent, bizType, onSuccess)
                    }
                }
            )
        }
    }

    /**
     * Uploads the thumbnail first, then the video. Both stages report progress under the same
     * message id, and a failure in either marks the message failed. A null thumbnail response
     * still lets the video upload, with the local thumbnail path kept.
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
                        // Thumbnail id first, then video id, so if both are the same id it appears
                        // once.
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

    companion object {
        private const val TAG = "MessageManager"
        private const val BIZ_TYPE_PRIVATE_CHAT = "PRIVATE_CHAT"
        private const val BIZ_TYPE_GROUP_CHAT = "GROUP_CHAT"
        /**
         * Group 1 captures only digits, so toLongOrNull fails only on overflow.
         */
        private val CLOUD_FILE_ID_PATTERN = Regex("/storage/files/(\\d+)")
    }
}
