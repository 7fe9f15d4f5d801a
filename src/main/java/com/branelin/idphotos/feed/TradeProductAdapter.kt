/*
 * Shows a list of products as cards built wholly in code, and diffs submitted lists by product id
 * and equality. onCreateViewHolder builds the card views once per holder. onBindViewHolder fills
 * them from the item and sets the tap handler, which hands the bound product to onClick.
 */
package com.branelin.idphotos.feed

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.branelin.idphotos.R
import com.bumptech.glide.Glide

/**
 * Product cards of a store grid: cover, description, price, and shop name or distance.
 */
class TradeProductAdapter(
    private val onClick: (TradeProductDTO) -> Unit,
) : ListAdapter<TradeProductDTO, TradeProductAdapter.Holder>(DIFF) {

    /**
     * Holds the card's views, so binding never searches the view tree.
     */
    class Holder(val root: LinearLayout, val cover: ImageView, val title: TextView, val price: TextView, val meta: TextView) :
        RecyclerView.ViewHolder(root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(context.dp(6), context.dp(6), context.dp(6), context.dp(10))
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        /**
         * Cover height is half the parent width less 12 dp, e.g. 1080 px at density 3 gives 540 −
         * 36 = 504 px. Before the parent is measured its width is 0, and the height falls back to
         * 160 dp.
         */
        val size = parent.width.takeIf { it > 0 }?.let { it / 2 - context.dp(12) } ?: context.dp(160)
        val cover = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            background = DynamicUi.shape(DynamicUi.BACKGROUND, context.dp(8).toFloat())
            // Lets the rounded background clip the image corners.
            clipToOutline = true
        }
        root.addView(cover, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size))
        val title = DynamicUi.text(context, size = 14f).apply { maxLines = 2 }
        root.addView(title, LinearLayout.LayoutParams(-1, -2).apply { topMargin = context.dp(8) })
        val price = DynamicUi.text(context, size = 16f, color = 0xFFE5484D.toInt(), bold = true)
        root.addView(price, LinearLayout.LayoutParams(-1, -2).apply { topMargin = context.dp(6) })
        val meta = DynamicUi.text(context, size = 12f, color = DynamicUi.SECONDARY).apply { maxLines = 1 }
        root.addView(meta, LinearLayout.LayoutParams(-1, -2).apply { topMargin = context.dp(4) })
        return Holder(root, cover, title, price, meta)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val product = getItem(position)
        // A product with no image URLs loads null, and Glide then keeps the placeholder drawable.
        Glide.with(holder.cover).load(product.imageUrls().firstOrNull()).placeholder(R.drawable.ic_dynamic_image).centerCrop().into(holder.cover)
        holder.title.text = product.description
        holder.price.text = product.priceText()
        // A null or blank shop name is dropped, so the line may hold the distance alone; the parts
        // are joined with " · " only when both are present.
        holder.meta.text = listOfNotNull(product.shopName?.takeIf { it.isNotBlank() }, product.distanceText()).joinToString(" · ")
        // Set anew on each bind, so a recycled holder reports its current product.
        holder.root.setOnClickListener { onClick(product) }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<TradeProductDTO>() {
            // Same id means same item, so a changed product updates in place; full equality
            // decides whether it needs rebinding.
            override fun areItemsTheSame(oldItem: TradeProductDTO, newItem: TradeProductDTO) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: TradeProductDTO, newItem: TradeProductDTO) = oldItem == newItem
        }
    }
}
