/*
 * File message payload holding name, size and URL, plus optional cloudFileIds, an instantUpload
 * flag, transfer fields and a sha256 value, serialized to and from JSON through gson.
 */
package cc.branelin.chat.client.data

@ContentTag(type = 2)
data class FileContent(
    val name: String,
    val size: Long,
    val url: String,
    val cloudFileIds: List<Long> = emptyList(),
    val instantUpload: Boolean = false,
    val transferMode: String? = null,
    val transferStatus: String? = null,
    val transferId: String? = null,
    val sha256: String? = null
) : MessageContent() {

    override fun toJson(): String {
        return gson.toJson(this)
    }

    companion object {
        fun fromJson(json: String): FileContent {
            return gson.fromJson(
                json,
                FileContent::class.java
            )
        }
    }
}
