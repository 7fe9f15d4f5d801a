/*
 * Describes the support-session API as Retrofit suspend calls: messages after a cursor, history
 * before one, sending, image upload, mode change, marking read, session paging and stats. A shared
 * instance is built lazily through IMRetrofitClient.
 */
package cc.branelin.chat.client.repository.api

import cc.branelin.chat.client.repository.IMRetrofitClient
import cc.branelin.chat.client.repository.response.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SupportApi {
    @GET("support/sessions/{id}/messages")
    suspend fun messages(@Path("id") id: String, @Query("after") after: String): ApiResponse<SupportMessages>

    @GET("support/sessions/{id}")
    suspend fun identity(@Path("id") id: String): ApiResponse<SupportIdentity>

    /**
     * If before is omitted, Long.MAX_VALUE, the largest Long, is sent as the history cursor.
     */
    @GET("support/sessions/{id}/history")
    suspend fun history(@Path("id") id: String, @Query("before") before: Long = Long.MAX_VALUE): ApiResponse<SupportMessages>

    @POST("support/sessions/{id}/messages")
    suspend fun send(@Path("id") id: String, @Body body: SupportSend): ApiResponse<SupportMessage>

    @POST("support/sessions/{id}/images")
    suspend fun upload(@Path("id") id: String, @Body body: SupportImageUpload): ApiResponse<SupportImageAsset>

    @POST("support/sessions/{id}/mode")
    suspend fun mode(@Path("id") id: String, @Body body: SupportMode): ApiResponse<Unit>

    /**
     * Callers that omit page get page 1.
     */
    @GET("support/sessions")
    suspend fun sessions(@Query("page") page: Int = 1): ApiResponse<SupportPage>

    @GET("support/stats")
    suspend fun stats(): ApiResponse<SupportStats>

    @POST("support/sessions/{id}/read")
    suspend fun read(@Path("id") id: String, @Body body: SupportRead): ApiResponse<Unit>

    companion object {
        // Kotlin's default lazy is synchronized, so the client is created once, on first access,
        // even when callers arrive concurrently.
        val instance: SupportApi by lazy { IMRetrofitClient.create(SupportApi::class.java) }
    }
}
