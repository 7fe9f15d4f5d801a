/*
 * Observes every HTTP call passing through an OkHttp client and reports it to Sentry. Before
 * proceeding it leaves a user-action breadcrumb; after the response or an IOException it records
 * an http breadcrumb with method, masked path, status, duration and request id, and for failures
 * also captures an error event. Paths are masked by safePath before being attached, so numeric ids
 * are grouped together.
 */
package cc.branelin.chat.client.repository

import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.protocol.Message
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import kotlin.collections.listOf
import kotlin.text.Regex

class IMDiagnosticInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Timing starts before proceed, so the duration covers the rest of the chain and the
        // network; dividing nanoseconds by 1_000_000 gives milliseconds, e.g. 2_500_000_000 ns
        // becomes 2500.
        val startNs = System.nanoTime()
        actionBreadcrumb(request.method, request.url.encodedPath)

        return try {
            val response = chain.proceed(request)
            record(
                method = request.method,
                path = request.url.encodedPath,
                status = response.code,
                durationMs = (System.nanoTime() - startNs) / 1_000_000,
                requestId = response.header("X-Request-Id") ?: request.header("X-Request-Id").orEmpty()
            )
            response
        } catch (error: IOException) {
            record(
                method = request.method,
                path = request.url.encodedPath,
                status = 0,
                durationMs = (System.nanoTime() - startNs) / 1_000_000,
                requestId = request.header("X-Request-Id").orEmpty()
            )
            throw error
        }
    }

    private fun actionBreadcrumb(method: String, path: String) {
        Sentry.addBreadcrumb(
            Breadcrumb().apply {
                category = "user.action"
                // Any method other than GET, such as POST or DELETE, is labelled chat.send.
                message = if (method.equals("GET", ignoreCase = true)) "chat.open" else "chat.send"
                setData("method", method)
                setData("path", safePath(path))
            }
        )
    }

    private fun record(method: String, path: String, status: Int, durationMs: Long, requestId: String) {
        val safePath = safePath(path)
        val failed = status == 0 || status >= 400
        Sentry.addBreadcrumb(
            Breadcrumb().apply {
                category = "http"
                message = if (failed) "api.failed" else "api.completed"
                level = if (failed) SentryLevel.ERROR else SentryLevel.INFO
                setData("request_id", requestId)
                setData("business_scene", "chat")
                setData("method", method)
                setData("path", safePath)
                setData("status", status)
                setData("duration_ms", durationMs)
                setData("retry_count", 0)
            }
        )
        if (!failed) return

        Sentry.captureEvent(
            SentryEvent().apply {
                level = SentryLevel.ERROR
                message = Message().apply { formatted = "HTTP $status $method $safePath" }
                fingerprints = listOf("network", "chat", method, safePath, status.toString())
                setTag("business_scene", "chat")
                setExtra("request_id", requestId)
                setExtra("duration_ms", durationMs.toString())
            }
        )
    }

    /**
     * Replaces each segment of three or more digits with :id, e.g. /group/12345/members becomes
     * /group/:id/members while /group/42 is kept, then cuts the result to 180 characters.
     */
    private fun safePath(path: String): String =
        path.replace(Regex("/\\d{3,}(?=/|$)"), "/:id").take(180)
}
