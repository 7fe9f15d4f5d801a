// Stands in for the app's servers (app API, EasyHttp API, IM API + WebSocket, H5 web host) on 127.0.0.1.
package appserver

import com.google.gson.Gson
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/**
 * The app's servers as one in-memory server on 127.0.0.1. The one setting the app reads is [rootUrl]
 * (e.g. `http://127.0.0.1:8790`); every host is a fixed path prefix of it:
 *
 * - `<root>/app/`   app API (Retrofit, AppConfig.appApiHost; also ClientConfig.appApiHost, the IM-APP client)
 * - `<root>/easy/`  EasyHttp API (the BaseRequestApi.getApi() paths; the EasyConfig server)
 * - `<root>/im/`    IM API (ClientConfig.imApiHost; the upload client uses it too)
 * - `ws://127.0.0.1:<port>/im/ws`  IM WebSocket (ClientConfig.imWSS), frames {cmd, data}
 * - `<root>/web/`   web host (AppConfig.webHostUrl): getAppWebUrl("/captcha") = `<root>/web/captcha`
 * - `<root>/_dev/`  what a user reads on a phone or gets from WeChat/Alipay, for the start script
 *
 * Replies are `{code, msg, message, data}`, code 0 on success. Tokens come in the X-Token or accesstoken header.
 * Each area (one file) registers its routes with [route]; handlers run one at a time under [lock].
 */
class AppServer {
    private val web = MockWebServer()
    private val routes = mutableListOf<Route>()
    private val gson = Gson()
    val lock = Any()
    val rootUrl: String get() = "http://127.0.0.1:${web.port}"

    val accounts = Accounts(this)
    val wallet = Wallet(this)
    val im = Im(this)
    val releases = Releases(this)
    val push = Push(this)
    val ads = Ads(this)
    val feed = Feed(this)
    val store = Store(this)
    val rtc = Rtc(this)
    val messages = Messages(this)

    init {
        Pages(this)
        Dev(this)
    }

    fun start(port: Int = 0): AppServer {
        web.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        }
        web.start(InetAddress.getByName("127.0.0.1"), port)
        return this
    }

    fun shutdown() = web.shutdown()

    /** [path] is relative to the host's prefix; `{name}` segments are read with Call.str(name). */
    fun route(host: Host, method: String, path: String, typed: Boolean = false, handler: (Call) -> Any?) {
        val names = Regex("\\{(\\w+)}").findAll(path).map { it.groupValues[1] }.toList()
        val pattern = Regex(host.prefix + path.split('/').joinToString("/") { if (it.startsWith("{")) "([^/]+)" else Regex.escape(it) })
        routes += Route(method, pattern, names, typed, handler)
    }

    /** The API envelope. [typed] routes answer a list or object, so error data (a string) is left out there. */
    private fun envelope(code: Int, msg: String?, data: Any?, status: Int = 200): MockResponse = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(gson.toJson(mapOf("code" to code, "msg" to msg, "message" to msg, "data" to data)))

    fun json(value: Any?): String = gson.toJson(value)

    private fun handle(request: RecordedRequest): MockResponse {
        web.takeRequest(0, TimeUnit.MILLISECONDS) // keeps the recorded-request queue from growing
        val path = request.requestUrl?.encodedPath ?: return MockResponse().setResponseCode(400)
        if (path == "/im/ws") return im.upgrade()
        for (r in routes) {
            val m = r.pattern.matchEntire(path) ?: continue
            if (r.method != request.method) continue
            return try {
                val out = synchronized(lock) { r.handler(Call(request, r.names.zip(m.groupValues.drop(1)).toMap(), this)) }
                out as? MockResponse ?: envelope(0, "success", out)
            } catch (e: ApiError) {
                envelope(e.code, e.message, if (r.typed) null else e.data)
            } catch (e: RuntimeException) {
                envelope(FAIL, e.toString(), null, 500)
            }
        }
        return envelope(404, "no route: ${request.method} $path", null, 404)
    }

    private class Route(val method: String, val pattern: Regex, val names: List<String>, val typed: Boolean, val handler: (Call) -> Any?)
}

enum class Host(val prefix: String) { APP("/app/"), EASY("/easy/"), IM("/im/"), WEB("/web/"), DEV("/_dev/") }

/** Starts the server as a process: `main [port]` prints the root URL and serves until killed. */
fun main(args: Array<String>) {
    val server = AppServer().start(args.firstOrNull()?.toInt() ?: 0)
    println(server.rootUrl)
    Thread.currentThread().join()
}
