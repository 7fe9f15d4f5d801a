/*
 * Signalling payload for LAN file transfers, with content type 120. Every field has a default, and
 * the object round-trips through the shared Gson instance. MessageContent.fromJson maps all eight
 * FILE_TRANSFER_* types to this class.
 */
package cc.branelin.chat.client.data

@ContentTag(type = 120)
data class LanFileSignalContent(
    val transferId: String = "",
    val fileName: String? = null,
    val fileSize: Long? = null,
    val sha256: String? = null,
    val mimeType: String? = null,
    val payload: String? = null
) : MessageContent() {
    override fun toJson(): String {
        return gson.toJson(this)
    }

    companion object {
        fun fromJson(json: String): LanFileSignalContent {
            return gson.fromJson(json, LanFileSignalContent::class.java)
        }
    }
}
