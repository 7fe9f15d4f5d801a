/*
 * Contract for watching network changes: start registers a two-boolean callback, and stop ends
 * watching.
 */
package cc.branelin.chat.client

interface SocketNetworkMonitor {
    fun start(onChange: (Boolean, Boolean) -> Unit)

    fun stop()
}
