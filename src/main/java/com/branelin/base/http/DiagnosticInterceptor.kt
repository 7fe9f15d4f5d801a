/*
 * Wraps each OkHttp call so the request carries diagnostic headers and its outcome goes to
 * SentryDiagnostics. intercept records the action, adds the headers, times the call and reports
 * status, duration, redirect depth, body size and type and a short JSON summary. IO failures are
 * reported with status 0 and rethrown.
 */
package com.branelin.base.http

import com.branelin.base.utils.SentryDiagnostics
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import kotlin.text.Regex
import kotlin.text.RegexOption

class DiagnosticInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestId = SentryDiagnostics.newRequestId()
        SentryDiagnostics.recordRequestAction(chain.request().method, chain.request().url.toString())
        val request = chain.request().newBuilder()
            .header("X-Request-Id", requestId)
            .header("X-App-Session-Id", SentryDiagnostics.appSessionId)
            .header("X-Business-Scene", SentryDiagnostics.currentScreen())
            .header("X-Retry-Count", "0")
            .build()

        val start = System.nanoTime()
        return try {
            val response = chain.proceed(request)
            val summary = summarizeResponse(response)
            // A request id echoed by the server wins over the local one, duration is in
            // milliseconds (250_000_000 ns gives 250), and a length of -1 is reported as null.
            SentryDiagnostics.networkResult(
                response.header("X-Request-Id") ?: requestId,
                request.method,
                request.url.toString(),
                response.code,
                (System.nanoTime() - start) / 1_000_000,
                priorResponseCount(response),
                response.body?.contentLength()?.takeIf { it >= 0 },
                response.body?.contentType()?.toString(),
                summary.text,
                summary.code,
            )
            response
        } catch (t: IOException) {
            SentryDiagnostics.networkResult(
                requestId,
                request.method,
                request.url.toString(),
                0,
                (System.nanoTime() - start) / 1_000_000,
                0,
                null,
                null,
            )
            throw t
        }
    }

    private fun summarizeResponse(response: Response): ResponseSummary {
        return try {
            val body = response.body
            val contentType = body?.contentType()
            // Bodies without a JSON subtype are described only by their declared length, -1 when
            // unknown or absent.
            if (body == null || contentType == null || contentType.subtype?.contains("json", true) != true) {
                return ResponseSummary("non_json size=${response.body?.contentLength() ?: -1L}", null)
            }
            // peekBody copies at most 4096 bytes without consuming the response, so the caller
            // still reads the full body; fields past that limit are missed.
            val peek = response.peekBody(4096).string()
            // For "code":"E_1" the captured group keeps its quotes, so the text shows code="E_1"
            // while the returned code is E_1.
            val code = Regex("\\\"code\\\"\\s*:\\s*(\\\"?[-A-Za-z0-9_]+\\\"?)").find(peek)
                ?.groupValues
                ?.get(1)
            // Every quoted name followed by a colon counts, nested ones included; names containing
            // token, password, content, message, mobile or email in any case are dropped, so
            // accessToken is skipped, and at most 12 distinct names remain.
            val keys = Regex("\\\"([A-Za-z][A-Za-z0-9_]*)\\\"\\s*:")
                .findAll(peek)
                .map { it.groupValues[1] }
                .filterNot { it.contains(Regex("token|password|content|message|mobile|email", RegexOption.IGNORE_CASE)) }
                .distinct()
                .take(12)
                .joinToString(",")
            val summary = "keys=$keys${code?.let { " code=$it" }.orEmpty()}"
            ResponseSummary(summary.take(240), code?.trim('"'))
        } catch (_: Throwable) {
            ResponseSummary(null, null)
        }
    }

    /**
     * Counts the earlier responses, such as redirects or auth challenges, that led to this one;
     * zero for a direct answer.
     */
    private fun priorResponseCount(response: Response): Int {
        var count = 0
        var prior = response.priorResponse
        while (prior != null) {
            count += 1
            prior = prior.priorResponse
        }
        return count
    }

    private data class ResponseSummary(val text: String?, val code: String?)
}
