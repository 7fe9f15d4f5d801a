package cc.branelin.chat.client

import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.ext.stableClientRequestId
import cc.branelin.chat.client.ext.update
import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.IMessageLocalRepository
import cc.branelin.chat.client.repository.IMessageRemoteRepository
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MessageManager private constructor(
    private val webSocketManager: WebSocketManager,
    internal val messageRemoteRepository: IMessageRemoteRepository,
    internal val messageLocalRepository: IMessageLocalRepository,
) {
    @Volatile
    private var deliveryDestroyed = false
    /**
     * Swallows every error, so a failing receipt silently ends the retries.
     */
    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, _ -> }
    private val sendLocks = ConcurrentHashMap<String, Mutex>()

    private suspend fun confirmReceipt(message: MessageEntity): Boolean {
        val receiptType = if (message.groupId != null) "group" else "private"
        val result = withTimeoutOrNull(15_000) {
            messageRemoteRepository.receipt(receiptType, message.stableClientRequestId())
        } ?: return false
        val data = (result as? ApiResult.Success)?.data
        val id = data?.id?.toLongOrNull() ?: return false
        // Only a confirmed receipt with a positive server id counts; anything else leaves the
        // message unconfirmed.
        if (!data.confirmed || id <= 0) return false
        val updated = message.update(id, MessageStatus.SENDED, data.sendTime ?: message.sendTime)
        if (message.groupId != null) updateAndNotifyGroupMessage(updated) else updateAndNotifyPrivateMessage(updated)
        MessageDelivery.finished(message.id)
        return true
    }

    internal fun confirmLater(message: MessageEntity) {
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            repeat(3) {
                delay(5_000)
                if (deliveryDestroyed) return@launch
                val current = messageLocalRepository.getMessageById(message.id) ?: return@launch
                // Stops once the message is gone or has left CONFIRMING, for example after it was
                // confirmed elsewhere.
                if (current.status != MessageStatus.CONFIRMING.code) return@launch
                // Without network the attempt is skipped but still uses up one of the three
                // rounds.
                if (webSocketManager.hasNetwork() && confirmReceipt(current)) return@launch
            }
        }
    }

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

}
