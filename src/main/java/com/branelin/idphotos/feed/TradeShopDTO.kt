/*
 * Wraps a seller's shop response, whose product list may be absent.
 */
package com.branelin.idphotos.feed

data class TradeShopDTO(
    val products: List<TradeProductDTO>? = null,
)
