/*
 * Sends app diagnostics to Sentry: screen changes and user actions become breadcrumbs, and each
 * finished network request becomes breadcrumbs plus, on failure, throttled error events. The
 * current screen sits in an atomic reference, and every action and request record reads it.
 * Failure windows live in one shared concurrent map keyed by method, normalized path, status and
 * business code. networkResult opens or extends a window on failure; on success, recover closes
 * every window for the same method and path and reports a recovery. Every URL goes through
 * safePath first, so query strings never reach Sentry.
 */
package com.branelin.base.utils

import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.protocol.Message
import java.net.URI
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

object SentryDiagnostics {
    /**
     * Created once when the object is first initialized, so every request in one process carries
     * the same value.
     */
    val appSessionId: String = newRequestId()
    private val screen = AtomicReference("bootstrap")
    private val failures = ConcurrentHashMap<String, FailureWindow>()

    /**
     * firstAt is when the window opened, lastAt the latest failure in it, and count includes the
     * opening failure.
     */
    private data class FailureWindow(var firstAt: Long, var lastAt: Long, var count: Int)

    /**
     * 32 hex characters: a random UUID with its four hyphens removed.
     */
    fun newRequestId(): String = UUID.randomUUID().toString().replace("-", "")

    /**
     * A blank value is stored as "unknown", so the screen tag is never empty.
     */
    fun setScreen(value: String, previous: String? = null) {
        val safeValue = value.ifBlank { "unknown" }
        screen.set(safeValue)
        Sentry.setTag("screen", safeValue)
        breadcrumb(
            message = "screen.open",
            category = "navigation",
            data = mapOf("screen" to safeValue, "previous" to previous)
        )
    }

    fun currentScreen(): String = screen.get()

    fun action(name: String, data: Map<String, Any?> = emptyMap()) {
        breadcrumb(
            message = name,
            category = "user.action",
            data = sanitize(data)
        )
    }

    /**
     * Only paths that map to a business scene produce an action; others return silently. Example:
     * POST "/api/chat/123456/send?x=1" gives path "/api/chat/:id/send", scene chat, intent send,
     * action "chat.send".
     */
    fun recordRequestAction(method: String, url: String) {
        val path = safePath(url)
        val scene = businessScene(path) ?: return
        val intent = when {
            scene == "chat" && method.uppercase(Locale.ROOT) != "GET" -> "send"
            scene == "time" && method.uppercase(Locale.ROOT) != "GET" -> "publish"
            scene == "call" -> when {
                path.contains("accept", true) -> "accept"
                // "accept" is tested first, so a path containing both it and "cancel" counts as
                // accept.
                Regex("hang|reject|cancel", RegexOption.IGNORE_CASE).containsMatchIn(path) -> "end"
                else -> "start"
            }

            // A download path wins regardless of method; otherwise non-GET is upload and GET is
            // open.
            scene == "file_transfer" -> if (path.contains("download", true)) "download" else if (method.uppercase(Locale.ROOT) != "GET") "upload" else "open"
            else -> "open"
        }
        action(
            "$scene.$intent",
            mapOf("method" to method.uppercase(Locale.ROOT), "path" to path, "screen" to currentScreen())
        )
    }

    fun networkResult(
        requestId: String,
        method: String,
        url: String,
        status: Int,
        durationMs: Long,
        retryCount: Int,
        responseSize: Long?,
        contentType: String?,
        responseSummary: String? = null,
        responseCode: String? = null
    ) {
        val path = safePath(url)
        // A non-null business code other than "0" or "200" marks the request as failed even when
        // HTTP returned 200; status 0 also counts as failure.
        val businessFailure = responseCode != null && responseCode !in setOf("0", "200")
        val success = status != 0 && status < 400 && !businessFailure
        // business_scene holds the current screen, not the path scene, which is added separately
        // as operation_scene.
        val data = mapOf(
            "request_id" to requestId,
            "app_session_id" to appSessionId,
            "business_scene" to currentScreen(),
            "method" to method,
            "path" to path,
            "status" to status,
            "duration_ms" to durationMs,
            "retry_count" to retryCount,
            "response_size" to responseSize,
            "content_type" to contentType?.take(80),
            "response_summary" to responseSummary?.take(240),
            "response_code" to responseCode?.take(40)
        )

        // Level comes from status alone, so a business failure on HTTP 200 still gets INFO here,
        // while the operation breadcrumb below uses ERROR.
        val level = when {
            status >= 500 || status == 0 -> SentryLevel.ERROR
            status >= 400 -> SentryLevel.WARNING
            else -> SentryLevel.INFO
        }
        breadcrumb(if (success) "api.completed" else "api.failed", "http", level, data)
        val scene = businessScene(path)
        if (scene != null) {
            breadcrumb(
                "$scene.request.${if (success) "completed" else "failed"}",
                "operation",
                if (success) SentryLevel.INFO else SentryLevel.ERROR,
                data + ("operation_scene" to scene)
            )
        }

        if (success) {
            recover(method, path, requestId)
            return
        }

        val now = System.currentTimeMillis()
        // Example key: "GET:/api/file/:id:503:-", where "-" stands for no business code.
        val key = "$method:$path:$status:${responseCode ?: "-"}"
        // Locking the map makes the lookup, insert and counter update one step when requests
        // finish on several threads.
        synchronized(failures) {
        val window = failures[key]
        // Failures of the same kind within a minute are only counted; every tenth one is reported in aggregate
        if (window == null || now - window.lastAt >= 60_000L) {
            failures[key] = FailureWindow(now, now, 1)
            val event = SentryEvent().apply {
                this.level = SentryLevel.ERROR
                message = Message().apply { formatted = "HTTP $status $method $path" }
                fingerprints = listOf("network", method, path, status.toString(), responseCode ?: "-")
                setTag("business_scene", currentScreen())
                setTag("http.status_code", status.toString())
                data.forEach { (name, value) -> value?.let { setExtra(name, it.toString()) } }
            }
            Sentry.captureEvent(event)
        } else {
            // The gap is measured from lastAt, so failures arriving every 59 seconds keep one
            // window open indefinitely; a gap of 60 seconds or more starts a new window and sends
            // a full event.
            window.lastAt = now
            window.count += 1
            if (window.count % 10 == 0) captureAggregate(method, path, status, responseCode, requestId, window)
        }
        }
    }

    /**
     * The prefix match closes windows for every status and code of this endpoint, each with its
     * own breadcrumb and INFO event; removal goes through the iterator so the map is edited safely
     * while it is walked.
     */
    private fun recover(method: String, path: String, requestId: String) {
        val iterator = failures.entries.iterator()
        while (iterator.hasNext()) {
            val (key, window) = iterator.next()
            if (!key.startsWith("$method:$path:")) continue
            breadcrumb(
                "api.recovered",
                "http",
                data = mapOf(
                    "request_id" to requestId,
                    "failed_count" to window.count,
                    "outage_duration_ms" to (window.lastAt - window.firstAt)
                )
            )
            val event = SentryEvent().apply {
                level = SentryLevel.INFO
                message = Message().apply { formatted = "API recovered $method $path" }
                fingerprints = listOf("network-recovery", method, path)
                setExtra("request_id", requestId)
                setExtra("failed_count", window.count.toString())
                setExtra("outage_duration_ms", (window.lastAt - window.firstAt).toString())
            }
            Sentry.captureEvent(event)
            iterator.remove()
        }
    }

    private fun captureAggregate(
        method: String,
        path: String,
        status: Int,
        responseCode: String?,
        requestId: String,
        window: FailureWindow
    ) {
        val event = SentryEvent().apply {
            level = SentryLevel.WARNING
            message = Message().apply { formatted = "API repeated ${window.count}x $method $path" }
            // The separate "network-repeat" fingerprint keeps aggregate reports apart from
            // first-failure events.
            fingerprints = listOf("network-repeat", method, path, status.toString(), responseCode ?: "-")
            setExtra("request_id", requestId)
            setExtra("failed_count", window.count.toString())
            setExtra("outage_duration_ms", (window.lastAt - window.firstAt).toString())
        }
        Sentry.captureEvent(event)
    }

    private fun breadcrumb(message: String, category: String, level: SentryLevel = SentryLevel.INFO, data: Map<String, Any?> = emptyMap()) {
        Sentry.addBreadcrumb(Breadcrumb().apply {
            this.message = message
            this.category = category
            this.level = level
            // Null values are skipped, so optional fields such as response_size appear only when
            // known.
            data.forEach { (key, value) -> value?.let { setData(key, it) } }
        })
    }

    /**
     * Key matching is by substring, so "message_id" is dropped too; at most 20 surviving entries
     * are kept in map order, with string values cut to 120 characters.
     */
    private fun sanitize(data: Map<String, Any?>): Map<String, Any?> = data.entries.filter {
        !it.key.contains(Regex("token|password|secret|authorization|content|message|mobile|email|url", RegexOption.IGNORE_CASE))
    }.take(20).associate { (key, value) -> key to if (value is String) value.take(120) else value }

    /**
     * If URI parsing throws, the text before '?' is used. Segments of three or more digits become
     * ":id": "/v1/user/42/items/12345" gives "/v1/user/42/items/:id".
     */
    private fun safePath(url: String): String =
        runCatching { URI(url).path.orEmpty() }
            .getOrElse { url.substringBefore('?') }
            .replace(Regex("/\\d{3,}(?=/|$)"), "/:id")
            .take(180)

    /**
     * First match wins, so "/api/group/call" is chat and "/time/upload" is time.
     */
    private fun businessScene(path: String): String? = when {
        Regex("chat|message|private|group", RegexOption.IGNORE_CASE).containsMatchIn(path) -> "chat"
        Regex("post|dynamic|time", RegexOption.IGNORE_CASE).containsMatchIn(path) -> "time"
        Regex("cloud|storage|upload|download|file", RegexOption.IGNORE_CASE).containsMatchIn(path) -> "file_transfer"
        Regex("call|rtc|webrtc", RegexOption.IGNORE_CASE).containsMatchIn(path) -> "call"
        else -> null
    }
}
