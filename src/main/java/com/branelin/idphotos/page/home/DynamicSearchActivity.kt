/*
 * Builds a search screen in code that filters feed posts locally by author name or content as the
 * user types. onCreate builds the view tree, registers the observer with the repository and asks
 * it to refresh the public scope. Each repository update stores the full list in allPosts and
 * calls render, and each text change also calls render, so render alone decides between the result
 * list and the empty hint. Post actions from the adapter go either to the repository or to other
 * screens and sheets, and the observer is removed in onDestroy.
 */
package com.branelin.idphotos.page.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branelin.base.user.UserHelper
import com.branelin.idphotos.R
import com.branelin.idphotos.feed.DynamicPost
import com.branelin.idphotos.feed.DynamicRepository
import com.branelin.idphotos.feed.DynamicUi
import com.branelin.idphotos.feed.FeedScope
import com.branelin.idphotos.feed.dp

class DynamicSearchActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; the adapter lambdas below read it only when invoked, which is after
     * that assignment.
     */
    private lateinit var repository: DynamicRepository
    private lateinit var query: EditText
    private lateinit var recycler: RecyclerView
    private lateinit var empty: TextView
    /**
     * Latest unfiltered snapshot from the repository; render filters it on every call, so typing
     * never asks the repository for data.
     */
    private var allPosts: List<DynamicPost> = emptyList()
    /**
     * Built at construction time, before repository is assigned, which works because each callback
     * dereferences repository only when a post action fires.
     */
    private val adapter = DynamicPostAdapter(
        onOpen = { DynamicDetailActivity.openPost(this, it) },
        onProfile = { DynamicProfileActivity.open(this, it.ownerUserId) },
        onFollow = { post, following ->
            repository.updateAuthorFollowing(post.ownerUserId, following)
            repository.queueFollowing(post.ownerUserId, following)
        },
        onLike = { repository.toggleLike(it) },
        onComment = { DynamicDetailActivity.open(this, it.localId, true) },
        onFavorite = { repository.toggleFavorite(it) },
        onShare = ::share,
        onRetry = { repository.retry(it.localId) },
        onMore = { post, _ -> showMore(post) }
    ).apply { showRecommendationReason = false }
    /**
     * Kept in a field so the same function instance that was registered in onCreate is the one
     * passed to removeObserver in onDestroy.
     */
    private val observer: (List<DynamicPost>) -> Unit = {
        allPosts = it
        render()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is laid out behind the system bars, and the root found by ROOT_ID is then handed
        // to DynamicUi.applySystemInsets.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.WHITE
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        repository = DynamicRepository.forCurrentUser(this)
        // Must run before the lookup, observe and refresh below, because buildContent assigns
        // query, recycler and empty, which render reads.
        setContentView(buildContent())
        DynamicUi.applySystemInsets(findViewById<View>(ROOT_ID))
        repository.observe(observer)
        repository.refresh(FeedScope.PUBLIC)
        // Posted on the field's message queue, so focus and the soft keyboard are requested on the
        // main thread at least 180 ms after onCreate.
        query.postDelayed({
            query.requestFocus()
            getSystemService(INPUT_METHOD_SERVICE).let { manager ->
                (manager as InputMethodManager)
                    .showSoftInput(query, InputMethodManager.SHOW_IMPLICIT)
            }
        }, 180)
    }

    override fun onDestroy() {
        repository.removeObserver(observer)
        super.onDestroy()
    }

    /**
     * Stacks three rows: a title bar with a back button and a centred title, a rounded search bar,
     * and a body. The body overlays the list and the empty hint in one FrameLayout and takes the
     * remaining height through weight 1.
     */
    private fun buildContent(): View {
        val root = LinearLayout(this).apply {
            id = ROOT_ID
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        val top = FrameLayout(this)
        top.addView(DynamicUi.iconButton(this, R.drawable.ic_dynamic_back, "返回") { finish() }, FrameLayout.LayoutParams(dp(this, 52), dp(this, 52), Gravity.START or Gravity.CENTER_VERTICAL))
        top.addView(DynamicUi.text(this, "搜索时光", 18f, DynamicUi.TEXT, true).apply { gravity = Gravity.CENTER }, FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT, Gravity.CENTER))
        root.addView(top, LinearLayout.LayoutParams(MATCH_PARENT, dp(this, 56)))
        val searchBar = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(this@DynamicSearchActivity, 12), 0, dp(this@DynamicSearchActivity, 6), 0)
            background = DynamicUi.shape(DynamicUi.BACKGROUND, dp(this@DynamicSearchActivity, 8))
            addView(ImageView(this@DynamicSearchActivity).apply { setImageResource(R.drawable.ic_dynamic_search) }, LinearLayout.LayoutParams(dp(this@DynamicSearchActivity, 22), dp(this@DynamicSearchActivity, 22)))
            query = EditText(this@DynamicSearchActivity).apply {
                hint = "搜索作者或时光内容"
                textSize = 15f
                isSingleLine = true
                setTextColor(DynamicUi.TEXT)
                setHintTextColor(DynamicUi.TERTIARY)
                background = null
                setPadding(dp(this@DynamicSearchActivity, 10), 0, dp(this@DynamicSearchActivity, 8), 0)
                // Every edit, including the clear button emptying the text, re-runs render with
                // the new query.
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = render()
                    override fun afterTextChanged(s: Editable?) = Unit
                })
            }
            // Zero width with weight 1 lets the field fill the space between the search icon and
            // the clear button.
            addView(query, LinearLayout.LayoutParams(0, dp(this@DynamicSearchActivity, 44), 1f))
            addView(DynamicUi.iconButton(this@DynamicSearchActivity, android.R.drawable.ic_menu_close_clear_cancel, "清除") { query.text.clear() }, LinearLayout.LayoutParams(dp(this@DynamicSearchActivity, 38), dp(this@DynamicSearchActivity, 38)))
        }
        root.addView(searchBar, LinearLayout.LayoutParams(MATCH_PARENT, dp(this, 44)).apply {
            marginStart = dp(this@DynamicSearchActivity, 16)
            marginEnd = dp(this@DynamicSearchActivity, 16)
            bottomMargin = dp(this@DynamicSearchActivity, 10)
        })
        val body = FrameLayout(this)
        recycler = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@DynamicSearchActivity)
            adapter = this@DynamicSearchActivity.adapter
            // With no item animator, the list swaps without change animations each time render
            // resubmits it on a keystroke.
            itemAnimator = null
            overScrollMode = View.OVER_SCROLL_NEVER
        }
        body.addView(recycler, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        // Starts with the start hint and overlaps the recycler until render makes exactly one of
        // them visible.
        empty = DynamicUi.text(this, "输入作者或内容开始搜索", 14f, DynamicUi.SECONDARY).apply { gravity = Gravity.CENTER }
        body.addView(empty, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        root.addView(body, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        return root
    }

    /**
     * Returns early while query is unassigned. The trimmed query must be non-empty; a
     * case-insensitive substring match on either field keeps a post. For example, "  ann " becomes
     * "ann" and matches author "Anna". An empty query shows the start hint, and a query with no
     * matches shows the not-found text.
     */
    private fun render() {
        if (!::query.isInitialized) return
        val value = query.text.toString().trim()
        val items = if (value.isEmpty()) emptyList() else allPosts.filter {
            it.authorName.contains(value, true) || it.content.contains(value, true)
        }
        adapter.submit(items)
        recycler.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        empty.text = if (value.isEmpty()) "输入作者或内容开始搜索" else "没有找到相关时光"
    }

    private fun showMore(post: DynamicPost) {
        // A missing user id becomes 0, so with no signed-in user only posts whose owner id is 0
        // count as own.
        val own = post.ownerUserId == (UserHelper.getUserId() ?: 0L)
        DynamicActionSheets.showPost(
            context = this,
            owner = own,
            onDelete = { repository.deletePost(post) { _, error -> error?.let(::toast) } },
            onReduceAuthor = { repository.submitFeedback(post, 2) },
            onReport = { DynamicComplaint.open(this, post) }
        )
    }

    /**
     * Opens the forward sheet for the post: choosing to repost opens the composer with the source
     * snapshot, and a completed forward is recorded on the repository.
     */
    private fun share(post: DynamicPost) {
        DynamicForwardSheet.show(
            context = this,
            post = post,
            onTime = { sourceSnapshot -> DynamicComposerActivity.open(this, sourceSnapshot) },
            onForwarded = { repository.recordShare(post) }
        )
    }

    private fun toast(value: String) = Toast.makeText(this, value, Toast.LENGTH_SHORT).show()

    companion object {
        // Fixed id set on the root in buildContent and looked up again in onCreate.
        private const val ROOT_ID = 6230304
        fun open(context: Context) {
            context.startActivity(Intent(context, DynamicSearchActivity::class.java))
        }
    }
}
