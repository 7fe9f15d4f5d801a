/*
 * Settings the chat client starts from: API and socket endpoints, shared HTTP headers, the
 * signed-in user, and a reset flag.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.bean.UserBean

data class ClientConfig(
        val dataReset: Boolean, //是否需要重置消息和会话
        val appApiHost: String, //业务api地址
        val imApiHost: String, //IM后端api地址
        val imWSS: String, //IM消息处理地址
        val httpHeaders: Map<String, String>, //HTTP请求头，通用，如token
        val user: UserBean
)
