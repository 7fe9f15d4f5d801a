/*
 * Wraps an OkHttp WebSocket, opened at construction with the given URL and headers, and relays its
 * events to an IWebSocketListener. OkHttp calls the WebSocketListener overrides, which log, record
 * Sentry breadcrumbs and forward to the callback, passing this wrapper rather than the raw socket.
 * Messages and opens reach the callback only while the client is neither abandoned nor closed.
 * doClose marks the client abandoned and drops the socket, after which sends return false and
 * incoming frames are ignored. The two flags are volatile so that writes from socket callbacks and
 * from callers are seen across threads.
 */
package cc.branelin.chat.client.websocket

import cc.branelin.chat.client.utils.ChatLogUtil
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryLevel
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

class ProxyWebSocketClient(
    private val url: String,
    private val headers: Map<String, String>?,
    private val callback: IWebSocketListener,
) : WebSocketListener(), IWebSocketClient {

    
    /**
     * Set only by doClose. Once true, messages are dropped and a late onOpen closes the socket.
     */
    @Volatile
    private var isAbandoned = false

    private val TAG = this::class.java.simpleName


    @Volatile
    private var mWebSocket: WebSocket? = null


    /**
     * Set by onClosing and onClosed, so onClosed can skip reporting when onClosing already did.
     */
    @Volatile
    private var isClosed = false


    /**
     * The socket starts connecting as soon as the object is built; there is no separate connect
     * call.
     */
    init {
        mWebSocket = createWebSocket()
    }



    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        ChatLogUtil.i(TAG, "onClosed: code=$code reason=$reason")
        // Read before setting so that a close already reported by onClosing is not reported twice.
        val alreadyReported = isClosed
        isClosed = true
        websocketBreadcrumb(
            "websocket.disconnected",
            SentryLevel.INFO,
            mapOf("code" to code),
        )
        if (!alreadyReported) {
            callback.onClosed(this, code, reason)
        }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        ChatLogUtil.i(TAG, "onClosing: code=$code reason=$reason")
        // Echoes the peer's code and reason to answer the close, and the callback hears about the
        // close here rather than in onClosed.
        webSocket.close(code, reason)
        isClosed = true
        callback.onClosed(this, code, reason)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        t.printStackTrace()
        ChatLogUtil.i(TAG, "onFailure: error=${t.javaClass.simpleName} status=${response?.code}")
        websocketBreadcrumb(
            "websocket.disconnected",
            SentryLevel.ERROR,
            mapOf("status" to response?.code, "error" to t.javaClass.simpleName),
        )
        // Forwarded even when abandoned or closed, unlike messages and opens.
        callback.onFailure(this, t, response)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        ChatLogUtil.d(TAG, "onMessage: chars=${text.length}")
        if (!isAbandoned) {
            // The identity check drops frames from any socket but the current one, including every
            // frame after doClose has cleared the reference.
            if (!isClosed && mWebSocket === webSocket) {
                callback.onMessage(
                    this,
                    text
                )
            }
        }
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        ChatLogUtil.i(TAG, "onMessage: bytes=$bytes")
        if (!isAbandoned) {
            if (!isClosed && mWebSocket === webSocket) {
                callback.onMessage(this, bytes)
            }
        }
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        ChatLogUtil.i(TAG, "onOpen: status=${response.code}")
        if (!isAbandoned && !isClosed) {
            websocketBreadcrumb(
                "websocket.connected",
                SentryLevel.INFO,
                mapOf("status" to response.code),
            )
            callback.onOpen(this, response)
        } else {
            // A connection that opens after doClose or after a close has begun is shut with code
            // 1000 instead of being reported.
            webSocket.close(1000, "Stale connection")
        }
    }

    override fun doSendMessage(context: String): Boolean {
        // Returns false when no socket is held, for example after doClose; otherwise returns
        // OkHttp's send result, which only says whether the message was queued.
        val result: Boolean = mWebSocket?.send(context) ?: false
        ChatLogUtil.i(TAG, "doSendMessage result=$result, chars=${context.length}")
        return result
    }

    override fun doClose() {
        synchronized(this) {
            // Set before closing so that callbacks racing with this close are already filtered
            // out.
            isAbandoned = true
            val result = mWebSocket?.close(1000, "Client Closed") ?: false
            ChatLogUtil.e(TAG, "doClose: result=$result")
            mWebSocket = null
        }
    }

    override fun isAbandoned(): Boolean {
        return isAbandoned
    }


    private fun createWebSocket(): WebSocket {
        ChatLogUtil.e(TAG, "Creating WebSocket...")
        val requestBuilder = Request.Builder()
            .url(url)

        headers?.forEach { (key, value) ->
            requestBuilder.addHeader(key, value)
        }

        val request = requestBuilder.build()

        return sharedClient.newWebSocket(request, this)
    }

    private fun websocketBreadcrumb(
        message: String,
        level: SentryLevel,
        data: Map<String, Any?>,
    ) {
        val breadcrumb =
            Breadcrumb().apply {
                category = "websocket"
                this.message = message
                this.level = level
                setData("scene", "chat")
                // Null values are skipped, so a failure without an HTTP response records only the
                // error name.
                data.forEach { (key, value) ->
                    if (value != null) {
                        setData(key, value)
                    }
                }
            }
        Sentry.addBreadcrumb(breadcrumb)
    }


    companion object {
        /**
         * One lazily built client is shared by every instance, so all sockets use the same
         * settings: a ping every 15 seconds and 15-second connect, read and write timeouts.
         */
        private val sharedClient: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .pingInterval(15, TimeUnit.SECONDS)
                .build()
        }
    }
}
