/*
 * Declares the butler HTTP endpoints as suspend Retrofit calls, and each call wraps its payload in
 * ApiResponse. Reads use GET, with spaces paged by pageNum. Config saves, read marks and unread
 * queries send a body through POST.
 */
package cc.branelin.chat.client.repository.api

import cc.branelin.chat.client.repository.IMRetrofitClient
import cc.branelin.chat.client.repository.response.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ButlerApi {
    companion object {
        /**
         * Built lazily on first access through IMRetrofitClient, so every caller shares one
         * instance.
         */
        val instance: ButlerApi by lazy { IMRetrofitClient.create(ButlerApi::class.java) }
    }

    @GET("butler/account") suspend fun account(): ApiResponse<ButlerAccount>

    @GET("butler/config") suspend fun config(): ApiResponse<ButlerConfig>

    @GET("butler/capabilities") suspend fun capabilities(): ApiResponse<ButlerCapabilities>

    @GET("butler/spaces") suspend fun spaces(@Query("pageNum") page: Int): ApiResponse<ButlerSpaces>

    /**
     * Config reads return spaceIds as strings, but ButlerSave sends them as longs.
     */
    @POST("butler/config") suspend fun save(@Body value: ButlerSave): ApiResponse<ButlerConfig>

    @POST("butler/read") suspend fun read(@Body value: ReadPrivate): ApiResponse<Unit>

    @POST("butler/unread") suspend fun unread(@Body value: UnreadQuery): ApiResponse<List<PrivateUnread>>
}
