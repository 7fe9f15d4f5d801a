/*
 * Heartbeat payload with no fields: it serializes to an empty object, and fromJson ignores its
 * input.
 */
package cc.branelin.chat.client.data.message

import org.json.JSONObject

class HeartbeatMessageData : MessageData() {
    override fun toJsonObject(): JSONObject {
        return JSONObject()
    }

    companion object {
        fun fromJson(jsonObject: JSONObject): HeartbeatMessageData {
            return HeartbeatMessageData()
        }
    }
}
