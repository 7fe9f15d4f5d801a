/*
 * Tracks messages being sent in shared maps keyed by message id, and turns a send's state into a
 * short label. started stamps wall-clock time and clears any old error; finished drops the stamp.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.MessageStatus
import java.util.concurrent.ConcurrentHashMap

object MessageDelivery {
    const val INDICATOR_DELAY_MS = 1000L
    const val CONFIRM_AFTER_MS = 15000L
    val startedAt = ConcurrentHashMap<Long, Long>()
    val errors = ConcurrentHashMap<Long, String>()
    val cancellation = ConcurrentHashMap<Long, () -> Unit>()

    fun clear() {
        startedAt.clear()
        errors.clear()
        cancellation.clear()
    }

    fun started(id: Long) {
        startedAt[id] = System.currentTimeMillis()
        errors.remove(id)
    }

    fun finished(id: Long) {
        startedAt.remove(id)
    }

    /**
     * Checks run in order, so being offline outranks progress and progress outranks elapsed time.
     * Online UNSEND at 1500 ms gives the sending label, at 20000 ms the confirming one, and
     * progress 42.7 gives 42%.
     */
    fun label(
        status: MessageStatus,
        elapsed: Long,
        online: Boolean,
        progress: Float? = null,
        preparing: Boolean = false
    ): String {
        if (status !in listOf(MessageStatus.UNSEND, MessageStatus.WAITING_NETWORK, MessageStatus.CONFIRMING)) return ""
        if (!online || status == MessageStatus.WAITING_NETWORK) return "等待网络"
        if (status == MessageStatus.CONFIRMING) return "待确认"
        if (progress != null && progress > 0f && progress < 100f) return progress.toInt().toString() + "%"
        if (preparing) return if (elapsed >= INDICATOR_DELAY_MS) "处理中" else ""
        if (elapsed >= CONFIRM_AFTER_MS) return "待确认"
        if (elapsed >= INDICATOR_DELAY_MS) return "发送中"
        return ""
    }
}
