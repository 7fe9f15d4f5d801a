/*
 * Builds a share sheet in code with a heading, the product title cut to two lines, and four
 * options stacked in the order they are added. Each option dismisses the sheet before it runs its
 * action. The friend and group options wrap the product in a ProductContent card and pass it, as
 * JSON under the PRODUCT content type code, to MessageTranspondActivity. The other-apps option
 * wraps ProductShare's intent in the system chooser.
 */
package com.branelin.idphotos.page.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import cc.branelin.chat.client.data.MessageContentType
import cc.branelin.chat.client.data.ProductContent
import cc.branelin.chat.uikit.contact.transpond.MessageTranspondActivity
import cc.branelin.chat.uikit.contact.transpond.bean.TranspondContent
import com.branelin.idphotos.feed.DynamicUi
import com.branelin.idphotos.feed.ProductShare
import com.branelin.idphotos.feed.TradeProductDTO
import com.branelin.idphotos.feed.dp
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Shares a product: as a product card to a friend (target type 1) or a group (3), or as a link
 * through the system share sheet.
 */
object ProductForwardSheet {

    fun show(context: Context, product: TradeProductDTO, sellerUserId: Long) {
        val dialog = BottomSheetDialog(context)
        val sheet = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(context, 20), dp(context, 12), dp(context, 20), dp(context, 18))
            background = DynamicUi.shape(Color.WHITE, dp(context, 24))
        }
        // In LinearLayout.LayoutParams, -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        sheet.addView(DynamicUi.text(context, "分享商品", 20f, DynamicUi.TEXT, true), LinearLayout.LayoutParams(-1, dp(context, 42)))
        sheet.addView(DynamicUi.text(context, ProductShare.title(product), 14f, DynamicUi.SECONDARY).apply { maxLines = 2 },
            LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = dp(context, 12) })
        // Each call appends one full-width row under the previous ones. The click dismisses the
        // dialog first, so an action that opens another screen leaves no sheet behind.
        fun option(label: String, action: () -> Unit) = sheet.addView(
            DynamicUi.text(context, label, 16f, DynamicUi.TEXT, true).apply {
                gravity = Gravity.CENTER
                background = DynamicUi.shape(0xFFF7F8FA.toInt(), dp(context, 14))
                setOnClickListener { dialog.dismiss(); action() }
            },
            LinearLayout.LayoutParams(-1, dp(context, 48)).apply { topMargin = dp(context, 8) },
        )
        option("发送给好友") { openChatTarget(context, product, sellerUserId, 1) }
        option("发送到群聊") { openChatTarget(context, product, sellerUserId, 3) }
        option("其他应用") {
            context.startActivity(Intent.createChooser(ProductShare.intent(product, sellerUserId), ProductShare.title(product)))
        }
        // The cancel action is empty, so tapping it only dismisses the sheet.
        option("取消") {}
        dialog.setContentView(sheet)
        dialog.show()
    }

    private fun openChatTarget(context: Context, product: TradeProductDTO, sellerUserId: Long, targetType: Int) {
        // The card carries the seller, product code, title, price text, shop name and first image
        // URL. The image URL is null when the product has no images.
        val card = ProductContent(
            sellerUserId,
            product.productCode,
            ProductShare.title(product),
            product.priceText(),
            product.imageUrls().firstOrNull(),
            product.shopName,
        )
        // targetType is passed through unchanged, so the chosen option decides which kind of chat
        // the forward screen offers.
        MessageTranspondActivity.open(context, TranspondContent(MessageContentType.PRODUCT.code, card.toJson()), targetType)
    }
}
