/*
 * Carries a call-signalling payload tagged as content type 100 and converts it to and from JSON
 * with the shared gson instance. Every field is nullable, so partial payloads still decode.
 */
package cc.branelin.chat.client.data

@ContentTag(type = 100)
data class RtcSignalContent(
    val callId: String? = null,
    val channelName: String? = null,
    val callerId: Long? = null,
    val calleeId: Long? = null,
    val callerRtcUid: Long? = null,
    val calleeRtcUid: Long? = null,
    val mode: String? = null,
    val expiresAt: Long? = null,
    val value: String? = null,
) : MessageContent() {
    override fun toJson(): String = gson.toJson(this)

    companion object {
        fun fromJson(json: String): RtcSignalContent {
            // Blank input or the literal JSON null gives an all-null instance instead of a null
            // result from gson.
            if (json.isBlank() || json == "null") {
                return RtcSignalContent()
            }
            return try {
                gson.fromJson(json, RtcSignalContent::class.java)!!
            } catch (_: RuntimeException) {
                RtcSignalContent(value = json)
            }
        }
    }
}
