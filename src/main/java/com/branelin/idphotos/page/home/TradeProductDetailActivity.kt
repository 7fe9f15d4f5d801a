/*
 * Shows one trade product's details and lets the user visit the store, message the seller or start
 * checkout. The product is identified by a seller id and a product code, taken from intent extras
 * or from the deep-link query. onCreate rejects missing identifiers, then builds a code-only
 * layout: a header, a weighted content frame and a bottom bar. load fetches the product through
 * the repository in lifecycleScope. Success stores it for share and hands it to render, which
 * fills content and then calls buildBottom; failure leaves a tap-to-retry message. The bottom
 * bar's actions reuse the fetched product, and the ordering flag keeps a second checkout from
 * starting while one runs.
 */
package com.branelin.idphotos.page.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.branelin.idphotos.App
import com.branelin.idphotos.R
import com.branelin.idphotos.feed.DynamicUi
import com.branelin.idphotos.feed.TradeProductDTO
import com.branelin.idphotos.feed.TradeStoreRepository
import com.branelin.idphotos.feed.dp
import com.branelin.web.CommWebActivity
import com.google.android.material.snackbar.Snackbar

import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.data.ProductContent
import cc.branelin.chat.uikit.conversation.ConversationActivity
import cc.branelin.chat.uikit.data.toConversationBrief

import kotlinx.coroutines.launch

class TradeProductDetailActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_SELLER_ID = "trade_seller_id"
        private const val EXTRA_PRODUCT_CODE = "trade_product_code"
        /**
         * Assigned to the root layout in buildRoot so onCreate can look the root up with
         * findViewById after setContentView.
         */
        private const val ROOT_ID = 6230560

        /**
         * Passes both identifiers as extras, which take precedence over any query parameters on
         * the intent's data URI.
         */
        fun open(context: Context, sellerUserId: Long, productCode: String) {
            context.startActivity(
                Intent(context, TradeProductDetailActivity::class.java).apply {
                    putExtra(EXTRA_SELLER_ID, sellerUserId)
                    putExtra(EXTRA_PRODUCT_CODE, productCode)
                }
            )
        }
    }

    private val repository = TradeStoreRepository()
    /**
     * Uses the extra only when it is positive, because getLongExtra returns 0 when the extra is
     * absent. Otherwise it falls back to the URI's sellerUserId parameter. For example, with no
     * extra and ?sellerUserId=42 the value is 42; a missing or non-numeric parameter yields 0,
     * which onCreate rejects.
     */
    private val sellerUserId: Long by lazy {
        intent.getLongExtra(EXTRA_SELLER_ID, 0L).takeIf { it > 0L }
            ?: intent.data?.getQueryParameter("sellerUserId")?.toLongOrNull()
            ?: 0L
    }
    /**
     * A blank or missing extra falls back to the productCode query parameter; with neither present
     * the value is empty and onCreate finishes.
     */
    private val productCode: String by lazy {
        intent.getStringExtra(EXTRA_PRODUCT_CODE).orEmpty()
            .ifBlank { intent.data?.getQueryParameter("productCode").orEmpty() }
    }
    private lateinit var content: FrameLayout
    private lateinit var bottom: FrameLayout
    /**
     * Null until load succeeds; share does nothing while it is null.
     */
    private var product: TradeProductDTO? = null
    /**
     * True from the start of a checkout request until its result has been handled; order checks it
     * to ignore repeated taps.
     */
    private var ordering = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishing before any layout is built, and returning, keeps load from ever running with
        // an invalid id or code.
        if (sellerUserId <= 0L || productCode.isBlank()) {
            finish()
            return
        }
        // Content is drawn behind the system bars; the root found at 87 is passed to
        // DynamicUi.applySystemInsets after setContentView, since the view must already be
        // attached for findViewById to locate it.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.WHITE
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true
        }
        setContentView(buildRoot())
        DynamicUi.applySystemInsets(findViewById(ROOT_ID))
        load()
    }

    /**
     * The header is 56dp and the bottom bar 76dp, and content gets height 0 with weight 1 so it
     * takes the remaining space. showLoading runs last because it uses the content and bottom
     * fields assigned here.
     */
    private fun buildRoot(): View {
        val root = LinearLayout(this).apply {
            id = ROOT_ID
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(DynamicUi.BACKGROUND)
        }
        val header = FrameLayout(this).apply {
            setBackgroundColor(Color.WHITE)
            addView(DynamicUi.text(this@TradeProductDetailActivity, "商品详情", 18f, DynamicUi.TEXT, true).apply { gravity = Gravity.CENTER }, FrameLayout.LayoutParams(-1, -1))
            addView(DynamicUi.iconButton(this@TradeProductDetailActivity, R.drawable.ic_dynamic_back, "返回") { finish() }, FrameLayout.LayoutParams(dp(48), -1, Gravity.START))
            addView(DynamicUi.iconButton(this@TradeProductDetailActivity, R.drawable.ic_dynamic_share, "分享商品") { share() }, FrameLayout.LayoutParams(dp(48), -1, Gravity.END))
        }
        content = FrameLayout(this)
        bottom = FrameLayout(this).apply { setBackgroundColor(Color.WHITE) }
        root.addView(header, LinearLayout.LayoutParams(-1, dp(56)))
        root.addView(content, LinearLayout.LayoutParams(-1, 0, 1f))
        root.addView(bottom, LinearLayout.LayoutParams(-1, dp(76)))
        showLoading()
        return root
    }

    /**
     * The bottom bar is hidden so no store, chat or order action can run before a product exists.
     */
    private fun showLoading() {
        content.removeAllViews()
        content.addView(DynamicUi.text(this, "正在加载商品…", 14f, DynamicUi.SECONDARY).apply { gravity = Gravity.CENTER }, FrameLayout.LayoutParams(-1, -1))
        bottom.isVisible = false
    }

    /**
     * Any exception from the repository is turned into the failure branch. The retry text calls
     * load again without showLoading, so the failure message stays on screen until the new result
     * replaces it.
     */
    private fun load() {
        lifecycleScope.launch {
            runCatching { repository.product(sellerUserId, productCode) }
                .onSuccess {
                    product = it
                    render(it)
                }
                .onFailure {
                    content.removeAllViews()
                    content.addView(
                        DynamicUi.text(this@TradeProductDetailActivity, "商品加载失败\n点击重新加载", 15f, DynamicUi.SECONDARY).apply {
                            gravity = Gravity.CENTER
                            setOnClickListener { load() }
                        },
                        FrameLayout.LayoutParams(-1, -1)
                    )
                }
        }
    }

    /**
     * Replaces whatever content showed before. Image pager, counter and product info all come from
     * the single fetched value, and buildBottom is called last so the actions match what is
     * displayed.
     */
    private fun render(value: TradeProductDTO) {
        content.removeAllViews()
        val scroll = ScrollView(this).apply { isFillViewport = true }
        val body = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }

        // An empty list still gives the adapter one page, and the counter divides by at least 1,
        // so no images shows a placeholder with "1/1".
        val images = value.imageUrls()
        val pager = ViewPager2(this).apply {
            adapter = ProductImageAdapter(images)
            // Keeps one neighbouring page built on each side so swiping shows an image already in
            // progress.
            offscreenPageLimit = 1
        }
        val imageFrame = FrameLayout(this).apply {
            setBackgroundColor(Color.WHITE)
            addView(pager, FrameLayout.LayoutParams(-1, -1))
            // Starts at "1/N" because the pager opens on position 0; with three images, swiping to
            // position 2 updates it to "3/3".
            val tip = DynamicUi.text(this@TradeProductDetailActivity, "1/${images.size.coerceAtLeast(1)}", 12f, Color.WHITE).apply {
                gravity = Gravity.CENTER
                background = DynamicUi.shape(0x66000000, dp(14))
            }
            addView(tip, FrameLayout.LayoutParams(dp(54), dp(28), Gravity.BOTTOM or Gravity.END).apply {
                marginEnd = dp(12)
                bottomMargin = dp(12)
            })
            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    tip.text = "${position + 1}/${images.size.coerceAtLeast(1)}"
                }
            })
        }
        // The image area's height equals the screen width in pixels, making it square.
        body.addView(imageFrame, LinearLayout.LayoutParams(-1, resources.displayMetrics.widthPixels))

        body.addView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(16), dp(18), dp(16), dp(18))
            setBackgroundColor(Color.WHITE)
            addView(LinearLayout(this@TradeProductDetailActivity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                // The price takes weight 1 so the sold count is pushed to the end of the row; a
                // null soldCount is shown as 0.
                addView(DynamicUi.text(this@TradeProductDetailActivity, value.priceText(), 28f, 0xFFE5484D.toInt(), true), LinearLayout.LayoutParams(0, -2, 1f))
                addView(DynamicUi.text(this@TradeProductDetailActivity, "已售 ${value.soldCount ?: 0} 件", 13f, DynamicUi.SECONDARY), LinearLayout.LayoutParams(-2, -2))
            }, LinearLayout.LayoutParams(-1, -2))
            // The description is shown as a bold title only when it is non-blank.
            value.description?.takeIf { it.isNotBlank() }?.let {
                addView(DynamicUi.text(this@TradeProductDetailActivity, it, 18f, DynamicUi.TEXT, true), LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(12) })
            }
            addView(DynamicUi.text(this@TradeProductDetailActivity, productTypeText(value.productType), 13f, DynamicUi.SECONDARY), LinearLayout.LayoutParams(-1, dp(28)).apply { topMargin = dp(8) })
        }, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(8) })

        scroll.addView(body, ViewGroup.LayoutParams(-1, -2))
        content.addView(scroll, FrameLayout.LayoutParams(-1, -1))
        buildBottom(value)
    }

    /**
     * Rebuilds the bar from scratch and makes it visible, undoing showLoading.
     */
    private fun buildBottom(value: TradeProductDTO) {
        bottom.removeAllViews()
        bottom.isVisible = true
        val row = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(8), dp(6), dp(10), dp(6))
        }
        row.addView(bottomAction(R.drawable.ic_profile_store, "店铺") {
            // The product's own seller id string is preferred; if it is null or non-numeric the
            // activity's id is used. A non-positive result shows a message instead of opening the
            // store.
            val target = value.sellerUserId?.toLongOrNull() ?: sellerUserId
            if (target > 0L) DynamicProfileActivity.openStore(this, target)
            else Snackbar.make(bottom, "无法识别商品所属店铺", Snackbar.LENGTH_SHORT).show()
        }, LinearLayout.LayoutParams(dp(58), -1))
        row.addView(bottomAction(R.drawable.ic_profile_service, "客服") { contactSeller(value) }, LinearLayout.LayoutParams(dp(58), -1))
        val owner = value.ownedByCurrentUser == true
        // A null stock is treated as 1 (in stock) and a null collectable as allowed. The label
        // checks owner, then sold out, then review, so a product that is both sold out and
        // unreviewed reads as sold out.
        val blocked = owner || value.collectable == false || (value.stockQuantity ?: 1L) <= 0L
        val buyButton = DynamicUi.text(
            this,
            when {
                owner -> "自己的商品不能下单"
                (value.stockQuantity ?: 1L) <= 0L -> "商品已售罄"
                value.collectable == false -> "商品尚未通过内测审核"
                else -> "立即下单"
            },
            16f,
            if (blocked) DynamicUi.SECONDARY else Color.WHITE,
            true
        ).apply {
            gravity = Gravity.CENTER
            background = DynamicUi.shape(if (blocked) 0xFFE8EBF0.toInt() else DynamicUi.PRIMARY, dp(24))
            // The button stays clickable even when blocked; order repeats each check and explains
            // the reason in a snackbar.
            setOnClickListener { order(value, this) }
        }
        row.addView(buyButton, LinearLayout.LayoutParams(0, dp(50), 1f).apply { marginStart = dp(6) })
        bottom.addView(row, FrameLayout.LayoutParams(-1, -1))
    }

    /**
     * Stacks a tinted 24dp icon over a label, and the whole column is the tap target.
     */
    private fun bottomAction(icon: Int, label: String, action: () -> Unit): View {
        return LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(ImageView(this@TradeProductDetailActivity).apply {
                setImageResource(icon)
                setColorFilter(DynamicUi.SECONDARY)
            }, LinearLayout.LayoutParams(dp(24), dp(24)))
            addView(DynamicUi.text(this@TradeProductDetailActivity, label, 11f, DynamicUi.SECONDARY).apply { gravity = Gravity.CENTER }, LinearLayout.LayoutParams(-1, dp(22)))
            setOnClickListener { action() }
        }
    }

    /**
     * Stops with a message if the product is the user's own or the seller cannot be resolved (same
     * fallback as the store button). Otherwise it ensures a private conversation, sends a product
     * card, and opens the conversation only if both steps succeed.
     */
    private fun contactSeller(value: TradeProductDTO) {
        if (value.ownedByCurrentUser == true) {
            Snackbar.make(bottom, "这是你自己的商品", Snackbar.LENGTH_SHORT).show()
            return
        }
        val target = value.sellerUserId?.toLongOrNull() ?: sellerUserId
        if (target <= 0L) {
            Snackbar.make(bottom, "无法识别商品所属店铺", Snackbar.LENGTH_SHORT).show()
            return
        }
        lifecycleScope.launch {
            val conversation = ChatClientManager.ensurePrivateConversation(target)
            if (conversation == null) {
                Snackbar.make(bottom, "聊天会话打开失败，请稍后重试", Snackbar.LENGTH_SHORT).show()
                return@launch
            }
            // Uses the activity's code from the intent rather than anything in the product value.
            val productCode = this@TradeProductDetailActivity.productCode
            val forwarded = ChatClientManager.sendPrivateProductMessage(
                target,
                ProductContent(
                    target,
                    productCode,
                    value.description?.takeIf { it.isNotBlank() } ?: "商品",
                    value.priceText(),
                    value.imageUrls().firstOrNull(),
                    value.shopName,
                )
            )
            if (!forwarded) {
                Snackbar.make(bottom, "商品消息发送失败，请稍后重试", Snackbar.LENGTH_SHORT).show()
                return@launch
            }
            ConversationActivity.open(this@TradeProductDetailActivity, conversation.toConversationBrief())
        }
    }

    /**
     * The checks run in this order: owner, stock, in-flight, review. Owner and stock messages
     * therefore still appear during a running checkout. Checkout uses the activity's seller id and
     * product code, not the product's own seller field.
     */
    private fun order(value: TradeProductDTO, button: TextView) {
        if (value.ownedByCurrentUser == true) {
            Snackbar.make(bottom, "自己的商品不能购买", Snackbar.LENGTH_SHORT).show()
            return
        }
        if ((value.stockQuantity ?: 1L) <= 0L) {
            Snackbar.make(bottom, "商品库存不足", Snackbar.LENGTH_SHORT).show()
            return
        }
        // A tap while a checkout is still running returns without a message.
        if (ordering) return
        if (value.collectable == false) {
            Snackbar.make(bottom, "商品尚未通过内测审核", Snackbar.LENGTH_SHORT).show()
            return
        }
        ordering = true
        button.text = "正在创建订单…"
        lifecycleScope.launch {
            runCatching { repository.checkout(sellerUserId, productCode) }
                .onSuccess { tradeNo ->
                    CommWebActivity.open(this@TradeProductDetailActivity, App.app.getAppWebUrl("/pay/$tradeNo"))
                }
                .onFailure {
                    // The exception's message is shown when present, otherwise a generic retry
                    // hint, with a long duration.
                    Snackbar.make(bottom, it.message ?: "暂时无法下单，请稍后重试", Snackbar.LENGTH_LONG).show()
                }
            // Reset after either branch so a failed or completed checkout can be tried again; the
            // button label is restored to the default in both cases.
            ordering = false
            button.text = "立即下单"
        }
    }

    /**
     * Uses the loaded product and the activity's seller id; a tap before loading finishes is
     * ignored.
     */
    private fun share() {
        val value = product ?: return
        ProductForwardSheet.show(this, value, sellerUserId)
    }

    /**
     * Null or any unlisted type maps to the generic label.
     */
    private fun productTypeText(value: String?): String = when (value) {
        "SERVICE" -> "服务商品"
        "VIRTUAL" -> "虚拟商品"
        "PHYSICAL" -> "实物商品"
        else -> "商品"
    }

    /**
     * Shows at least one page; a position with no URL loads a null model, which displays the
     * placeholder set below.
     */
    private class ProductImageAdapter(
        private val urls: List<String>,
    ) : RecyclerView.Adapter<ProductImageAdapter.Holder>() {

        class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

        override fun getItemCount(): Int = urls.size.coerceAtLeast(1)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val image = ImageView(parent.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setBackgroundColor(DynamicUi.BACKGROUND)
                // ViewPager2 requires each page to match the pager's full size, so the image is
                // given match_parent in both dimensions.
                layoutParams = ViewGroup.LayoutParams(-1, -1)
            }
            return Holder(image)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            Glide.with(holder.image)
                .load(urls.getOrNull(position))
                .placeholder(R.drawable.ic_dynamic_image)
                .centerCrop()
                .into(holder.image)
        }
    }
}
