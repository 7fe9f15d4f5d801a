package cc.branelin.chat.client.websocket

import okhttp3.Response
import okio.ByteString

/**
 * Events of one IWebSocketClient, passed on by ProxyWebSocketClient from OkHttp's threads.
 */
abstract class IWebSocketListener {
    abstract fun onOpen(webSocket: IWebSocketClient, response: Response)

    abstract fun onMessage(webSocket: IWebSocketClient, text: String)

    open fun onMessage(webSocket: IWebSocketClient, bytes: ByteString) {}

    abstract fun onClosed(webSocket: IWebSocketClient, code: Int, reason: String)

    abstract fun onFailure(webSocket: IWebSocketClient, t: Throwable, response: Response?)
}
