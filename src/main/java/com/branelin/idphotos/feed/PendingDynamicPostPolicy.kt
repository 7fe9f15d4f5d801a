/*
 * Decides whether a failure message means a permanent failure, so a pending post can be dropped
 * rather than retried.
 */
package com.branelin.idphotos.feed

object PendingDynamicPostPolicy {
    private val permanentFailureMarkers = listOf(
        "不存在",
        "不可见",
        "无权",
        "无权限",
        "没有权限",
        "无访问权限",
        "禁止访问",
        "访问受限",
        "已删除",
        "已失效",
        "forbidden",
        "not found",
        "http 403",
        "http 404",
        "http 410"
    )

    fun shouldDiscard(message: String?): Boolean {
        val normalized = message
            ?.trim()
            ?.lowercase()
            .orEmpty()
        // Null or blank messages return false, so a failure with no text never causes a discard;
        // matching is lowercase substring, so "HTTP 404 Not Found" matches.
        if (normalized.isEmpty()) {
            return false
        }
        return permanentFailureMarkers.any { normalized.contains(it) }
    }
}
