package cc.branelin.chat.client.utils

object PathUtils {
    /** True for http(s) URLs, false for local paths, content:// URIs and null. */
    fun isNetworkUrl(path: String?): Boolean =
        path != null && (path.startsWith("http://", true) || path.startsWith("https://", true))
}
