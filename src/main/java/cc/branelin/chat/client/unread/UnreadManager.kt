package cc.branelin.chat.client.unread

import cc.branelin.chat.client.db.IMDataBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger

/**
 * The owner's unread message count, read from the current user's database (UnreadDao says which
 * messages count). Opening a conversation marks its loaded messages read; clearing a group marks the
 * whole group read. While an offline pull delivers messages (from a (re)connect until both pulls
 * report finished), the per-message recounts are skipped and one recount follows the pull.
 */
object UnreadManager {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    private var database: IMDataBase? = null

    @Volatile
    private var ownerId = 0L

    @Volatile
    private var privateSyncing = false

    @Volatile
    private var groupSyncing = false

    private val incoming = AtomicInteger()

    private val _unreadCount = MutableStateFlow(0)
    val unreadCount: StateFlow<Int> = _unreadCount

    private val _conversationUnread = MutableStateFlow(emptyMap<Long, Int>())

    /** Unread counts by conversation: a group id, or the negated friend id of a private chat. */
    val conversationUnread: StateFlow<Map<Long, Int>> = _conversationUnread

    /** Bursts of requests become one recount. */
    private val refreshes = Channel<Unit>(Channel.CONFLATED)

    init {
        scope.launch {
            for (request in refreshes) {
                val db = database ?: continue
                val count = runCatching { db.unreadDao.countUnread(ownerId) }.getOrNull() ?: continue
                val byConversation = runCatching { db.unreadDao.countUnreadByConversation(ownerId) }.getOrNull() ?: continue
                if (db === database) {
                    _unreadCount.value = count
                    _conversationUnread.value = byConversation.associate { it.groupId to it.count.toInt() }
                }
            }
        }
    }

    /** Counts for userId from now on, in its database. */
    fun activate(userId: Long, dataBase: IMDataBase) {
        ownerId = userId
        database = dataBase
        requestRefresh(true)
    }

    /** Logged out: nothing is counted until the next activate. */
    fun reset() {
        database = null
        ownerId = 0L
        privateSyncing = false
        groupSyncing = false
        _unreadCount.value = 0
        _conversationUnread.value = emptyMap()
    }

    fun beginSync() {
        privateSyncing = true
        groupSyncing = true
    }

    /** The LOADING frame of the private or group pull; finished is true on its last frame. */
    fun offlineLoaded(ownerId: Long, group: Boolean, finished: Boolean) {
        if (ownerId != this.ownerId) return
        if (group) groupSyncing = !finished else privateSyncing = !finished
        if (finished) requestRefresh(true)
    }

    /** Called as an incoming message is taken up; the returned function when it has been handled. */
    fun incomingMessage(ownerId: Long): () -> Unit {
        incoming.incrementAndGet()
        return {
            if (incoming.decrementAndGet() == 0 && ownerId == this.ownerId) requestRefresh(false)
        }
    }

    /** Recounts; unless forced, not while an offline pull is running. */
    fun requestRefresh(force: Boolean) {
        if (!force && (privateSyncing || groupSyncing)) return
        refreshes.trySend(Unit)
    }

    /** Hides the group's messages and marks them read. */
    suspend fun clearGroupMessages(groupId: Long) {
        val db = database ?: return
        db.messageDao.hideMessagesFromGroup(groupId)
        db.unreadDao.markGroupRead(groupId)
        requestRefresh(true)
    }

    /** The messages shown in the open conversation (a group, or the chat with a friend) are read. */
    suspend fun readLoadedMessages(group: Boolean, conversationOwnerId: Long, loadedMessageIds: List<Long>) {
        val db = database ?: return
        if (loadedMessageIds.isEmpty()) return
        db.unreadDao.markRead(if (group) conversationOwnerId else -conversationOwnerId, loadedMessageIds)
        requestRefresh(true)
    }
}
