/*
 * Shows a home-screen feed with two post tabs and a store tab, and builds every view in code. Both
 * post tabs read one DynamicRepository. Its observer caches every post in allPosts, and
 * renderPosts filters that cache by the selected FeedScope bitmask, merges duplicates and chooses
 * between the skeleton, the empty state and the list. The store tab switches the same RecyclerView
 * to a two-column grid backed by TradeProductAdapter, loads products from TradeStoreRepository in
 * the view lifecycle scope and filters them locally with the search box. onResume rebinds the
 * repository when the signed-in user id changes, and actions that need an account send signed-out
 * users to the login screen first.
 */
package com.branelin.idphotos.page.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.branelin.base.BaseApplication
import com.branelin.base.user.UserHelper
import com.branelin.idphotos.App
import com.branelin.idphotos.R
import com.branelin.idphotos.feed.DynamicPost
import com.branelin.idphotos.feed.DynamicRepository
import com.branelin.idphotos.feed.DynamicSocialRepository
import com.branelin.idphotos.feed.DynamicUi
import com.branelin.idphotos.feed.FeedScope
import com.branelin.idphotos.feed.SendStatus
import com.branelin.idphotos.feed.TradeProductAdapter
import com.branelin.idphotos.feed.TradeProductDTO
import com.branelin.idphotos.feed.TradeProductSort
import com.branelin.idphotos.feed.TradeProductSortBar
import com.branelin.idphotos.feed.TradeStoreRepository
import com.branelin.idphotos.feed.dp
import com.branelin.idphotos.page.login.LoginActivity
import com.branelin.web.CommWebActivity
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * The order of lifecycle calls matters here. onCreateView assigns every lateinit view field, and
 * only then can onViewCreated bind the repository, because bindRepository calls refresh, which
 * writes to refreshLayout.
 */
class DynamicFragment : Fragment() {
    /**
     * Lazy, so the social repository is first built on the first follow tap, when requireContext
     * must still succeed.
     */
    private val socialRepository by lazy {
        DynamicSocialRepository(requireContext())
    }

    private lateinit var repository: DynamicRepository
    private lateinit var recycler: RecyclerView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var emptyState: LinearLayout
    private lateinit var quickComposer: View
    private lateinit var skeletonState: LinearLayout
    private lateinit var emptyTitle: TextView
    private lateinit var emptySubtitle: TextView
    private lateinit var emptyAction: TextView
    private lateinit var emptySecondaryAction: TextView
    private lateinit var publicTab: TextView
    private lateinit var followingTab: TextView
    private lateinit var storeTab: TextView
    private lateinit var publicIndicator: View
    private lateinit var followingIndicator: View
    private lateinit var storeIndicator: View
    private lateinit var storeSearchBar: View
    private lateinit var storeSortBar: TradeProductSortBar
    private lateinit var storeSearchInput: EditText
    /**
     * The feed shown when storeSelected is false; it keeps its value while the store tab is open,
     * so returning to a post tab can compare against it.
     */
    private var selectedFeed = FeedScope.PUBLIC
    private var loadingMore = false
    /**
     * While true, an empty filtered list shows the skeleton instead of the empty state. It becomes
     * false once the observer delivers a post for the current feed or a refresh callback finishes.
     */
    private var initialLoad = true
    private var storeSelected = false
    private var storeLoading = false
    /**
     * Set when loadStore is called during an in-flight request. Any number of such calls collapse
     * into a single reload.
     */
    private var storeReloadPending = false
    /**
     * The user id the current repository was built for, with 0 meaning signed out, so onResume can
     * tell whether the account changed.
     */
    private var repositoryUserId: Long? = null
    private var allPosts: List<DynamicPost> = emptyList()
    private var storeProducts: List<TradeProductDTO> = emptyList()
    private var storeSort = TradeProductSort.DEFAULT
    private var storeLocation: Location? = null
    /**
     * These callbacks read repository, which is first assigned in onViewCreated. The adapter is
     * attached to the recycler in onCreateView, so no row exists to click before the repository is
     * bound.
     */
    private val adapter: DynamicPostAdapter = DynamicPostAdapter(
        onOpen = { post -> DynamicDetailActivity.openPost(requireContext(), post) },
        onProfile = { post -> DynamicProfileActivity.open(requireContext(), post.ownerUserId) },
        onFollow = { post, following -> setFollowing(post, following) },
        onLike = { post -> repository.toggleLike(post) },
        onComment = { post -> DynamicDetailActivity.open(requireContext(), post.localId, true) },
        onFavorite = { post -> repository.toggleFavorite(post) },
        onShare = { post -> share(post) },
        onRetry = { post -> repository.retry(post.localId) },
        onMore = { post, anchor -> showMore(post, anchor) },
    )
    private val tradeRepository = TradeStoreRepository()
    private val tradeAdapter = TradeProductAdapter { product -> showProduct(product) }
    /**
     * Registered as a property initializer so registration happens before the fragment is created,
     * as AndroidX requires. Only the fine-location result decides the outcome. With no last known
     * location, or when permission is denied, the sort bar returns to DEFAULT and a snackbar
     * explains why.
     */
    private val locationPermission = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        if (result[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
            storeLocation = lastKnownLocation()
            if (storeLocation == null) {
                storeSort = TradeProductSort.DEFAULT
                storeSortBar.select(storeSort)
                if (view != null) Snackbar.make(requireView(), "暂时无法获取位置，请开启定位后重试", Snackbar.LENGTH_SHORT).show()
                return@registerForActivityResult
            }
            // The sort is switched to DISTANCE only after a location exists, so the request below
            // carries coordinates.
            storeSort = TradeProductSort.DISTANCE
            storeSortBar.select(storeSort)
            loadStore()
        } else {
            storeSort = TradeProductSort.DEFAULT
            storeSortBar.select(storeSort)
            if (view != null) Snackbar.make(requireView(), "需要定位权限才能按距离排序", Snackbar.LENGTH_SHORT).show()
        }
    }
    /**
     * Overlap of the post's feedScope bits with the feed mask decides membership. For example, if
     * feedScope were 0b11 and the mask 0b01, the AND gives 1, so the post counts and the skeleton
     * is dropped.
     */
    private val observer: (List<DynamicPost>) -> Unit = { posts ->
        allPosts = posts
        if (posts.any { (it.feedScope and selectedFeed.mask) != 0 }) initialLoad = false
        renderPosts()
    }

    /**
     * Signed-out users (null or non-positive id) go to login. Otherwise the local follow state
     * changes first, so the UI updates at once, and the network call follows in the view lifecycle
     * scope.
     */
    private fun setFollowing(post: DynamicPost, following: Boolean) {
        if ((UserHelper.getUserId() ?: 0L) <= 0L) {
            LoginActivity.open(requireContext())
            return
        }
        // Applied before the network call, which is what makes the rollback in onFailure
        // necessary.
        repository.updateAuthorFollowing(post.ownerUserId, following)
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                socialRepository.setFollowing(post.ownerUserId, following)
            }.onFailure { error ->
                // Roll back the optimistic follow state
                repository.updateAuthorFollowing(post.ownerUserId, !following)
                if (view != null) Snackbar.make(requireView(), error.message ?: "操作失败，请重试", Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        root.addView(buildTabs(), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(44)))
        storeSearchBar = buildStoreSearchBar().apply { visibility = View.GONE }
        root.addView(storeSearchBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(56)))
        // The search and sort bars stay hidden until the store tab is selected.
        // Forwards the chosen store sort order to the owning fragment.
        storeSortBar = TradeProductSortBar(requireContext()) { sort -> selectStoreSort(sort) }.apply { visibility = View.GONE }
        root.addView(storeSortBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(44)))
        quickComposer = buildQuickComposer()
        root.addView(quickComposer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(62)))
        // Refresh layout, empty state and skeleton overlap in one frame, and the render methods
        // switch their visibility to pick which one shows.
        val content = FrameLayout(requireContext())
        refreshLayout = SwipeRefreshLayout(requireContext()).apply {
            setColorSchemeColors(DynamicUi.PRIMARY)
            setProgressBackgroundColorSchemeColor(Color.WHITE)
            setOnRefreshListener { refresh() }
        }
        recycler = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@DynamicFragment.adapter
            itemAnimator = null
            overScrollMode = View.OVER_SCROLL_NEVER
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Paging applies only to the post feed. The store grid loads its whole list in
                    // one request.
                    if (storeSelected) return
                    val manager = recyclerView.layoutManager as LinearLayoutManager
                    // Loads the next page when scrolling down and the last visible row is within
                    // four of the end. With 20 items, reaching position 16 triggers it.
                    // loadingMore stops repeat requests until the repository calls back.
                    if (dy > 0 && !loadingMore && manager.findLastVisibleItemPosition() >= this@DynamicFragment.adapter.itemCount - 4) {
                        loadingMore = true
                        repository.loadMore(selectedFeed) { loadingMore = false }
                    }
                }
            })
        }
        refreshLayout.addView(recycler, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        content.addView(refreshLayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        emptyState = buildEmptyState()
        content.addView(emptyState, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        skeletonState = buildSkeletonState()
        content.addView(skeletonState, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        root.addView(content, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindRepository()
    }

    override fun onResume() {
        super.onResume()
        // Signed-out users map to 0 so they compare equal to the value bindRepository stored. A
        // login or logout while away therefore rebuilds the repository, and an unchanged user only
        // re-renders.
        val currentUserId = UserHelper.getUserId() ?: 0L
        if (repositoryUserId != currentUserId) bindRepository() else renderPosts()
    }

    override fun onDestroyView() {
        // Detaches the observer so repository updates stop reaching the views of a destroyed view
        // hierarchy. The guard covers a view destroyed before onViewCreated bound anything.
        if (::repository.isInitialized) repository.removeObserver(observer)
        super.onDestroyView()
    }

    private fun buildQuickComposer(): View {
        val row = LinearLayout(requireContext()).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(16), dp(10), dp(12), dp(10))
            setBackgroundColor(Color.WHITE)
        }
        row.addView(ImageView(requireContext()).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            background = DynamicUi.shape(DynamicUi.BACKGROUND, dp(21))
            // Uses the thumbnail when present and falls back to the full avatar URL.
            DynamicUi.loadAvatar(this, UserHelper.getUserInfo()?.let { it.headImageThumb ?: it.avatarUrl })
        }, LinearLayout.LayoutParams(dp(42), dp(42)))
        row.addView(DynamicUi.text(requireContext(), "分享此刻的想法…", 15f, DynamicUi.TERTIARY).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(14), 0, dp(14), 0)
            setOnClickListener { openComposer() }
        }, LinearLayout.LayoutParams(0, dp(42), 1f).apply { marginStart = dp(8); marginEnd = dp(6) })
        row.addView(DynamicUi.iconButton(
            requireContext(),
            R.drawable.ic_dynamic_image,
            "添加图片或视频",
        ) { openComposer() }.apply {
            imageTintList = ColorStateList.valueOf(DynamicUi.TEXT)
        }, LinearLayout.LayoutParams(dp(40), dp(40)))
        return row
    }

    private fun buildTabs(): View {
        val tabs = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.WHITE)
        }
        // Builds one feed tab and returns its clickable group together with its label and
        // underline, so the caller can keep references for updateTabs.
        fun tab(label: String, feed: FeedScope): Pair<LinearLayout, Pair<TextView, View>> {
            val group = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                isClickable = true
                setOnClickListener { selectFeed(feed) }
            }
            val text = DynamicUi.text(requireContext(), label, 16f, DynamicUi.SECONDARY, true).apply { gravity = Gravity.CENTER }
            val indicator = View(requireContext()).apply { background = DynamicUi.shape(DynamicUi.PRIMARY, dp(1)) }
            group.addView(text, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            group.addView(indicator, LinearLayout.LayoutParams(dp(24), dp(3)))
            return group to (text to indicator)
        }
        val following = tab("关注", FeedScope.FOLLOWING)
        val recommend = tab("推荐", FeedScope.PUBLIC)
        // Built by hand instead of with tab() because a tap calls selectStore instead of
        // selectFeed.
        val store = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            isClickable = true
            contentDescription = "查看平台小店"
            setOnClickListener { selectStore() }
        }
        val storeText = DynamicUi.text(requireContext(), "小店", 16f, DynamicUi.SECONDARY, true).apply { gravity = Gravity.CENTER }
        val storeIndicator = View(requireContext()).apply { background = DynamicUi.shape(DynamicUi.PRIMARY, dp(1)) }
        store.addView(storeText, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        store.addView(storeIndicator, LinearLayout.LayoutParams(dp(24), dp(3)))
        this.storeTab = storeText
        this.storeIndicator = storeIndicator
        // These assignments must come before updateTabs below, whose guard checks publicTab.
        publicTab = recommend.second.first
        publicIndicator = recommend.second.second
        followingTab = following.second.first
        followingIndicator = following.second.second
        tabs.addView(following.first, LinearLayout.LayoutParams(dp(72), LinearLayout.LayoutParams.MATCH_PARENT))
        tabs.addView(recommend.first, LinearLayout.LayoutParams(dp(72), LinearLayout.LayoutParams.MATCH_PARENT))
        tabs.addView(store, LinearLayout.LayoutParams(dp(72), LinearLayout.LayoutParams.MATCH_PARENT))
        // Paints the starting state: the recommended tab is selected and the store tab is not.
        updateTabs()
        return tabs
    }


    private fun buildEmptyState(): LinearLayout {
        val empty = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(dp(24), 0, dp(24), dp(60))
            addView(ImageView(context).apply {
                setImageResource(R.drawable.ic_dynamic_image)
                alpha = .42f
            }, LinearLayout.LayoutParams(dp(48), dp(48)))
            // These default texts are overwritten by renderPosts or loadStore, depending on which
            // tab is active.
            emptyTitle = DynamicUi.text(context, "还没有时光", 17f, DynamicUi.TEXT, true).apply { gravity = Gravity.CENTER }
            addView(emptyTitle, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(42)).apply { topMargin = dp(8) })
            emptySubtitle = DynamicUi.text(context, "记录此刻，也发现更多真实生活", 14f, DynamicUi.SECONDARY).apply { gravity = Gravity.CENTER }
            addView(emptySubtitle, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(32)))
            emptyAction = DynamicUi.text(context, "发布第一条", 15f, DynamicUi.PRIMARY, true).apply {
                gravity = Gravity.CENTER
                background = DynamicUi.shape(0xFFEDF5FF.toInt(), dp(6))
                setOnClickListener { openComposer() }
            }
            addView(emptyAction, LinearLayout.LayoutParams(dp(112), dp(40)).apply { topMargin = dp(14) })
            // Hidden here; renderPosts shows it only for a signed-in user on the following feed.
            emptySecondaryAction = DynamicUi.text(context, "发布时光", 14f, DynamicUi.SECONDARY, true).apply {
                gravity = Gravity.CENTER
                setOnClickListener { openComposer() }
                visibility = View.GONE
            }
            addView(emptySecondaryAction, LinearLayout.LayoutParams(dp(112), dp(38)).apply { topMargin = dp(6) })
        }
        return empty
    }

    private fun buildSkeletonState(): LinearLayout {
        val container = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        // Four placeholder cards, each with a round avatar block and three bars, shown while the
        // first feed or store load has nothing to display.
        repeat(4) {
            val card = LinearLayout(container.context).apply {
                gravity = Gravity.TOP
                setPadding(dp(16), dp(18), dp(16), dp(18))
                addView(View(container.context).apply {
                    background = DynamicUi.shape(0xFFEDF0F4.toInt(), dp(21))
                }, LinearLayout.LayoutParams(dp(42), dp(42)))
            }
            val bodies = LinearLayout(container.context).apply { orientation = LinearLayout.VERTICAL }
            bodies.addView(View(container.context).apply { background = DynamicUi.shape(0xFFEDF0F4.toInt(), dp(4)) }, LinearLayout.LayoutParams(dp(112), dp(14)))
            bodies.addView(View(container.context).apply { background = DynamicUi.shape(0xFFF1F3F6.toInt(), dp(4)) }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(13)).apply { topMargin = dp(13) })
            bodies.addView(View(container.context).apply { background = DynamicUi.shape(0xFFF1F3F6.toInt(), dp(4)) }, LinearLayout.LayoutParams(dp(210), dp(13)).apply { topMargin = dp(8) })
            card.addView(bodies, LinearLayout.LayoutParams(0, dp(94), 1f).apply { marginStart = dp(12) })
            container.addView(card, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(130)))
        }
        return container
    }

    /**
     * Detaches the old observer before replacing the repository, so a previous user's repository
     * stops calling render. It then stores the user id, observes the new instance and refreshes.
     */
    private fun bindRepository() {
        if (::repository.isInitialized) repository.removeObserver(observer)
        repositoryUserId = UserHelper.getUserId() ?: 0L
        repository = DynamicRepository.forCurrentUser(requireContext())
        repository.observe(observer)
        refresh()
    }

    private fun refresh() {
        // refresh is also wired to pull-to-refresh, so the guard covers calls before the
        // repository exists.
        if (!::repository.isInitialized) return
        if (storeSelected) {
            loadStore()
            return
        }
        refreshLayout.isRefreshing = true
        // The callback ends the spinner and clears initialLoad even on failure, so a failed first
        // load moves from the skeleton to the empty state or cached posts.
        repository.refresh(selectedFeed) { ok ->
            refreshLayout.isRefreshing = false
            initialLoad = false
            renderPosts()
            // The offline notice appears only when cached posts are on screen; with none, the
            // empty state is already visible.
            if (!ok && adapter.itemCount > 0 && view != null) Snackbar.make(requireView(), "网络不可用，已显示本地内容", Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Tapping the feed that is already shown scrolls to the top. Any other tap, including one from
     * the store tab, restores the list layout and refreshes the chosen feed.
     */
    private fun selectFeed(feed: FeedScope) {
        if (!storeSelected && selectedFeed == feed) {
            recycler.smoothScrollToPosition(0)
            return
        }
        storeSelected = false
        selectedFeed = feed
        // A fresh LinearLayoutManager replaces the grid manager that selectStore may have
        // installed.
        recycler.layoutManager = LinearLayoutManager(requireContext())
        recycler.setBackgroundColor(Color.WHITE)
        recycler.adapter = adapter
        quickComposer.visibility = View.VISIBLE
        storeSearchBar.visibility = View.GONE
        storeSortBar.visibility = View.GONE
        // Shows the skeleton only when the cache holds no post for the new feed; cached posts
        // appear at once while the refresh runs.
        initialLoad = allPosts.none { (it.feedScope and feed.mask) != 0 }
        // Recommendation reasons show only on the public feed.
        adapter.showRecommendationReason = feed == FeedScope.PUBLIC
        updateTabs()
        renderPosts()
        recycler.scrollToPosition(0)
        refresh()
    }

    /**
     * A repeat tap scrolls to the top. The first tap hides the composer, shows the search and sort
     * bars, and swaps in a two-column grid and the product adapter before loading.
     */
    private fun selectStore() {
        if (storeSelected) {
            recycler.smoothScrollToPosition(0)
            return
        }
        storeSelected = true
        quickComposer.visibility = View.GONE
        storeSearchBar.visibility = View.VISIBLE
        storeSortBar.visibility = View.VISIBLE
        recycler.layoutManager = GridLayoutManager(requireContext(), 2)
        recycler.setBackgroundColor(Color.WHITE)
        recycler.adapter = tradeAdapter
        updateTabs()
        recycler.scrollToPosition(0)
        loadStore()
    }

    /**
     * Exactly one label is dark and one underline is visible: the store tab when storeSelected is
     * true, otherwise whichever feed matches selectedFeed. Hidden underlines use INVISIBLE so each
     * tab keeps its height.
     */
    private fun updateTabs() {
        if (!::publicTab.isInitialized) return
        val publicSelected = !storeSelected && selectedFeed == FeedScope.PUBLIC
        val followingSelected = !storeSelected && selectedFeed == FeedScope.FOLLOWING
        publicTab.setTextColor(if (publicSelected) DynamicUi.TEXT else DynamicUi.SECONDARY)
        followingTab.setTextColor(if (followingSelected) DynamicUi.TEXT else DynamicUi.SECONDARY)
        storeTab.setTextColor(if (storeSelected) DynamicUi.TEXT else DynamicUi.SECONDARY)
        publicIndicator.visibility = if (publicSelected) View.VISIBLE else View.INVISIBLE
        followingIndicator.visibility = if (followingSelected) View.VISIBLE else View.INVISIBLE
        storeIndicator.visibility = if (storeSelected) View.VISIBLE else View.INVISIBLE
    }

    private fun renderPosts() {
        // Does nothing on the store tab, so observer updates arriving there leave the product grid
        // untouched.
        if (!::recycler.isInitialized || storeSelected) return
        val rawPosts = allPosts.filter { (it.feedScope and selectedFeed.mask) != 0 }
        val posts = normalizeFeedPosts(rawPosts)
        // Example: on opening the following tab with no cached following posts, initialLoad is
        // true and the list is empty, so only the skeleton shows until data or the refresh
        // callback arrives.
        val showSkeleton = initialLoad && posts.isEmpty()
        skeletonState.visibility = if (showSkeleton) View.VISIBLE else View.GONE
        if (showSkeleton) {
            emptyState.visibility = View.GONE
            recycler.visibility = View.GONE
            return
        }
        // The list is submitted even when empty, so rows removed from the cache also disappear
        // from the adapter.
        adapter.submit(posts)
        emptyState.visibility = if (posts.isEmpty()) View.VISIBLE else View.GONE
        recycler.visibility = if (posts.isEmpty()) View.GONE else View.VISIBLE
        // Signed-in status is read on every render, so the empty texts follow login changes
        // without a rebind.
        val signedIn = (UserHelper.getUserId() ?: 0L) > 0L
        emptyTitle.text = when {
            !signedIn -> "登录后查看时光"
            selectedFeed == FeedScope.FOLLOWING -> "关注的人还没有发布时光"
            else -> "还没有时光"
        }
        emptySubtitle.text = when {
            selectedFeed == FeedScope.FOLLOWING -> "去推荐发现同频的人，或先记录你的此刻"
            else -> "记录此刻，也发现更多真实生活"
        }
        emptyAction.text = when {
            !signedIn -> "去登录"
            selectedFeed == FeedScope.FOLLOWING -> "去推荐看看"
            else -> "发布第一条"
        }
        // Re-set on every render so the tap acts on the signedIn value and feed shown by this
        // render. A signed-in user on the following feed is sent to the recommended feed.
        emptyAction.setOnClickListener {
            when {
                !signedIn -> LoginActivity.open(requireContext())
                selectedFeed == FeedScope.FOLLOWING -> selectFeed(FeedScope.PUBLIC)
                else -> openComposer()
            }
        }
        emptyAction.visibility = View.VISIBLE
        // Only a signed-in user on the following feed sees the second button, which opens the
        // composer.
        emptySecondaryAction.visibility = if (signedIn && selectedFeed == FeedScope.FOLLOWING) View.VISIBLE else View.GONE
    }

    private fun loadStore() {
        // Only one store request runs at a time. A call made while one is in flight is queued
        // and runs once that request finishes.
        if (storeLoading) {
            storeReloadPending = true
            return
        }
        storeLoading = true
        refreshLayout.isRefreshing = true
        // The skeleton is used only when the grid has no products yet; later reloads keep the old
        // grid visible under the spinner.
        val firstLoad = tradeAdapter.currentList.isEmpty()
        skeletonState.visibility = if (firstLoad) View.VISIBLE else View.GONE
        emptyState.visibility = View.GONE
        if (firstLoad) recycler.visibility = View.GONE
        // Runs in the view lifecycle scope, so the request is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                tradeRepository.platformProducts(
                    storeSort,
                    storeLocation?.latitude,
                    storeLocation?.longitude,
                )
            }.onSuccess { products ->
                if (!storeSelected) return@onSuccess
                // Results arriving after the user left the store tab are dropped at the check
                // above; storeProducts and the views change only while the store is shown.
                storeProducts = products
                skeletonState.visibility = View.GONE
                recycler.visibility = if (products.isEmpty()) View.GONE else View.VISIBLE
                emptyState.visibility = if (products.isEmpty()) View.VISIBLE else View.GONE
                // These texts apply when the server returns no products. renderStoreProducts
                // replaces them when only the search filter empties the grid.
                emptyTitle.text = "暂时没有在售商品"
                emptySubtitle.text = "商家上架商品后会在这里展示"
                emptyAction.text = "重新加载"
                emptyAction.setOnClickListener { loadStore() }
                emptySecondaryAction.visibility = View.GONE
                renderStoreProducts()
            }.onFailure { error ->
                if (!storeSelected) return@onFailure
                skeletonState.visibility = View.GONE
                // A failure with products already on screen keeps them and shows a snackbar. With
                // nothing loaded, the empty state offers a reload.
                if (tradeAdapter.currentList.isEmpty()) {
                    recycler.visibility = View.GONE
                    emptyState.visibility = View.VISIBLE
                    emptyTitle.text = "商品加载失败"
                    emptySubtitle.text = "请检查网络后重新加载"
                    emptyAction.text = "重新加载"
                    emptyAction.setOnClickListener { loadStore() }
                    emptySecondaryAction.visibility = View.GONE
                } else if (view != null) {
                    Snackbar.make(requireView(), error.message ?: "商品刷新失败", Snackbar.LENGTH_SHORT).show()
                }
            }
            // Reset after either outcome, so the queued reload below can start a new request.
            storeLoading = false
            refreshLayout.isRefreshing = false
            if (storeReloadPending) {
                storeReloadPending = false
                // Runs the queued reload once, only if the store is still shown and the coroutine
                // has not been cancelled.
                if (storeSelected && isActive) loadStore()
            }
        }
    }

    private fun showProduct(product: TradeProductDTO) {
        // The seller id arrives as a string; a null or non-numeric value makes the tap do nothing.
        val sellerUserId = product.sellerUserId?.toLongOrNull() ?: return
        TradeProductDetailActivity.open(requireContext(), sellerUserId, product.productCode)
    }

    private fun buildStoreSearchBar(): View {
        val row = LinearLayout(requireContext()).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(12), dp(5), dp(12), dp(5))
            setBackgroundColor(Color.WHITE)
        }
        val search = LinearLayout(requireContext()).apply {
            gravity = Gravity.CENTER_VERTICAL
            background = DynamicUi.shape(0xFFF2F4F7.toInt(), dp(10))
            setPadding(dp(13), 0, dp(10), 0)
            addView(ImageView(requireContext()).apply {
                setImageResource(R.drawable.ic_dynamic_search)
                setColorFilter(DynamicUi.TERTIARY)
            }, LinearLayout.LayoutParams(dp(22), dp(22)))
            storeSearchInput = EditText(requireContext()).apply {
                hint = "搜索商品或店铺"
                textSize = 14f
                setTextColor(DynamicUi.TEXT)
                setHintTextColor(DynamicUi.TERTIARY)
                background = null
                isSingleLine = true
                setPadding(dp(9), 0, 0, 0)
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    // Filtering happens on each keystroke against the products already loaded,
                    // with no network request.
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = renderStoreProducts()
                    override fun afterTextChanged(s: Editable?) = Unit
                })
            }
            addView(storeSearchInput, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        row.addView(search, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f).apply { marginEnd = dp(8) })
        row.addView(DynamicUi.text(requireContext(), "订单", 12f, DynamicUi.PRIMARY, true).apply {
            gravity = Gravity.CENTER
            contentDescription = "查看买家订单"
            background = DynamicUi.shape(0xFFF1F7FF.toInt(), dp(12))
            setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_store_orders, 0, 0)
            compoundDrawablePadding = dp(2)
            compoundDrawableTintList = ColorStateList.valueOf(DynamicUi.PRIMARY)
            setPadding(0, dp(3), 0, dp(3))
            setOnClickListener { openBuyerOrders() }
        }, LinearLayout.LayoutParams(dp(58), LinearLayout.LayoutParams.MATCH_PARENT))
        return row
    }

    /**
     * Needs a signed-in user, then opens the buyer orders web page built from the app's web base
     * URL.
     */
    private fun openBuyerOrders() {
        if ((UserHelper.getUserId() ?: 0L) <= 0L) {
            LoginActivity.open(requireContext())
            return
        }
        CommWebActivity.open(
            requireContext(),
            (App.getApp() as BaseApplication).getAppWebUrl("/trade/buyer/orders"),
        )
    }

    private fun renderStoreProducts() {
        // The keyword is trimmed, so input of spaces only shows the full list.
        val keyword = if (::storeSearchInput.isInitialized) storeSearchInput.text.toString().trim() else ""
        // Case-insensitive substring match over description, shop name and shop location, skipping
        // null fields. The keyword "tea" matches a shop named "Green Tea House".
        val products = if (keyword.isEmpty()) storeProducts else storeProducts.filter { product ->
            listOfNotNull(product.description, product.shopName, product.shopLocation).any { it.contains(keyword, true) }
        }
        // Submitted before the guard, so the adapter holds the filtered list even when called off
        // the store tab.
        tradeAdapter.submitList(products)
        if (!::emptyState.isInitialized || !storeSelected) return
        recycler.visibility = if (products.isEmpty()) View.GONE else View.VISIBLE
        emptyState.visibility = if (products.isEmpty()) View.VISIBLE else View.GONE
        // Products exist but none match, so a no-match message replaces the load texts and the
        // reload button is hidden, since reloading would not change the filter.
        if (products.isEmpty() && storeProducts.isNotEmpty()) {
            emptyTitle.text = "没有找到相关商品"
            emptySubtitle.text = "换个关键词再试试"
            emptyAction.visibility = View.GONE
        } else {
            emptyAction.visibility = View.VISIBLE
        }
    }

    /**
     * Only the distance sort needs a location. Other sorts reload with whatever storeLocation
     * already holds.
     */
    private fun selectStoreSort(sort: TradeProductSort) {
        if (sort == TradeProductSort.DISTANCE) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Asks for fine and coarse location and returns. The permission callback then sets
                // DISTANCE and reloads, or falls back to DEFAULT.
                locationPermission.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
                return
            }
            storeLocation = lastKnownLocation()
            // With no last known location, the request would have no coordinates, so the sort bar
            // goes back to DEFAULT and no reload happens.
            if (storeLocation == null) {
                storeSort = TradeProductSort.DEFAULT
                storeSortBar.select(storeSort)
                Snackbar.make(requireView(), "暂时无法获取位置，请开启定位后重试", Snackbar.LENGTH_SHORT).show()
                return
            }
        }
        storeSort = sort
        loadStore()
    }

    /**
     * Callers run this only after fine location is granted. It reads the last known fix of every
     * enabled provider and keeps the one with the greatest time.
     */
    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(): Location? {
        val manager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Any exception from the location manager gives null, which callers handle as no location.
        return runCatching {
            manager.getProviders(true)
                .mapNotNull { provider -> manager.getLastKnownLocation(provider) }
                .maxByOrNull { it.time }
        }.getOrNull()
    }

    // Drops repeated server ids and merges near-identical posts created within 15 s, keeping the sent copy.
    private fun normalizeFeedPosts(source: List<DynamicPost>): List<DynamicPost> {
        // Newest activity comes first, with ties broken by createdAt and then localId. The first
        // copy met in the loop is therefore the most recent one, and it decides the post's
        // position in the list.
        // The earlier ordering wins; serverId only breaks its ties.
        // Applied only when every earlier comparison ties, with the highest localId first.
        val ordered = source.sortedWith(compareByDescending<DynamicPost> { it.createdAt }.thenByDescending { it.serverId ?: Long.MIN_VALUE }.thenByDescending { it.localId })
        // Kept posts in their sorted order. A later sent copy can replace an entry in place but
        // does not add a new slot.
        val buckets = ArrayList<DynamicPost>()
        val serverIds = LinkedHashSet<Long>()
        for (post in ordered) {
            // The first post met with a given server id is kept; later posts with the same id are
            // skipped before the content check runs.
            if (post.serverId != null && !serverIds.add(post.serverId!!)) continue
            // Two posts match when owner, content, type and media URLs are equal and their
            // createdAt values differ by at most 15,000 ms. Posts at 100,000 and 108,000 differ by
            // 8,000, so they merge.
            val duplicateIndex = buckets.indexOfFirst {
                it.ownerUserId == post.ownerUserId &&
                    it.content == post.content &&
                    it.contentType == post.contentType &&
                    it.mediaUrls == post.mediaUrls &&
                    abs(it.createdAt - post.createdAt) <= 15_000L
            }
            if (duplicateIndex >= 0) {
                // A sent copy replaces an unsent one at the kept position. Between two unsent
                // copies, or two sent ones, the first kept stays.
                if (buckets[duplicateIndex].status != SendStatus.SENT && post.status == SendStatus.SENT) buckets[duplicateIndex] = post
            } else buckets += post
        }
        return buckets
    }

    /**
     * Signed-out users are sent to login instead of the composer.
     */
    private fun openComposer() {
        if ((UserHelper.getUserId() ?: 0L) <= 0L) {
            LoginActivity.open(requireContext())
            return
        }
        DynamicComposerActivity.open(requireContext())
    }

    /**
     * Forwarding inside the app opens the composer with the post as its source, and a completed
     * forward is recorded on the repository.
     */
    private fun share(post: DynamicPost) {
        DynamicForwardSheet.show(
            context = requireContext(),
            post = post,
            onTime = { source -> DynamicComposerActivity.open(requireContext(), source) },
            onForwarded = { repository.recordShare(post) },
        )
    }

    private fun showMore(post: DynamicPost, anchor: View) {
        // A signed-out user maps to id 0, so the owner-only delete action is not offered to them
        // unless a post's owner id is also 0.
        val owner = post.ownerUserId == (UserHelper.getUserId() ?: 0L)
        DynamicActionSheets.showPost(
            context = requireContext(),
            owner = owner,
            onDelete = { confirmDelete(post) },
            onReduceAuthor = { repository.submitFeedback(post, 2) },
            onReport = { DynamicComplaint.open(requireContext(), post) },
        )
    }

    /**
     * Deletes only after confirmation; a failed delete shows the repository's message, or a
     * default one, if the view still exists.
     */
    private fun confirmDelete(post: DynamicPost) {
        AlertDialog.Builder(requireContext())
            .setTitle("删除这条时光？")
            .setMessage("删除后无法恢复")
            .setNegativeButton("取消", null)
            .setPositiveButton("删除") { _, _ ->
                repository.deletePost(post) { ok, message ->
                    if (!ok && view != null) Snackbar.make(requireView(), message ?: "删除失败", Snackbar.LENGTH_SHORT).show()
                }
            }
            .show()
    }

    /**
     * Converts with the attached context, so it must not be called after the fragment is detached,
     * because requireContext throws then.
     */
    private fun dp(value: Int) = requireContext().dp(value)

}
