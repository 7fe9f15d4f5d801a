/*
 * Contract for a socket client that sends text, closes, and reports abandonment.
 */
package cc.branelin.chat.client.websocket

interface IWebSocketClient {

    fun isAbandoned(): Boolean

    fun doSendMessage(context: String): Boolean

    fun doClose()
}
