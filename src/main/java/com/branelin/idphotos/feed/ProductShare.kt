/*
 * Builds share content for a trade product. The link combines the seller id, the product code and
 * the current user's inviter code. The title comes from the product description. The text joins
 * the title, price, shop and link, and the intent wraps title and text.
 */
package com.branelin.idphotos.feed

import android.content.Intent
import android.net.Uri

import com.branelin.base.user.UserHelper

object ProductShare {
    private const val SHARE_HOST = "https://share.example/#/ladle-share"

    fun link(sellerUserId: Long, productCode: String): String {
        // The user info is read on every call; a missing user or a blank code drops the
        // inviterCode parameter entirely.
        val inviterCode = UserHelper.getUserInfo()?.inviterCode?.trim().orEmpty()
        // Values are percent-encoded; seller 42, code "A1", no inviter gives
        // "t=5&sellerUserId=42&productCode=A1&channelCode=product_share", appended after the
        // host's fragment.
        val query = Uri.Builder()
            .appendQueryParameter("t", "5")
            .appendQueryParameter("sellerUserId", sellerUserId.toString())
            .appendQueryParameter("productCode", productCode)
            .also { builder ->
                if (inviterCode.isNotEmpty()) {
                    builder.appendQueryParameter("inviterCode", inviterCode)
                }
            }
            .appendQueryParameter("channelCode", "product_share")
            .build()
            .encodedQuery
        return "$SHARE_HOST?$query"
    }

    fun title(product: TradeProductDTO): String {
        // Blank descriptions fall back to the fixed label; others are trimmed, then cut to 60
        // characters.
        return product.description.trim().takeIf { it.isNotEmpty() }?.take(60) ?: "长勺小店商品"
    }

    fun text(product: TradeProductDTO, sellerUserId: Long): String {
        return buildString {
            append("我在长勺发现了一个商品：")
            append(title(product))
            append("\n")
            append(product.priceText())
            // The separator and shop name are added only when the trimmed name is non-empty.
            product.shopName?.trim()?.takeIf { it.isNotEmpty() }?.let {
                append(" · ")
                append(it)
            }
            append("\n")
            append(link(sellerUserId, product.productCode))
        }
    }

    /**
     * The same title fills both the subject and the title extras.
     */
    fun intent(product: TradeProductDTO, sellerUserId: Long): Intent {
        return Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, title(product))
            putExtra(Intent.EXTRA_TITLE, title(product))
            putExtra(Intent.EXTRA_TEXT, text(product, sellerUserId))
        }
    }
}
