/*
 * Wraps the trade store API client so suspend callers get product lists, a single product or a
 * checkout token. Listing calls pass the sort's apiValue and optional coordinates, and turn a
 * missing payload into an empty list. Single-item calls throw IllegalStateException instead.
 */
package com.branelin.idphotos.feed

import com.branelin.base.http.AppRetrofitClient

class TradeStoreRepository {
    private val api = AppRetrofitClient.createHost(TradeStoreApi::class.java)

    suspend fun platformProducts(
        sort: TradeProductSort = TradeProductSort.DEFAULT,
        latitude: Double? = null,
        longitude: Double? = null,
    ): List<TradeProductDTO> {
        return api.products(sort.apiValue, latitude, longitude).data.orEmpty()
    }

    suspend fun userProducts(
        userId: Long,
        sort: TradeProductSort = TradeProductSort.DEFAULT,
        latitude: Double? = null,
        longitude: Double? = null,
    ): List<TradeProductDTO> {
        // An empty list comes back both when the shop payload is null and when its products are
        // null.
        return api.shop(userId, sort.apiValue, latitude, longitude).data?.products.orEmpty()
    }

    suspend fun product(userId: Long, productCode: String): TradeProductDTO =
        api.product(userId, productCode).data ?: error("商品不存在或已下架")

    suspend fun checkout(userId: Long, productCode: String): String =
        api.checkout(userId, productCode, TradeCheckoutBody()).data?.checkoutToken ?: error("暂时无法下单，请稍后重试")
}
