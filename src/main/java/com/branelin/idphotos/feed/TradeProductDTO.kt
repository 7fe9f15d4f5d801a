/*
 * Holds one product listing from the trade feed and turns its raw fields into display text for
 * price, images and distance. Price and distance use the China locale, and the image list prefers
 * media entries over the cover.
 */
package com.branelin.idphotos.feed

import java.util.Locale

data class TradeProductDTO(
    val id: String,
    val productCode: String,
    val sellerUserId: String? = null,
    val productType: String? = null,
    val description: String,
    val priceAmount: Long,
    val stockQuantity: Long? = null,
    val soldCount: Int? = null,
    val coverUrl: String? = null,
    val shopName: String? = null,
    val shopAvatar: String? = null,
    val shopLocation: String? = null,
    val distanceMeters: Long? = null,
    val ownedByCurrentUser: Boolean? = null,
    val collectable: Boolean? = null,
    val media: List<TradeMediaDTO>? = null,
) {
    // priceAmount is stored in hundredths of the displayed unit
    fun priceText(): String = String.format(Locale.CHINA, "¥%.1f", priceAmount / 100.0)

    /**
     * Non-blank media URLs win; only when none remain does a non-blank cover URL become a one-item
     * list, otherwise the result is empty.
     */
    fun imageUrls(): List<String> =
        media.orEmpty().mapNotNull { it.mediaUrl?.takeIf(String::isNotBlank) }
            .ifEmpty { listOfNotNull(coverUrl?.takeIf(String::isNotBlank)) }

    fun distanceText(): String? {
        val meters = distanceMeters ?: return null
        // Below one kilometre, whole metres are shown, with 0 or negative values raised to 1m;
        // 1530 becomes 1.5km.
        return if (meters < 1000) {
            "距你 ${meters.coerceAtLeast(1)}m"
        } else {
            String.format(Locale.CHINA, "距你 %.1fkm", meters / 1000.0)
        }
    }
}
