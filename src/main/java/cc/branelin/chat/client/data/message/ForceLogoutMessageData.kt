package cc.branelin.chat.client.data.message

import org.json.JSONObject

/**
 * FORCE_LOGOUT frame: the server sends the reason as the bare "data" string.
 */
data class ForceLogoutMessageData(
    val message: String
) : MessageData() {
    override fun toJsonObject(): JSONObject = JSONObject().put("message", message)
}
