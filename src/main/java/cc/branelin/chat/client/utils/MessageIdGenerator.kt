package cc.branelin.chat.client.utils

import java.util.concurrent.atomic.AtomicLong

/**
 * Ids of messages made on this device before the server numbers them: increasing, unique within the
 * process, and far above the server's ids (clock milliseconds × 1000).
 */
object MessageIdGenerator {
    private val last = AtomicLong()

    fun generateMessageId(): Long = last.updateAndGet { maxOf(it + 1, System.currentTimeMillis() * 1000) }
}
