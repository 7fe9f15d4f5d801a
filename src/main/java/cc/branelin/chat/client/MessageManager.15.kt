package cc.branelin.chat.client

import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.message.ApplyFriendData
import cc.branelin.chat.client.data.message.SystemMessageData
import cc.branelin.chat.client.db.entity.FriendApplyEntity
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.ext.toFriendApplyBean
import cc.branelin.chat.client.ext.toFriendApplyEntity
import cc.branelin.chat.client.repository.ApiError
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.IFriendApplyLocalRepository
import cc.branelin.chat.client.repository.IMessageLocalRepository
import cc.branelin.chat.client.utils.ChatLogUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class MessageManager(
    private val ownerUser: FriendEntity,
    private val clientCoreListener: ClientCoreListener,
    private val friendApplyListener: FriendApplyListener,
    private val coroutineExceptionHandler: CoroutineExceptionHandler,
    private val messageLocalRepository: IMessageLocalRepository,
    private val friendApplyLocalRepository: IFriendApplyLocalRepository,
) {

    private var offlineSyncJob: Job? = null

    // 处理接收到的系统消息
    private suspend fun handleSystemMessage(message: SystemMessageData) {
        ChatLogUtil.i(TAG, "handleSystemMessage ${message.toJsonObject()}")
        when(val type = MessageContentType.fromType(message.type)) {
            MessageContentType.APPLY_ADD_FRIEND,
            MessageContentType.ADDED_FRIEND -> {
                parseFriendApplyMessage(message)?.let {
                    processFriendApplyMessage(it, MessageContentType.fromType(message.type))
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
        // Malformed content returns null, and the caller logs and drops the message.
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
            // Only ADDED_FRIEND marks the record checked. APPLY_ADD_FRIEND sets it back to false.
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
        offlineSyncJob?.cancel()
        offlineSyncJob = null
    }

    @Synchronized
    fun pullOfflineMessages() {
        // A running sync is not restarted. @Synchronized keeps this check and the assignment
        // atomic with stopOfflineSync.
        if (offlineSyncJob?.isActive == true) return
        offlineSyncJob = CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            // Both start ids are read once, so every retry pulls from the same point. A null id
            // means start from 0.
            val latestPrivateId = messageLocalRepository.geReceiptLatestPrivateMessageId(ownerUser.id) ?: 0L
            val latestGroupId = messageLocalRepository.getReceiptLatestGroupMessageId(ownerUser.id) ?: 0L
            var privateDone = false
            var groupDone = false
            var retryWaitExp = 0
            // Retry with exponential backoff until both private and group messages are pulled
            while (isActive) {
                // Each side is retried only until it succeeds once, so a finished pull is never
                // repeated.
                if (!privateDone) privateDone = pullSafely { pullPrivateMessages(latestPrivateId) }
                // A cancel during the private pull stops the loop before the group pull runs.
                if (!isActive) break
                if (!groupDone) groupDone = pullSafely { pullGroupMessages(latestGroupId) }
                if (privateDone && groupDone) break
                // Backoff is 3000 ms × 2^retryWaitExp, capped at 30000 ms: 3 s, 6 s, 12 s, 24 s,
                // then 30 s for every later round, since 48 s is capped and the exponent stops at
                // 4.
                val waitMs = (3000L * (1L shl retryWaitExp)).coerceAtMost(30000L)
                delay(waitMs)
                retryWaitExp = (retryWaitExp + 1).coerceAtMost(4)
            }
        }
    }

    private suspend fun pullSafely(block: suspend () -> ApiResult<String>): Boolean {
        return try {
            when (val result = block()) {
                is ApiResult.Success -> true
                is ApiResult.Failure -> {
                    val apiError = ApiError.fromCode(result.code, result.message, result.data)
                    if (apiError is ApiError.TokenInvalidError) {
                        clientCoreListener.onApiError(apiError)
                        // An invalid token ends the whole sync. The listener is told first, then
                        // cancellation stops the loop without reaching the exception handler.
                        throw CancellationException("Session expired")
                    }
                    false
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        private const val TAG = "MessageManager"
    }
}
