/*
 * Keeps a single WebSocket open from connectWebSocket until disconnectWebSocket, reopening it
 * after closes, failures, silent links and network changes. Public calls and socket and network
 * callbacks post their work through scheduler.execute, so the connection fields change in the
 * scheduler's context. connectInternal opens a socket and starts the liveness probe, onOpen starts
 * the heartbeat, and failConnection tears down and schedules a backoff retry. shouldReconnect
 * gates every path, and identity checks against webSocketClient drop events from replaced sockets.
 */
package cc.branelin.chat.client

import android.content.Context

import cc.branelin.chat.client.data.CommandType
import cc.branelin.chat.client.repository.IMRetrofitClient
import cc.branelin.chat.client.websocket.IWebSocketClient
import cc.branelin.chat.client.websocket.IWebSocketListener
import cc.branelin.chat.client.websocket.ProxyWebSocketClient

import okhttp3.Response

/**
 * Takes the scheduler, network monitor and socket factory as parameters; the secondary constructor
 * supplies the Android defaults.
 */
class WebSocketManager internal constructor(
    private val serverUrl: String,
    private val webSocketManagerListener: WebSocketManagerListener,
    private val scheduler: SocketScheduler,
    private val networkMonitor: SocketNetworkMonitor,
    private val createSocket: (String, IWebSocketListener) -> IWebSocketClient,
) {

    interface WebSocketManagerListener {
        fun onConnecting()
        fun onDisConnected(webSocket: IWebSocketClient)
        fun onConnected(webSocket: IWebSocketClient)
    }

    private var webSocketClient: IWebSocketClient? = null
    private var isConnected = false
    private var shouldReconnect = false
    private var retryCount = 0
    /**
     * Set when a connect attempt starts, when the socket opens and on each message; checkAlive
     * compares it with NO_DATA_TIMEOUT_MS.
     */
    private var lastReceivedAt = 0L
    private var sendFailCount = 0
    private var messageCallback: ((String) -> Unit)? = null
    /**
     * hasNetwork reads this without going through the scheduler.
     */
    @Volatile
    private var networkAvailable = true

    /**
     * Reusing these instances lets scheduler.cancel remove the exact pending task.
     */
    private val reconnectRunnable = Runnable { connectInternal() }
    private val heartbeatRunnable = Runnable { sendHeartbeat() }
    private val probeRunnable = Runnable { checkAlive() }

    constructor(
        context: Context,
        serverUrl: String,
        webSocketManagerListener: WebSocketManagerListener,
    ) : this(
        serverUrl = serverUrl,
        webSocketManagerListener = webSocketManagerListener,
        scheduler = MainSocketScheduler(),
        networkMonitor = AndroidSocketNetworkMonitor(context.applicationContext),
        createSocket = { url, listener ->
            ProxyWebSocketClient(url, IMRetrofitClient.IMApiManager.httpHeaders, listener)
        },
    )

    fun hasNetwork(): Boolean = networkAvailable

    fun setMessageCallback(callback: (String) -> Unit) {
        scheduler.execute { messageCallback = callback }
    }

    fun connectWebSocket() = scheduler.execute {
        // The network monitor is registered only on the first call; later calls reach
        // connectInternal, which does nothing while a socket exists.
        if (!shouldReconnect) {
            shouldReconnect = true
            networkAvailable = true
            networkMonitor.start { available, restored ->
                scheduler.execute {
                    // Drops monitor callbacks queued before disconnectWebSocket ran.
                    if (!shouldReconnect) return@execute
                    networkAvailable = available
                    if (!available) {
                        cleanupConnection(notify = true)
                    } else {
                        // Drop the old socket so a fresh one is opened on the changed network.
                        if (restored) {
                            cleanupConnection(notify = true)
                        }
                        // The next failure then waits the shortest backoff of 3 s.
                        retryCount = 0
                        scheduler.cancel(reconnectRunnable)
                        connectInternal()
                    }
                }
            }
        }
        connectInternal()
    }

    fun disconnectWebSocket() = scheduler.execute {
        shouldReconnect = false
        networkMonitor.stop()
        cleanupConnection(notify = true)
        retryCount = 0
    }

    private fun connectInternal() {
        // At most one socket exists at a time, and nothing opens while offline or after
        // disconnect.
        if (!shouldReconnect || !networkAvailable || webSocketClient != null) return
        scheduler.cancel(reconnectRunnable)
        webSocketManagerListener.onConnecting()
        // Measures the probe from this attempt, so a socket that never opens is failed about 60 s
        // later.
        lastReceivedAt = scheduler.now()
        try {
            webSocketClient = createSocket(serverUrl, WebSocketListenerImpl())
            scheduler.schedule(probeRunnable, PROBE_INTERVAL_MS)
        } catch (_: Exception) {
            scheduleReconnect()
        }
    }

    fun sendMessage(jsonMessage: String) = scheduler.execute {
        val socket = webSocketClient ?: return@execute
        if (!isConnected) return@execute
        if (socket.doSendMessage(jsonMessage)) {
            sendFailCount = 0
        } else if (++sendFailCount >= 3) {
            failConnection(socket)
        }
    }

    private fun sendHeartbeat() {
        if (!shouldReconnect || !isConnected) return
        // Goes through sendMessage, so failed heartbeats count toward sendFailCount.
        sendMessage("""{"cmd":${CommandType.HEARTBEAT.code},"data":{}}""")
        scheduler.schedule(heartbeatRunnable, HEARTBEAT_INTERVAL_MS)
    }

    private fun checkAlive() {
        val socket = webSocketClient ?: return
        // With a 10 s probe and a 60 s limit, a link with no incoming data is dropped 60 to 70 s
        // after the last message.
        if (scheduler.now() - lastReceivedAt >= NO_DATA_TIMEOUT_MS) {
            failConnection(socket)
            return
        }
        scheduler.schedule(probeRunnable, PROBE_INTERVAL_MS)
    }

    private fun failConnection(socket: IWebSocketClient) {
        // Events from a socket already replaced or cleared are ignored.
        if (socket !== webSocketClient) return
        cleanupConnection(notify = true)
        scheduleReconnect()
    }

    private fun cleanupConnection(notify: Boolean) {
        scheduler.cancel(reconnectRunnable)
        scheduler.cancel(heartbeatRunnable)
        scheduler.cancel(probeRunnable)
        val socket = webSocketClient
        // Clearing the field before doClose makes close events from this socket fail the identity
        // check in failConnection.
        webSocketClient = null
        isConnected = false
        sendFailCount = 0
        socket?.doClose()
        if (notify && socket != null) {
            webSocketManagerListener.onDisConnected(socket)
        }
    }

    private fun scheduleReconnect() {
        if (!shouldReconnect || !networkAvailable) return
        scheduler.cancel(reconnectRunnable)
        // retryCount 0, 1, 2, 3 gives 3, 6, 12, 24 s; at 4 it would be 48 s, capped to 30 s.
        val delay = minOf(3_000L * (1L shl retryCount), 30_000L)
        retryCount = minOf(retryCount + 1, 4)
        scheduler.schedule(reconnectRunnable, delay)
    }

    private inner class WebSocketListenerImpl : IWebSocketListener() {
        override fun onOpen(webSocket: IWebSocketClient, response: Response) = scheduler.execute {
            // A socket that opens after disconnect or after being replaced is closed at once.
            if (!shouldReconnect || webSocket !== webSocketClient) {
                webSocket.doClose()
                return@execute
            }
            isConnected = true
            retryCount = 0
            lastReceivedAt = scheduler.now()
            scheduler.cancel(heartbeatRunnable)
            scheduler.schedule(heartbeatRunnable, HEARTBEAT_INTERVAL_MS)
            webSocketManagerListener.onConnected(webSocket)
        }

        override fun onMessage(webSocket: IWebSocketClient, text: String) = scheduler.execute {
            if (!shouldReconnect || webSocket !== webSocketClient) return@execute
            lastReceivedAt = scheduler.now()
            messageCallback?.invoke(text)
        }

        override fun onClosed(webSocket: IWebSocketClient, code: Int, reason: String) =
            scheduler.execute {
                failConnection(webSocket)
            }

        override fun onFailure(webSocket: IWebSocketClient, t: Throwable, response: Response?) =
            scheduler.execute {
                failConnection(webSocket)
            }
    }

    private companion object {
        const val HEARTBEAT_INTERVAL_MS = 15_000L

        const val PROBE_INTERVAL_MS = 10_000L

        const val NO_DATA_TIMEOUT_MS = 60_000L
    }
}
