/*
 * Shows a product message as a card with the shop name, title, price and cover image. Blank fields
 * are replaced by fixed fallback texts or a default bag icon. Tapping the card fires an
 * ACTION_VIEW intent on a custom URI carrying the seller id and product code, and a long press
 * uses the base holder's `onLongClick`.
 */
package cc.branelin.chat.uikit.conversation.viewholder

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cc.branelin.chat.client.data.ProductContent
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.annatation.MessageContentType
import cc.branelin.chat.uikit.conversation.BaseConversationFragment
import cc.branelin.chat.uikit.conversation.adapter.ConversationMessageAdapter
import cc.branelin.chat.uikit.conversation.adapter.UiMessage

import com.bumptech.glide.Glide

@MessageContentType(value = [ProductContent::class])
class ProductMessageContentViewHolder(fragment: BaseConversationFragment, adapter: ConversationMessageAdapter, itemView: View)
    : NormalMessageContentViewHolder(fragment, adapter, itemView) {

    private val card = itemView.findViewById<View>(R.id.productContentLayout)
    private val shop = itemView.findViewById<TextView>(R.id.productShop)
    private val title = itemView.findViewById<TextView>(R.id.productTitle)
    private val price = itemView.findViewById<TextView>(R.id.productPrice)
    private val cover = itemView.findViewById<ImageView>(R.id.productCover)

    init {
        // The long press is set once here. The click listener is set on every bind because it
        // captures that bind's product.
        card.setOnLongClickListener(::onLongClick)
    }

    override fun onBind(message: UiMessage) {
        val product = message.message.content as ProductContent
        // A null shop name and a blank one both fall back to the default text.
        shop.text = product.shopName?.ifBlank { null } ?: "个人小店"
        title.text = product.title.ifBlank { "商品" }
        price.text = product.priceText.ifBlank { "价格待定" }
        // A blank cover URL is treated like a missing one.
        val image = product.coverUrl?.ifBlank { null }
        if (image != null) {
            Glide.with(fragment).load(image).centerCrop()
                .placeholder(R.drawable.bg_product_message_placeholder)
                .error(R.drawable.bg_product_message_placeholder)
                .into(cover)
        } else {
            // Clearing cancels any Glide load left over from an earlier bind of this recycled
            // holder, so a stale image cannot replace the icon set next.
            Glide.with(fragment).clear(cover)
            cover.setImageResource(R.drawable.ic_product_message_bag)
            cover.setBackgroundResource(R.drawable.bg_product_message_cover)
        }
        // Built from the raw title and price, not the fallbacks, so blank values show as empty
        // text here.
        card.contentDescription = "${product.title}，${product.priceText}，点击查看商品"
        card.setOnClickListener {
            fragment.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.Builder()
                    .scheme("cszn")
                    .authority("trade")
                    .path("product")
                    .appendQueryParameter("sellerUserId", product.sellerUserId.toString())
                    .appendQueryParameter("productCode", product.productCode)
                    .build())
            )
        }
    }
}
