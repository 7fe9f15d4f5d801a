/*
 * Login payload that carries only the access token, written and read under the accessToken key.
 */
package cc.branelin.chat.client.data.message

import org.json.JSONObject

data class LoginMessageData(
    val accessToken: String
) : MessageData() {
    override fun toJsonObject(): JSONObject {
        val json = JSONObject()
        json.put("accessToken", accessToken)
        return json
    }

    companion object {
        fun fromJson(jsonObject: JSONObject): LoginMessageData {
            // A missing token reads as an empty string instead of throwing.
            val accessToken = jsonObject.optString("accessToken", "")
            return LoginMessageData(accessToken)
        }
    }
}
