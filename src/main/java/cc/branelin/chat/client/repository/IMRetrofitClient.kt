package cc.branelin.chat.client.repository

import cc.branelin.chat.client.utils.ChatLogUtil
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Retrofit 客户端封装
 *
 * 设计目标：
 * - 统一管理所有 IM 相关 API 接口的网络请求。
 * - 通过单例模式创建 OkHttpClient 和 Retrofit 实例，确保全局唯一。
 * - 支持两种不同的基础地址（IM 地址与应用地址）切换。
 * - 支持请求头动态注入。
 */
object IMRetrofitClient {

    private val TAG: String = IMRetrofitClient::class.simpleName!!
    /**
     * Generated once per process and 32 hex chars long, since the dashes are removed. It is sent
     * only when the dynamic headers carry no X-App-Session-Id.
     */
    private val APP_SESSION_ID = UUID.randomUUID().toString().replace("-", "")

    /**
     * 普通请求的日志拦截器，调试与发布环境均不输出日志。
     */
    private val loggingInterceptor =
        HttpLoggingInterceptor().apply {
            if (ChatLogUtil.isDebug()) {
                level = HttpLoggingInterceptor.Level.NONE
            } else {
                level = HttpLoggingInterceptor.Level.NONE
            }
        }

    private val uploadLoggingInterceptor =
        HttpLoggingInterceptor().apply {
            if (ChatLogUtil.isDebug()) {
                level = HttpLoggingInterceptor.Level.NONE
            } else {
                level = HttpLoggingInterceptor.Level.NONE
            }
        }

    /**
     * 自定义请求头拦截器
     *
     * - 为每次请求生成 X-Request-Id，并添加会话、业务场景与重试次数等头。
     * - 每次请求都会从 IMApiManager 获取动态 Header 并添加到请求中。
     */
    private val headerInterceptor =
        Interceptor { chain ->
            val request = chain.request()
            // A new id is made for each request; IMDiagnosticInterceptor reads it back when the
            // server does not return one.
            val requestId = UUID.randomUUID().toString().replace("-", "")
            // httpHeaders is read on every request, so changes apply to the next call without
            // rebuilding any client.
            val dynamicHeaders = IMApiManager.httpHeaders ?: emptyMap()
            val requestBuilder = request.newBuilder().apply {
                header("X-Request-Id", requestId)
                header("X-App-Session-Id", dynamicHeaders["X-App-Session-Id"] ?: APP_SESSION_ID)
                header("X-Business-Scene", "chat")
                // This interceptor always sends 0.
                header("X-Retry-Count", "0")
                dynamicHeaders.forEach { (key, value) ->
                    header(key, value)
                }
            }
            chain.proceed(requestBuilder.build())
        }

    /**
     * 默认超时配置：30 秒
     */
    val okHttpClient by lazy {
        // Interceptors run in the order added. IMDiagnosticInterceptor must come after
        // headerInterceptor so the request it sees already carries X-Request-Id.
        // loggingInterceptor sits first and sees the request before these headers are set.
        OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .addInterceptor(headerInterceptor)
            .addInterceptor(IMDiagnosticInterceptor())
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Same interceptors as okHttpClient, but with 5-minute read and write timeouts for long
     * transfers; the connect timeout stays at 30 seconds.
     */
    val uploadClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(uploadLoggingInterceptor)
            .addInterceptor(headerInterceptor)
            .addInterceptor(IMDiagnosticInterceptor())
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.MINUTES)
            .writeTimeout(5, TimeUnit.MINUTES)
            .build()
    }

    /**
     * 创建 IM 接口的 Retrofit 实例（单例懒加载）
     *
     * - Base URL：从 IMApiManager 中动态获取。
     * - Converter：Gson 解析 JSON，支持 Kotlin 数据模型自动映射。
     * - CallAdapter：RxJava2 支持返回 Observable / Single。
     * - Client：使用默认的 OkHttpClient。
     *
     * @return Retrofit 实例，用于创建与 IM 相关的 API 接口。
     */
    private val imRetrofit by lazy {
        // The base URL is read once, on first use; later changes to imBaseApiHost do not reach
        // this instance.
        Retrofit.Builder()
            .baseUrl(IMApiManager.imBaseApiHost ?: "")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
    }

    /**
     * Uses the same imBaseApiHost as imRetrofit, but goes through uploadClient for its longer
     * timeouts.
     */
    private val uploadRetrofit by lazy {
        Retrofit.Builder()
            .baseUrl(IMApiManager.imBaseApiHost ?: "")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(uploadClient)
            .build()
    }

    /**
     * 创建应用 HTTP 接口的 Retrofit 实例（单例懒加载）
     *
     * - Base URL：从 IMApiManager 中动态获取（第二个地址）。
     * - 其他配置同 imRetrofit。
     *
     * @return Retrofit 实例，用于创建应用相关 API 接口。
     */
    private val appRetrofit by lazy {
        // appBaseApiHost is likewise read only once. This instance shares okHttpClient and its
        // connection pool with imRetrofit.
        Retrofit.Builder()
            .baseUrl(IMApiManager.appBaseApiHost ?: "")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
    }

    /**
     * 根据接口类型创建 API 实例
     *
     * - 将传入的接口类告诉 Retrofit，自动生成具体的实现类。
     * - 返回可用于发起请求的实际对象。
     *
     * @param service IM 接口的类型（必须是一个接口 Class）。
     * @return 接口的实现实例，可直接调用方法发起请求。
     */
    fun <T> create(service: Class<T>): T {
        return imRetrofit.create(service)
    }

    /**
     * For endpoints that need uploadClient's 5-minute read and write timeouts.
     */
    fun <T> createUpload(service: Class<T>): T {
        return uploadRetrofit.create(service)
    }

    /**
     * 根据接口类型创建应用 HTTP API 实例
     *
     * - 将传入的接口类告诉 Retrofit，自动生成具体的实现类。
     * - 返回可用于发起请求的实际对象。
     *
     * @param service 应用 HTTP 接口的类型（必须是一个接口 Class）。
     * @return 接口的实现实例，可直接调用方法发起请求。
     */
    fun <T> createApp(service: Class<T>): T {
        return appRetrofit.create(service)
    }

    /**
     * IM API 地址管理器
     *
     * 提供三个静态变量：
     * - imBaseApiHost：IM 相关接口的基础地址。
     * - appBaseApiHost：应用相关接口的基础地址。
     * - httpHeaders：附加到每次请求的动态请求头。
     */
    object IMApiManager {

        /**
         * Volatile so that values set on one thread are visible to OkHttp threads and to the lazy
         * initializers.
         */
        @Volatile
        var appBaseApiHost: String? = null

        @Volatile
        var imBaseApiHost: String? = null

        @Volatile
        var httpHeaders: Map<String, String>? = null
    }
}
