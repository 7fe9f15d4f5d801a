package com.branelin.idphotos.feed

private data class TradeCheckoutDTO(
    val checkoutToken: String
)
