/*
 * Shows one author's page, opened through open or openStore with a positive user id; without one,
 * onCreate finishes at once. A cached profile is drawn first, then loadProfile replaces it from
 * the network, and follow changes edit the local profile copy and redraw the header. The tabs
 * share one RecyclerView and swap its layout manager and adapter: posts and media use the post
 * adapter, replies their own, and the store a two-column grid. Every load raises contentRequest
 * and remembers its tab, and results are applied only while both still match, so the shared page,
 * has-more and loading flags always belong to the last load.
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
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.branelin.base.user.UserHelper
import com.branelin.idphotos.R
import com.branelin.idphotos.feed.DynamicPost
import com.branelin.idphotos.feed.DynamicRepository
import com.branelin.idphotos.feed.DynamicSocialProfileDTO
import com.branelin.idphotos.feed.DynamicSocialRepository
import com.branelin.idphotos.feed.DynamicUi
import com.branelin.idphotos.feed.DynamicUserReplyDTO
import com.branelin.idphotos.feed.TradeProductAdapter
import com.branelin.idphotos.feed.TradeProductDTO
import com.branelin.idphotos.feed.TradeProductSort
import com.branelin.idphotos.feed.TradeProductSortBar
import com.branelin.idphotos.feed.TradeStoreRepository
import com.branelin.idphotos.feed.dp
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.launch

/**
 * An author's page: profile header with counts and follow state, then tabs of posts, media,
 * replies and the author's store.
 */
class DynamicProfileActivity : AppCompatActivity() {
    companion object {
        /** Fixed root id: the anchor of the loaders' Snackbars. */
        private const val ROOT_ID = 6230544
        private const val EXTRA_USER_ID = "dynamic_profile_user_id"
        private const val EXTRA_STORE = "dynamic_profile_store"
        /**
         * The tab numbers double as indexes into tabs, in the same order as the labels built in
         * buildRoot.
         */
        private const val TAB_POSTS = 0
        private const val TAB_MEDIA = 1
        private const val TAB_REPLIES = 2
        private const val TAB_STORE = 3

        /**
         * The id must be positive or the new page closes itself in onCreate.
         */
        fun open(context: Context, userId: Long) {
            context.startActivity(Intent(context, DynamicProfileActivity::class.java).putExtra(EXTRA_USER_ID, userId))
        }

        /** Opens the author's page on the store tab. */
        fun openStore(context: Context, userId: Long) {
            context.startActivity(
                Intent(context, DynamicProfileActivity::class.java).putExtra(EXTRA_USER_ID, userId).putExtra(EXTRA_STORE, true)
            )
        }
    }

    /**
     * Built on first use, once the activity exists to pass in.
     */
    private val socialRepository by lazy { DynamicSocialRepository(this) }
    private val tradeRepository = TradeStoreRepository()
    private lateinit var dynamicRepository: DynamicRepository
    private var userId = 0L
    /**
     * The last known profile: null until the cache or the network supplies one, then copied and
     * redrawn on each follow change.
     */
    private var profile: DynamicSocialProfileDTO? = null
    /** Raised by every new load; an answer for an older number is dropped. */
    private var contentRequest = 0
    private var selectedTab = TAB_POSTS
    /**
     * The next page to request; a reset asks for page 0, and each success stores the page it
     * loaded plus one.
     */
    private var contentPage = 0
    private var contentHasMore = true
    /**
     * Read by the scroll listener so that only one page load runs at a time.
     */
    private var contentLoading = false
    /**
     * Never holds DISTANCE, because selectStoreSort maps it to DEFAULT.
     */
    private var storeSort = TradeProductSort.DEFAULT
    private lateinit var header: LinearLayout
    private lateinit var tabs: List<TextView>
    private lateinit var sortBar: TradeProductSortBar
    private lateinit var recycler: RecyclerView
    private lateinit var empty: TextView
    private lateinit var loadingMore: View
    /**
     * Serves the posts and media tabs; onProfile ignores taps on this author, so the page never
     * opens a second copy of itself.
     */
    private val adapter = DynamicPostAdapter(
        onOpen = { DynamicDetailActivity.openPost(this, it) },
        onProfile = { if (it.ownerUserId != userId) open(this, it.ownerUserId) },
        onFollow = { _, following -> setFollowing(following) },
        onLike = { dynamicRepository.toggleLike(it) },
        onComment = { DynamicDetailActivity.open(this, it.localId, true) },
        onFavorite = { dynamicRepository.toggleFavorite(it) },
        // Function object that forwards each post to the activity's share, usable as a callback.
        onShare = { share(it) },
        onRetry = { dynamicRepository.retry(it.localId) },
        onMore = { post, _ -> showMore(post) },
    ).apply { showRecommendationReason = false }
    /**
     * Replies open their post by a "server-" prefixed id built from postId, not by a post object
     * as the post taps do.
     */
    private val replyAdapter = ReplyAdapter { DynamicDetailActivity.open(this, "server-${it.postId}") }
    // Callback object that passes the tapped product to the activity's showProduct.
    private val productAdapter = TradeProductAdapter { showProduct(it) }
    /** Likes and favourites made here come back through the repository; shown posts take them. */
    private val observer: (List<DynamicPost>) -> Unit = { posts ->
        val byId = posts.associateBy { it.localId }
        if (adapter.currentList.isNotEmpty()) adapter.submit(adapter.currentList.map { byId[it.localId] ?: it })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = intent.getLongExtra(EXTRA_USER_ID, 0L)
        // A missing extra reads as 0 and finishes before dynamicRepository is set, which is why
        // onDestroy checks isInitialized.
        if (userId <= 0L) {
            finish()
            return
        }
        dynamicRepository = DynamicRepository.forCurrentUser(this)
        setContentView(buildRoot())
        DynamicUi.applySystemInsets(findViewById(ROOT_ID))
        // Registered before any load, so like and favourite changes reach the list as soon as it
        // has posts.
        dynamicRepository.observe(observer)
        // Drawing the cached profile first fills the header at once, and because profile is then
        // non-null, a failed network load shows no Snackbar.
        socialRepository.cachedProfile(userId)?.let { profile = it; renderProfile(it) }
        loadProfile()
        // selectTab also starts the first load of the chosen tab.
        selectTab(if (intent.getBooleanExtra(EXTRA_STORE, false)) TAB_STORE else TAB_POSTS)
    }

    override fun onDestroy() {
        if (::dynamicRepository.isInitialized) dynamicRepository.removeObserver(observer)
        super.onDestroy()
    }

    private fun buildRoot(): View {
        val root = LinearLayout(this).apply {
            id = ROOT_ID
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        val top = FrameLayout(this)
        top.addView(DynamicUi.iconButton(this, R.drawable.ic_dynamic_back, "返回") { finish() }, FrameLayout.LayoutParams(dp(52), dp(52), Gravity.START or Gravity.CENTER_VERTICAL))
        root.addView(top, LinearLayout.LayoutParams(-1, dp(52)))
        header = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(16), 0, dp(16), dp(12))
        }
        root.addView(header, LinearLayout.LayoutParams(-1, -2))
        val tabRow = LinearLayout(this).apply { gravity = Gravity.CENTER_VERTICAL }
        // The index given to selectTab is the label's position, which matches the TAB_ constants.
        tabs = listOf("时光", "媒体", "回复", "小店").mapIndexed { index, label ->
            DynamicUi.text(this, label, 15f, DynamicUi.SECONDARY, true).apply {
                gravity = Gravity.CENTER
                setOnClickListener { selectTab(index) }
                tabRow.addView(this, LinearLayout.LayoutParams(0, -1, 1f))
            }
        }
        root.addView(tabRow, LinearLayout.LayoutParams(-1, dp(44)))
        // Callback object that passes the chosen sort straight to the activity.
        sortBar = TradeProductSortBar(this) { selectStoreSort(it) }.apply { isGone = true }
        root.addView(sortBar, LinearLayout.LayoutParams(-1, dp(40)))
        val body = FrameLayout(this)
        recycler = RecyclerView(this).apply {
            // Without an item animator, list swaps and resubmissions from the observer redraw
            // without change animations.
            itemAnimator = null
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    // A next page loads only when scrolling down brings the last visible item
                    // within four of the end; with 20 items, position 16 triggers it. The store
                    // tab and a load already in flight are left out.
                    if (dy > 0 && selectedTab != TAB_STORE && contentHasMore && !contentLoading &&
                        manager.findLastVisibleItemPosition() >= (recyclerView.adapter?.itemCount ?: 0) - 4) loadPosts(false)
                }
            })
        }
        body.addView(recycler, FrameLayout.LayoutParams(-1, -1))
        empty = DynamicUi.text(this, "", 14f, DynamicUi.SECONDARY).apply { gravity = Gravity.CENTER; isGone = true }
        body.addView(empty, FrameLayout.LayoutParams(-1, -1))
        // Sits at the bottom of the list area and is shown only while a further page is appended.
        loadingMore = ProgressBar(this).apply { isGone = true }
        body.addView(loadingMore, FrameLayout.LayoutParams(dp(32), dp(32), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        root.addView(body, LinearLayout.LayoutParams(-1, 0, 1f))
        return root
    }

    private fun loadProfile() {
        lifecycleScope.launch {
            // Exceptions become a failure; a null result leaves the header as it was.
            runCatching { socialRepository.profile(userId) }
                .onSuccess { loaded -> loaded?.let { profile = it; renderProfile(it) } }
                .onFailure { if (profile == null) Snackbar.make(findViewById<View>(ROOT_ID), "资料加载失败", Snackbar.LENGTH_SHORT).show() }
        }
    }

    private fun renderProfile(value: DynamicSocialProfileDTO) {
        header.removeAllViews()
        val row = LinearLayout(this).apply { gravity = Gravity.CENTER_VERTICAL }
        // The thumbnail is preferred, with the full image as fallback.
        row.addView(ImageView(this).apply { DynamicUi.loadAvatar(this, value.user.headImageThumb ?: value.user.headImage) }, LinearLayout.LayoutParams(dp(64), dp(64)))
        row.addView(DynamicUi.text(this, value.user.nickName ?: value.user.userName ?: "长勺用户", 20f, DynamicUi.TEXT, true),
            LinearLayout.LayoutParams(0, -2, 1f).apply { marginStart = dp(12) })
        // Counts as self when the server says so or the id matches the signed-in user, and then no
        // follow button is built.
        val self = value.self == true || userId == UserHelper.getUserId()
        if (!self) {
            val following = value.followedByMe == true
            // Three labels: special follow or plain follow while following, and follow otherwise.
            row.addView(DynamicUi.text(this, if (following) (if (value.specialFollowing == true) "特别关注" else "已关注") else "关注", 14f,
                if (following) DynamicUi.SECONDARY else Color.WHITE, true).apply {
                gravity = Gravity.CENTER
                background = DynamicUi.shape(if (following) DynamicUi.BACKGROUND else DynamicUi.PRIMARY, dp(16))
                setOnClickListener {
                    // A first tap follows straight away; when already following, the sheet offers
                    // special follow or unfollow instead.
                    if (!following) setFollowing(true)
                    else DynamicActionSheets.showFollowing(this@DynamicProfileActivity, value.specialFollowing == true,
                        onSpecial = { enabled -> lifecycleScope.launch { applySpecialFollowing(enabled) } },
                        onUnfollow = { setFollowing(false) })
                }
            }, LinearLayout.LayoutParams(dp(84), dp(32)))
        }
        header.addView(row, LinearLayout.LayoutParams(-1, -2))
        value.user.signature?.takeIf { it.isNotBlank() }?.let {
            header.addView(DynamicUi.text(this, it, 14f, DynamicUi.SECONDARY), LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(10) })
        }
        val counts = LinearLayout(this)
        // A null count shows as 0, and a null click leaves the entry not clickable.
        fun count(label: String, number: Long?, click: (() -> Unit)?) = counts.addView(
            DynamicUi.text(this, "${number ?: 0} $label", 14f, DynamicUi.TEXT).apply { click?.let { c -> setOnClickListener { c() } } },
            LinearLayout.LayoutParams(-2, -2).apply { marginEnd = dp(20) })
        count("关注", value.followingCount) { DynamicRelationActivity.open(this, userId, RELATION_FOLLOWING) }
        count("粉丝", value.followerCount) { DynamicRelationActivity.open(this, userId, RELATION_FOLLOWERS) }
        count("时光", value.postCount, null)
        header.addView(counts, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(12) })
    }

    private fun setFollowing(following: Boolean) {
        // Does nothing while no user is signed in, that is, an id of 0 or less.
        if (UserHelper.getUserId() <= 0L) return
        lifecycleScope.launch {
            // A failed request returns quietly and leaves every local state unchanged.
            if (runCatching { socialRepository.setFollowing(userId, following) }.isFailure) return@launch
            // Updates the repository's posts by this author so their follow state matches.
            dynamicRepository.updateAuthorFollowing(userId, following)
            // Follower count moves by one, 10 becoming 11 on follow and 9 on unfollow, and
            // unfollowing also clears special follow; with no profile yet nothing is copied or
            // drawn.
            profile = profile?.copy(followedByMe = following, specialFollowing = following && profile?.specialFollowing == true,
                followerCount = (profile?.followerCount ?: 0L) + if (following) 1 else -1)
            profile?.let { renderProfile(it) }
        }
    }

    private suspend fun applySpecialFollowing(enabled: Boolean) {
        // Local state changes only if the repository call returns without throwing.
        if (runCatching { socialRepository.setSpecialFollowing(userId, enabled) }.isFailure) return
        profile = profile?.copy(specialFollowing = enabled)
        profile?.let { renderProfile(it) }
    }

    private fun selectTab(tab: Int) {
        // Set before the load starts, because the load records selectedTab as the tab it belongs
        // to.
        selectedTab = tab
        tabs.forEachIndexed { index, view -> view.setTextColor(if (index == tab) DynamicUi.TEXT else DynamicUi.SECONDARY) }
        sortBar.isVisible = tab == TAB_STORE
        // Drops the retry tap left over from another tab's failure.
        empty.setOnClickListener(null)
        // A new layout manager on every selection also returns the list to its top.
        recycler.layoutManager = if (tab == TAB_STORE) GridLayoutManager(this, 2) else LinearLayoutManager(this)
        recycler.adapter = when (tab) {
            TAB_REPLIES -> replyAdapter
            TAB_STORE -> productAdapter
            else -> adapter
        }
        if (tab == TAB_STORE) loadStore() else loadPosts(true)
    }

    private fun loadPosts(reset: Boolean) {
        // Raising the counter makes any load still in flight stale.
        val request = ++contentRequest
        val requestedTab = selectedTab
        val page = if (reset) 0 else contentPage
        contentLoading = true
        // The bottom spinner is shown only when appending, not on a reset.
        loadingMore.isVisible = !reset
        lifecycleScope.launch {
            if (requestedTab == TAB_REPLIES) loadReplies(request, requestedTab, page, reset)
            else loadPostsPage(request, requestedTab, requestedTab == TAB_MEDIA, page, reset)
        }
    }

    private suspend fun loadPostsPage(
        request: Int,
        requestedTab: Int,
        media: Boolean,
        page: Int,
        reset: Boolean
    ) {
        val posts = runCatching { socialRepository.posts(userId, media, page) }
        posts.onSuccess { loaded ->
            if (request == contentRequest && selectedTab == requestedTab) {
                // A reset starts from empty; otherwise the new page is appended, deduplicated by
                // localId.
                val merged = (if (reset) emptyList<DynamicPost>() else adapter.currentList)
                    .plus(loaded)
                    .distinctBy { it.localId }
                // The cache always receives the full merged list, not just this page.
                dynamicRepository.cacheProfilePosts(merged)
                adapter.submit(merged)
                // Loading page 0 leaves contentPage at 1 for the next scroll.
                contentPage = page + 1
                // Fewer than 20 loaded items ends paging; exactly 20 still requests another page.
                contentHasMore = loaded.size >= 20
                recycler.isVisible = merged.isNotEmpty()
                empty.isVisible = merged.isEmpty()
                // The empty text is set even when the list has items, since the view is then
                // hidden.
                empty.text = if (media) "还没有公开媒体" else "还没有公开时光"
            }
        }.onFailure {
            // A stale failure returns from the whole function, so the loading flags it would clear
            // stay with the newer load.
            if (request != contentRequest || selectedTab != requestedTab) return
            if (reset || adapter.currentList.isEmpty()) {
                // Clears any partial list so the empty view is the only thing shown.
                adapter.submit(emptyList())
                recycler.isGone = true
                empty.isVisible = true
                empty.text = "暂时无法加载内容\n点击重新加载"
                empty.setOnClickListener { loadPosts(true) }
            } else {
                // Stops further page loads while keeping existing content visible.
                contentHasMore = false
                // The literal is the same value as ROOT_ID, so the Snackbar anchors on the root
                // view.
                Snackbar.make(findViewById<View>(6230544), "网络不可用，已显示本地内容", Snackbar.LENGTH_SHORT).show()
            }
        }
        // Reached after any success, current or stale, and after a current failure; only the
        // current load clears the spinner.
        if (request == contentRequest && selectedTab == requestedTab) {
            contentLoading = false
            loadingMore.isGone = true
        }
    }

    private suspend fun loadReplies(
        request: Int,
        requestedTab: Int,
        page: Int,
        reset: Boolean
    ) {
        val replies = runCatching { socialRepository.replies(userId, page) }
        // Results apply only if no newer request or tab switch happened meanwhile.
        replies.onSuccess { loaded ->
            if (request == contentRequest && selectedTab == requestedTab) {
                // distinctBy keeps the first copy per id, so already-shown replies win over reloaded
                // duplicates.
                val merged = (if (reset) emptyList<DynamicUserReplyDTO>() else replyAdapter.currentList)
                    .plus(loaded)
                    .distinctBy { it.id }
                // Reply lists go straight to submitList, while posts pass through the post
                // adapter's submit.
                replyAdapter.submitList(merged)
                contentPage = page + 1
                // A page shorter than 20 items means no further pages.
                contentHasMore = loaded.size >= 20
                recycler.isVisible = merged.isNotEmpty()
                empty.isVisible = merged.isEmpty()
                empty.text = "还没有公开回复"
            }
        }.onFailure {
            if (request != contentRequest || selectedTab != requestedTab) return
            // Only an empty list turns into the retry view; with replies already shown, even a
            // failed reset keeps them and shows the Snackbar.
            if (replyAdapter.currentList.isEmpty()) {
                recycler.isGone = true
                empty.isVisible = true
                empty.text = "暂时无法加载回复\n点击重新加载"
                // loadPosts sends this retry back to loadReplies, because selectedTab is still the
                // replies tab.
                empty.setOnClickListener { loadPosts(true) }
            } else {
                // With replies already shown, stop paging so scrolling doesn't retry endlessly.
                contentHasMore = false
                Snackbar.make(findViewById<View>(6230544), "网络不可用，已显示本地回复", Snackbar.LENGTH_SHORT).show()
            }
        }
        // Only the current request clears the loading state, so a stale result never hides a newer
        // spinner.
        if (request == contentRequest && selectedTab == requestedTab) {
            contentLoading = false
            loadingMore.isGone = true
        }
    }

    private fun loadStore() {
        // The store has no paging, so the flags are cleared here; post loads cut off by the new
        // request number would never clear them.
        val request = ++contentRequest
        contentLoading = false
        loadingMore.isGone = true
        lifecycleScope.launch {
            val products = runCatching { tradeRepository.userProducts(userId, storeSort) }
            // Checked after the await, since the user may have changed tab or sort while it ran.
            if (request != contentRequest || selectedTab != TAB_STORE) return@launch
            // On failure the adapter keeps its old products, but the list is hidden because shown
            // is then empty.
            products.onSuccess { productAdapter.submitList(it) }
            val shown = products.getOrNull().orEmpty()
            recycler.isVisible = shown.isNotEmpty()
            empty.isVisible = shown.isEmpty()
            empty.text = if (products.isSuccess) "小店还没有在售商品" else "商品加载失败\n点击重新加载"
            // A tap retries only after a failure; an empty but successful store ignores taps.
            empty.setOnClickListener { if (products.isFailure) loadStore() }
        }
    }

    /** One shop's products share one location, so distance sorts as the default. */
    fun selectStoreSort(sort: TradeProductSort) {
        storeSort = if (sort == TradeProductSort.DISTANCE) TradeProductSort.DEFAULT else sort
        // The bar shows the sort actually stored, so choosing distance highlights the default
        // sort.
        sortBar.select(storeSort)
        loadStore()
    }

    fun share(post: DynamicPost) {
        // Forwarding records a share in the repository; onTime opens the composer with the text
        // from the sheet.
        DynamicForwardSheet.show(
            context = this,
            post = post,
            onTime = { text -> DynamicComposerActivity.open(this, text) },
            onForwarded = { dynamicRepository.recordShare(post) },
        )
    }

    fun showProduct(product: TradeProductDTO) {
        // The seller id arrives as a string; when it is missing or not a number, the page's own
        // user is used.
        TradeProductDetailActivity.open(this, product.sellerUserId?.toLongOrNull() ?: userId, product.productCode)
    }

    private fun showMore(post: DynamicPost) {
        // Owner actions depend on the signed-in user, and a deleted post leaves the list only when
        // the repository reports success.
        DynamicActionSheets.showPost(
            context = this,
            owner = post.ownerUserId == UserHelper.getUserId(),
            onDelete = { dynamicRepository.deletePost(post) { ok, _ -> if (ok) adapter.submit(adapter.currentList - post) } },
            onReduceAuthor = { dynamicRepository.submitFeedback(post, 2) },
            onReport = { DynamicComplaint.open(this, post) },
        )
    }

    /** One row per reply: the reply, then the post it answers. */
    private class ReplyAdapter(private val onOpen: (DynamicUserReplyDTO) -> Unit) :
        ListAdapter<DynamicUserReplyDTO, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<DynamicUserReplyDTO>() {
            /**
             * Rows match by reply id, and a row redraws only when the two replies are not equal.
             */
            override fun areItemsTheSame(oldItem: DynamicUserReplyDTO, newItem: DynamicUserReplyDTO) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: DynamicUserReplyDTO, newItem: DynamicUserReplyDTO) = oldItem == newItem
        }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            DynamicUi.text(parent.context, size = 15f).apply {
                setPadding(context.dp(16), context.dp(12), context.dp(16), context.dp(12))
                layoutParams = RecyclerView.LayoutParams(-1, -2)
            }
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val reply = getItem(position)
            // The post owner's name falls back from the nested nickname to the flat name field,
            // then to a fixed default.
            val owner = reply.postOwner?.nickName ?: reply.postOwnerName ?: "长勺用户"
            (holder.itemView as TextView).text = "${reply.content.orEmpty()}\n回复 $owner：${reply.postContent.orEmpty().take(60)}"
            // The listener is set again on every bind, so a reused row opens the reply now shown
            // in it.
            holder.itemView.setOnClickListener { onOpen(reply) }
        }
    }
}
