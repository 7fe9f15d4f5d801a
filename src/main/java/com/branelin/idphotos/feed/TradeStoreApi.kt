/*
 * Declares the Retrofit endpoints a buyer uses to browse products, view one seller's shop or
 * product, and check out. Each call suspends and returns its payload wrapped in ApiResponse. When
 * the nullable sort, latitude and longitude arguments are null, Retrofit leaves them out of the
 * URL.
 */
package com.branelin.idphotos.feed

import cc.branelin.chat.client.repository.response.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface TradeStoreApi {
    @GET("trade/buyer/products")
    suspend fun products(
        @Query("sort") sort: String?,
        @Query("latitude") latitude: Double?,
        @Query("longitude") longitude: Double?,
    ): ApiResponse<List<TradeProductDTO>>

    @GET("trade/buyer/users/{sellerUserId}/shop")
    suspend fun shop(
        @Path("sellerUserId") sellerUserId: Long,
        @Query("sort") sort: String?,
        @Query("latitude") latitude: Double?,
        @Query("longitude") longitude: Double?,
    ): ApiResponse<TradeShopDTO>

    @GET("trade/buyer/users/{sellerUserId}/products/{productCode}")
    suspend fun product(
        @Path("sellerUserId") sellerUserId: Long,
        @Path("productCode") productCode: String,
    ): ApiResponse<TradeProductDTO>

    /**
     * Checkout is the only POST and sends TradeCheckoutBody as the request body.
     */
    @POST("trade/buyer/users/{sellerUserId}/products/{productCode}/checkout")
    suspend fun checkout(
        @Path("sellerUserId") sellerUserId: Long,
        @Path("productCode") productCode: String,
        @Body body: TradeCheckoutBody,
    ): ApiResponse<TradeCheckoutDTO>
}
