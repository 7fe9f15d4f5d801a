// Stands in for the app's servers: one request as the areas read it, and the errors they answer.
package appserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/** Error codes the app handles (ApiError); [FAIL] is any other refusal, shown with its message. */
const val FAIL = 500
const val BANNED = 2001
const val DELETED = 2002
const val TOKEN_INVALID = 2003
const val BIND_PHONE_FAIL = 2004
const val PHONE_TAKEN = 2007
const val NO_PHONE = 2008

class ApiError(val code: Int, message: String, val data: Any? = null) : Exception(message)

fun fail(message: String, code: Int = FAIL, data: Any? = null): Nothing = throw ApiError(code, message, data)

/** A request's fields: path parameters, then the query, a form body, then a JSON body's top level. */
class Call(val request: RecordedRequest, private val pathParams: Map<String, String>, val server: AppServer) {
    private val body = request.body.clone().readUtf8()
    private val json: JsonObject? = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull()
    private val form = if (request.getHeader("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true)
        "http://f/?$body".toHttpUrl().let { u -> u.queryParameterNames.associateWith { u.queryParameter(it) } } else emptyMap()

    val token: String? get() = request.getHeader("X-Token")?.ifBlank { null } ?: request.getHeader("accesstoken")?.ifBlank { null }

    fun str(name: String): String? = pathParams[name] ?: request.requestUrl?.queryParameter(name) ?: form[name]
        ?: json?.get(name)?.takeIf { it.isJsonPrimitive }?.asString

    fun long(name: String): Long? = str(name)?.toLongOrNull()

    /** A JSON body's array of numbers (ids); empty when missing. */
    fun longs(name: String): List<Long> = (json?.get(name) as? JsonArray)?.mapNotNull { runCatching { it.asLong }.getOrNull() }.orEmpty()

    /** An object field, sent nested in JSON or as a JSON string in a form/query. */
    fun obj(name: String): JsonObject? = (json?.get(name) as? JsonObject)
        ?: str(name)?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }

    /** The signed-in user. [phone]: a bound phone is required; [deleted]: a deleted account may call. */
    fun user(phone: Boolean = true, deleted: Boolean = false): User {
        val u = token?.let { server.accounts.byToken(it) } ?: fail("登录已失效，请重新登录", TOKEN_INVALID)
        if (u.banned) fail("账号已被封禁", BANNED)
        val days = server.accounts.daysToRecover(u)
        if (days != null && !deleted) fail("账号已注销，${days}天内可恢复", DELETED, days.toString())
        if (phone && u.mobile == null) fail("请先绑定手机号", NO_PHONE)
        return u
    }
}

/** The first string field of an auth-params object such as wxAuth {code}. */
fun JsonObject?.firstString(): String? = this?.entrySet()?.map { it.value }
    ?.firstOrNull { it.isJsonPrimitive && it.asJsonPrimitive.isString }?.asString

fun html(title: String, body: String): MockResponse = MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
    .setBody("<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">" +
        "<title>$title</title></head><body>$body</body></html>")

fun text(value: String?, status: Int = 200): MockResponse = MockResponse().setResponseCode(if (value == null) 404 else status)
    .setHeader("Content-Type", "text/plain; charset=utf-8").setBody(value ?: "")
