/*
 * Models a friend application record and converts it to and from org.json objects. Writing puts
 * each field under a key named after it. Reading falls back to defaults for missing keys, so an
 * absent nullable field comes back as an empty string or zero rather than null.
 */
package cc.branelin.chat.client.data.message

import org.json.JSONObject

data class ApplyFriendData(
    val id: Long,
    var friendId: Long,
    var friendNickName: String?,
    var friendHeadImage: String?,
    var inviterCode: Int?,
    var applyReason: String?,
    var createdTime: Long?,
    var status: Int,
    var userId: Long
) : MessageData() {

    /**
     * On Android's org.json, putting a null value removes the key, so a null friendNickName,
     * applyReason or createdTime is simply left out of the output.
     */
    override fun toJsonObject(): JSONObject {
        return JSONObject().apply {
            put("id", id)
            put("friendId", friendId)
            put("friendNickName", friendNickName)
            put("friendHeadImage", friendHeadImage)
            put("inviterCode", inviterCode)
            put("applyReason", applyReason)
            put("createdTime", createdTime)
            put("status", status)
            put("userId", userId)
        }
    }

    companion object {
        /**
         * Missing keys do not throw: absent numbers become 0 and absent strings become "". For
         * example, a JSON object without inviterCode yields inviterCode = 0, not null.
         */
        fun fromJson(jsonObject: JSONObject): ApplyFriendData {
            return ApplyFriendData(
                id = jsonObject.optLong("id"),
                friendId = jsonObject.optLong("friendId"),
                friendNickName = jsonObject.optString("friendNickName", ""),
                friendHeadImage = jsonObject.optString("friendHeadImage", ""),
                inviterCode = jsonObject.optInt("inviterCode"),
                applyReason = jsonObject.optString("applyReason", ""),
                createdTime = jsonObject.optLong("createdTime"),
                status = jsonObject.optInt("status"),
                userId = jsonObject.optLong("userId")
            )
        }
    }
}
