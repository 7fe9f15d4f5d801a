/*
 * A data holder for one non-null media URL string.
 */
package com.branelin.idphotos.feed

data class TradeMediaDTO(
    val mediaUrl: String
)
