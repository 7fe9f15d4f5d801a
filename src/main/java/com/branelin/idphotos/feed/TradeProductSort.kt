/*
 * Product sort orders, each with the string sent as the API's sort query.
 */
package com.branelin.idphotos.feed

enum class TradeProductSort(val apiValue: String) {
    DEFAULT("DEFAULT"),
    SALES("SALES"),
    PRICE_ASC("PRICE_ASC"),
    PRICE_DESC("PRICE_DESC"),
    DISTANCE("DISTANCE")
}
