package cc.branelin.chat.client.utils

import cc.branelin.chat.client.data.bean.ConversationBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Collects conversation updates for a short while and passes on only the newest one of each
 * conversation, so a burst of messages (an offline pull) updates the list once per conversation.
 */
class ConversationUpdateDebouncer(
    private val delayMs: Long = 200L,
    private val onUpdate: (ConversationBean) -> Unit,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val pending = LinkedHashMap<Long, ConversationBean>()
    private var job: Job? = null

    @Synchronized
    fun submit(conversation: ConversationBean) {
        pending[conversation.id] = conversation
        if (job?.isActive == true) return
        job = scope.launch {
            delay(delayMs)
            val batch = synchronized(this@ConversationUpdateDebouncer) {
                job = null
                pending.values.toList().also { pending.clear() }
            }
            batch.forEach(onUpdate)
        }
    }

    @Synchronized
    fun clear() {
        job?.cancel()
        job = null
        pending.clear()
    }
}
