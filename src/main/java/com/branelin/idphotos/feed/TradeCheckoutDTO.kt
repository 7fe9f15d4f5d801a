/*
 * An internal data holder for a single non-null checkout token.
 */
package com.branelin.idphotos.feed

internal data class TradeCheckoutDTO(
    val checkoutToken: String
)
