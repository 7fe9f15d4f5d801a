/*
 * Loading-indicator payload with content type 30, holding one flag that round-trips through the
 * shared Gson instance.
 */
package cc.branelin.chat.client.data

/**
 * 加载消息内容
 */
@ContentTag(type = 30)
class LoadingContent(val isLoading: Boolean) : MessageContent() {

    override fun toJson(): String {
        return gson.toJson(this)
    }

    companion object {
        fun fromJson(json: String): LoadingContent {
            return gson.fromJson(json, LoadingContent::class.java)
        }
    }
}
