/*
 * Holds a service notice tagged as content type 6 and converts it to and from JSON with the shared
 * gson instance.
 */
package cc.branelin.chat.client.data

@ContentTag(type = 6)
data class ServiceNoticeContent(
    val serviceName: String,
    val serviceIcon: String,
    val title: String,
    val content: Map<String, String>,
    val jumpUrl: String,
) : MessageContent() {
    override fun toJson(): String {
        return gson.toJson(this)
    }

    companion object {
        /**
         * There is no fallback, so gson parse errors reach the caller.
         */
        fun fromJson(json: String): ServiceNoticeContent {
            return gson.fromJson(json, ServiceNoticeContent::class.java)
        }
    }
}
