/*
 * Contract for delayed scheduling, cancelling by Runnable, immediate execution and reading the
 * current time.
 */
package cc.branelin.chat.client

interface SocketScheduler {
    fun schedule(action: Runnable, delay: Long)

    fun cancel(action: Runnable)

    fun now(): Long

    fun execute(action: () -> Unit)
}
