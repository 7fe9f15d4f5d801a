/*
 * Base HTTPS address for the REST API and WebSocket address for instant messaging.
 */
package cc.branelin.chat.client

const val ServerHost = "https://im.example/api/"
const val IMHost = "wss://im.example/im"
