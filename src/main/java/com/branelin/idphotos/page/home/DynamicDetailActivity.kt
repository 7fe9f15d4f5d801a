/*
 * Shows one feed post in full, with its author row, text, media grid, send status and action bar,
 * plus a bottom-sheet comment panel that threads, sorts, pages and sends replies. The post is
 * looked up locally by its local id, or loaded from the server id in the intent when it is not
 * cached; the screen is built only after that. Rendering is pull-based: repository observers
 * replace the post or comment snapshot, and render or renderComments then rebuild their views from
 * scratch. Comment-sheet views exist only while the dialog is open, so every comment render checks
 * for them first and the dismiss listener clears them.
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
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import com.branelin.base.user.UserHelper
import com.branelin.idphotos.R
import com.branelin.idphotos.feed.DynamicComment
import com.branelin.idphotos.feed.DynamicMediaGrid
import com.branelin.idphotos.feed.DynamicPost
import com.branelin.idphotos.feed.DynamicRepository
import com.branelin.idphotos.feed.DynamicUi
import com.branelin.idphotos.feed.SendStatus
import com.branelin.idphotos.feed.dp
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar

class DynamicDetailActivity : AppCompatActivity() {
    companion object {
        /**
         * Used as the root view's id so that findViewById can find the root again for system
         * insets and as the Snackbar anchor.
         */
        private const val ROOT_ID = 6230274

        /**
         * The server id extra is added only when the local id, with any "server-" prefix removed,
         * parses as a Long. For example, "server-42" gives 42, while an id with no numeric tail
         * gives no server id extra, and onCreate then finishes if the post is not cached.
         */
        fun newIntent(context: android.content.Context, localId: String, focusComment: Boolean = false): Intent =
            Intent(context, DynamicDetailActivity::class.java)
                .putExtra("dynamic_local_id", localId)
                .apply { localId.removePrefix("server-").toLongOrNull()?.let { putExtra("dynamic_server_id", it) } }
                .putExtra("focus_comment", focusComment)

        fun open(context: android.content.Context, localId: String, focusComment: Boolean = false) {
            context.startActivity(newIntent(context, localId, focusComment))
        }

        /**
         * A video post (contentType 3) with a non-blank first media URL goes straight to the
         * player. Asking for comment focus always opens the detail page instead, because only this
         * screen has the comment sheet.
         */
        fun openPost(context: android.content.Context, post: DynamicPost, focusComment: Boolean = false) {
            val validVideoCover = post.contentType == 3 &&
                !post.mediaUrls.firstOrNull().isNullOrBlank()
            if (validVideoCover && !focusComment) DynamicVideoPlayerActivity.open(context, post)
            else open(context, post.localId, focusComment)
        }
    }

    private lateinit var repository: DynamicRepository
    private lateinit var localId: String
    private var post: DynamicPost? = null
    /**
     * Server id of the post whose comments commentObserver is registered for. Null until comments
     * are first bound, and used in onDestroy to unregister.
     */
    private var observedPostId: Long? = null
    private lateinit var body: LinearLayout
    private lateinit var commentCount: TextView
    private lateinit var commentEntry: TextView
    /**
     * When the snapshot has no post with this localId, the earlier post is kept, so the page keeps
     * showing its last known state. The comment observer is re-bound only while the sheet is open,
     * because the post may only now have a server id.
     */
    private val postObserver: (List<DynamicPost>) -> Unit = { posts ->
        posts.firstOrNull { it.localId == localId }?.let { post = it }
        if (post != null) {
            if (commentDialog != null) bindCommentObserverIfNeeded()
            render()
        }
    }
    private var commentDialog: BottomSheetDialog? = null
    private var commentsBody: LinearLayout? = null
    private var commentHeader: TextView? = null
    private lateinit var commentInput: EditText
    private lateinit var sendButton: ImageView
    /**
     * The comment the next send replies to. It is cleared after sending and when the sheet is
     * dismissed.
     */
    private var replyTarget: DynamicComment? = null
    /**
     * Holds the unsent input text between sheet openings; it is saved on dismiss and put back into
     * the new EditText when the sheet is rebuilt.
     */
    private var commentDraft = ""
    private var comments: List<DynamicComment> = emptyList()
    /**
     * Either "related" or "latest". It is passed straight to the repository's refresh and
     * load-more calls.
     */
    private var commentSort = "related"
    /**
     * Local ids of root comments whose full reply list is shown; other roots show only their first
     * reply.
     */
    private val expandedCommentRoots = LinkedHashSet<String>()
    /**
     * Paging state for loadMoreComments; showCommentSort resets the page and the has-more flag
     * whenever the sort changes.
     */
    private var commentPage = 1
    private var commentHasMore = true
    private var commentLoading = false
    /**
     * Replaces the whole comment list with each snapshot and redraws; renderComments does nothing
     * while the sheet is closed.
     */
    private val commentObserver: (List<DynamicComment>) -> Unit = { snapshots ->
        comments = snapshots
        renderComments()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // May be replaced below by the loaded post's localId, so that later postObserver snapshots
        // match the right post.
        localId = intent.getStringExtra("dynamic_local_id").orEmpty()
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.WHITE
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = true
        repository = DynamicRepository.forCurrentUser(this)
        post = repository.post(localId)
        // Without a cached post, the only way in is the server id extra, and an id of zero or less
        // means there is nothing to load.
        if (post == null) {
            val serverId = intent.getLongExtra("dynamic_server_id", 0L)
            if (serverId <= 0L) {
                finish()
                return
            }
            // The content view is not set until this callback runs. The isDestroyed check keeps a
            // late result from building views on a dead activity.
            repository.loadPost(serverId) { loaded, _ ->
                if (isDestroyed) return@loadPost
                if (loaded == null) finish() else {
                    localId = loaded.localId
                    post = loaded
                    showContent()
                }
            }
            // Returns early so that showContent is not called twice, once here and once from the
            // load callback.
            return
        }
        showContent()
    }

    /**
     * Must run only once a post is set: the header decides whether to show the menu button from
     * the post, and render returns early without one.
     */
    private fun showContent() {
        setContentView(buildContent())
        val root = findViewById<View>(ROOT_ID)
        DynamicUi.applySystemInsets(root, includeBottom = true)
        // Registering only here, after the views exist, means postObserver never renders before
        // body is built.
        repository.observe(postObserver)
        render()
        // Posted to body so that the sheet opens after the first layout pass, and only if the
        // activity is still alive by then.
        if (intent.getBooleanExtra("focus_comment", false)) body.post { if (!isFinishing && !isDestroyed) showComments() }
    }

    override fun onDestroy() {
        // Dismissing first runs the dismiss listener, which saves the draft and hides the keyboard
        // before observers are removed.
        commentDialog?.dismiss()
        repository.removeObserver(postObserver)
        observedPostId?.let { repository.removeCommentObserver(it, commentObserver) }
        super.onDestroy()
    }

    private fun buildContent(): View {
        val context = this
        return LinearLayout(context).apply {
            id = ROOT_ID
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(buildHeader(), LinearLayout.LayoutParams(-1, context.dp(56)))
            val scrollView = ScrollView(context).apply {
                overScrollMode = View.OVER_SCROLL_NEVER
                isFillViewport = true
            }
            // body is the lateinit that render checks before drawing; it is rebuilt with the
            // post's views on every render.
            body = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            scrollView.addView(body, ViewGroup.LayoutParams(-1, -2))
            // A height of 0 with weight 1 lets the scroll area take all the space between the 56dp
            // header and the 56dp comment entry.
            addView(scrollView, LinearLayout.LayoutParams(-1, 0, 1f))
            addView(buildCommentEntry(), LinearLayout.LayoutParams(-1, context.dp(56)))
        }
    }

    private fun buildHeader(): View {
        val context = this
        // Reads the post once, when the content is built; the header is not rebuilt by render, so
        // the menu acts on this snapshot of the post.
        val post = post
        return FrameLayout(context).apply {
            setBackgroundColor(Color.WHITE)
            addView(DynamicUi.iconButton(context, R.drawable.ic_dynamic_back, "返回") { finish() },
                FrameLayout.LayoutParams(context.dp(52), context.dp(52), Gravity.START or Gravity.CENTER_VERTICAL))
            addView(DynamicUi.text(context, "时光", 18f, DynamicUi.TEXT, bold = true).apply {
                gravity = Gravity.CENTER
            }, FrameLayout.LayoutParams(-2, -1, Gravity.CENTER))
            post?.let { current ->
                addView(DynamicUi.iconButton(context, R.drawable.ic_dynamic_more, "更多") { showPostMenu(current) },
                    FrameLayout.LayoutParams(context.dp(52), context.dp(52), Gravity.END or Gravity.CENTER_VERTICAL))
            }
            addView(View(context).apply { setBackgroundColor(DynamicUi.DIVIDER) },
                FrameLayout.LayoutParams(-1, context.dp(1), Gravity.BOTTOM))
        }
    }

    /**
     * Sets the commentEntry and commentCount lateinits that render updates. Tapping the entry
     * opens the sheet with the keyboard, while the icon group opens it without.
     */
    private fun buildCommentEntry(): View {
        val context = this
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(context.dp(16), context.dp(7), context.dp(16), context.dp(7))
            setBackgroundColor(Color.WHITE)
            elevation = context.dp(6).toFloat()
            commentEntry = DynamicUi.text(context, "看了这么多，说点什么吧", 14f, DynamicUi.TERTIARY).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(context.dp(14), 0, context.dp(14), 0)
                background = DynamicUi.shape(DynamicUi.BACKGROUND, context.dp(20))
                setOnClickListener { showComments(focusInput = true) }
            }
            addView(commentEntry, LinearLayout.LayoutParams(0, context.dp(40), 1f))
            addView(LinearLayout(context).apply {
                gravity = Gravity.CENTER
                setPadding(context.dp(16), 0, 0, 0)
                contentDescription = "查看评论"
                setOnClickListener { showComments() }
                addView(ImageView(context).apply { setImageResource(R.drawable.ic_dynamic_comment) },
                    LinearLayout.LayoutParams(context.dp(24), context.dp(24)))
                commentCount = DynamicUi.text(context, "评论", 13f, DynamicUi.SECONDARY)
                addView(commentCount, LinearLayout.LayoutParams(-2, -2).apply { marginStart = context.dp(6) })
            }, LinearLayout.LayoutParams(-2, -1))
        }
    }

    /**
     * A second call while the sheet is open does not build another dialog; it only moves focus to
     * the input when asked.
     */
    private fun showComments(focusInput: Boolean = false) {
        val postSnapshot = post ?: return
        if (commentDialog != null) {
            if (focusInput) focusComment()
            return
        }
        val context = this
        val dialog = BottomSheetDialog(context).also { commentDialog = it }
        val sheet = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            isFocusableInTouchMode = true
            background = DynamicUi.shape(Color.WHITE, context.dp(24))
        }
        val header = FrameLayout(context)
        commentHeader = DynamicUi.text(context, "${postSnapshot.commentCount} 条评论", 17f, DynamicUi.TEXT, true).apply {
            gravity = Gravity.CENTER
        }
        header.addView(commentHeader, FrameLayout.LayoutParams(-1, -1))
        header.addView(
            DynamicUi.iconButton(context, R.drawable.ic_dynamic_close, "关闭评论") { dialog.dismiss() }.apply {
                setColorFilter(DynamicUi.TEXT)
            },
            FrameLayout.LayoutParams(context.dp(48), context.dp(48), Gravity.END or Gravity.CENTER_VERTICAL)
        )
        sheet.addView(header, LinearLayout.LayoutParams(-1, context.dp(54)))
        sheet.addView(View(context).apply { setBackgroundColor(DynamicUi.DIVIDER) }, LinearLayout.LayoutParams(-1, context.dp(1)))
        val scrollView = ScrollView(context).apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            // Loads more when the space left below the viewport is at most 240dp. For example, a
            // 3000px list in a 1000px view scrolled to 1500 has 500px left, which is under 720px
            // (240dp at density 3), so a load is asked for.
            setOnScrollChangeListener { view, _, scrollY, _, _ ->
                val child = (view as ScrollView).getChildAt(0) ?: return@setOnScrollChangeListener
                if (child.height - (view.height + scrollY) <= context.dp(240)) loadMoreComments()
            }
        }
        commentsBody = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        scrollView.addView(commentsBody, ViewGroup.LayoutParams(-1, -2))
        sheet.addView(scrollView, LinearLayout.LayoutParams(-1, 0, 1f))
        // buildCommentBar creates fresh commentInput and sendButton views each time the sheet
        // opens, replacing the lateinits from any earlier opening.
        val entry = buildCommentBar()
        sheet.addView(entry, LinearLayout.LayoutParams(-1, context.dp(58)))
        commentInput.setText(commentDraft)
        DynamicUi.applySystemInsets(sheet, true, true)
        // The sheet takes 72% of the screen height; on a 2400px display that is 1728px.
        dialog.setContentView(sheet, ViewGroup.LayoutParams(-1, (resources.displayMetrics.heightPixels * .72f).toInt()))
        // Clears the sheet-view references so that renderComments stops drawing into a closed
        // dialog, and drops the reply target so the next opening starts as a plain comment.
        dialog.setOnDismissListener {
            commentDraft = commentInput.text.toString()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(commentInput.windowToken, 0)
            commentDialog = null
            commentsBody = null
            commentHeader = null
            replyTarget = null
        }
        sheet.requestFocus()
        // Keeps the keyboard hidden when the sheet first appears, while ADJUST_RESIZE makes the
        // sheet shrink above the keyboard once it is opened.
        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        dialog.show()
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.window?.let { WindowCompat.setDecorFitsSystemWindows(it, false); sheet.requestApplyInsets() }
        bindCommentObserverIfNeeded()
        // Posts with no server id yet are not refreshed, so they show only what the local snapshot
        // holds.
        postSnapshot.serverId?.let { repository.refreshComments(it, commentSort) }
        renderComments()
        if (focusInput) {
            // 等底部弹窗展开后再弹起键盘。
            commentInput.postDelayed({ if (commentDialog === dialog) focusComment() }, 200)
        }
    }

    private fun buildCommentBar(): View {
        val context = this
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(context.dp(12), context.dp(7), context.dp(10), context.dp(7))
            setBackgroundColor(Color.WHITE)
            elevation = context.dp(6).toFloat()
            val avatar = ImageView(context)
            val user = UserHelper.getUserInfo()
            DynamicUi.loadAvatar(avatar, user?.headImageThumb ?: user?.avatarUrl)
            addView(avatar, LinearLayout.LayoutParams(context.dp(32), context.dp(32)).apply {
                marginEnd = context.dp(8)
            })
            commentInput = EditText(context).apply {
                hint = "写评论…"
                textSize = 15f
                setTextColor(DynamicUi.TEXT)
                setHintTextColor(DynamicUi.TERTIARY)
                isSingleLine = true
                background = DynamicUi.shape(DynamicUi.BACKGROUND, context.dp(18))
                setPadding(context.dp(14), 0, context.dp(14), 0)
                // Each edit re-evaluates whether the send button is enabled.
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = updateCommentSendState()
                    override fun afterTextChanged(s: Editable?) = Unit
                })
            }
            addView(commentInput, LinearLayout.LayoutParams(0, context.dp(40), 1f))
            sendButton = ImageView(context).apply {
                setImageResource(R.drawable.ic_dynamic_send)
                background = DynamicUi.shape(DynamicUi.PRIMARY, context.dp(20))
                setPadding(context.dp(10), context.dp(10), context.dp(10), context.dp(10))
                contentDescription = "发送评论"
                setOnClickListener { sendComment() }
            }
            addView(sendButton, LinearLayout.LayoutParams(context.dp(36), context.dp(36)).apply { marginStart = context.dp(8) })
        }
    }

    private fun render() {
        // postObserver can fire before buildContent has run, so this guard keeps render from
        // touching the uninitialised body.
        if (!::body.isInitialized) return
        val current = post ?: return
        body.removeAllViews()
        body.addView(buildPost(current))
        commentCount.text = if (current.commentCount > 0) current.commentCount.toString() else "评论"
        // Comments need a server id as well as replies being allowed; a post that has not been
        // sent yet shows the entry but it is disabled.
        commentEntry.isEnabled = current.serverId != null && current.replyAllowed
        commentEntry.text = if (current.replyAllowed) "看了这么多，说点什么吧" else (current.replyDisabledReason ?: "评论已关闭")
        renderComments()
    }

    private fun renderComments() {
        val current = post ?: return
        // Returns here whenever the comment sheet is closed, so the later uses of commentInput run
        // only while the sheet's views exist.
        val container = commentsBody ?: return
        commentHeader?.text = "${current.commentCount} 条评论"
        container.removeAllViews()
        val context = this
        container.addView(View(context).apply { setBackgroundColor(DynamicUi.BACKGROUND) },
            LinearLayout.LayoutParams(-1, context.dp(8)))
        container.addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(context.dp(16), 0, context.dp(16), 0)
            addView(DynamicUi.text(context, "回复", 17f, DynamicUi.TEXT, bold = true),
                LinearLayout.LayoutParams(0, -1, 1f).apply { gravity = Gravity.CENTER_VERTICAL })
            addView(LinearLayout(context).apply {
                gravity = Gravity.CENTER
                minimumWidth = context.dp(88)
                minimumHeight = context.dp(48)
                setPadding(context.dp(12), 0, context.dp(4), 0)
                addView(DynamicUi.text(context,
                    if (commentSort == "related") "最相关" else "最新", 14f, DynamicUi.SECONDARY, bold = true),
                    LinearLayout.LayoutParams(-2, -2).apply { gravity = Gravity.CENTER_VERTICAL })
                addView(ImageView(context).apply {
                    setImageResource(R.drawable.ic_dynamic_chevron)
                    rotation = 90f
                    contentDescription = null
                }, LinearLayout.LayoutParams(context.dp(16), context.dp(16)).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    marginStart = context.dp(2)
                })
                contentDescription = if (commentSort == "related") "评论排序：最相关" else "评论排序：最新"
                setOnClickListener { showCommentSort(it) }
            }, LinearLayout.LayoutParams(-2, context.dp(48)).apply { gravity = Gravity.CENTER_VERTICAL })
        }, LinearLayout.LayoutParams(-1, context.dp(52)))
        if (comments.isEmpty()) {
            container.addView(DynamicUi.text(context, "还没有回复", 14f, DynamicUi.TERTIARY).apply {
                gravity = Gravity.CENTER
            }, LinearLayout.LayoutParams(-1, context.dp(120)))
        } else {
            renderCommentThreads(current, container)
        }
        val commentEnabled = current.serverId != null && current.replyAllowed
        commentInput.isEnabled = commentEnabled
        // The hint is chosen in order: replies disabled, then an active reply target, then the
        // default prompt.
        commentInput.hint = when {
            !current.replyAllowed -> current.replyDisabledReason ?: "回复已关闭"
            replyTarget != null -> "回复 ${replyTarget!!.authorName}…"
            else -> "写回复…"
        }
        updateCommentSendState()
    }

    /**
     * Groups the flat comment list into threads one level deep: each root is followed by every
     * comment that points at it through rootServerId, parentServerId or parentLocalId.
     */
    private fun renderCommentThreads(post: DynamicPost, container: LinearLayout) {
        val snapshots = comments
        val ids = snapshots.mapNotNull { it.serverId }.toSet()
        val localIds = snapshots.map { it.localId }.toSet()
        // A comment counts as a root when it has no parent reference, or when none of its parent
        // or root ids is in the snapshot. For example, with A (server 10), B (parent 10) and C
        // (parent 99, not loaded), the roots are A and C.
        val roots = snapshots.filterNot { item ->
            (item.parentServerId != null || item.parentLocalId != null) && (
                item.parentServerId?.let(ids::contains) == true
                    || item.parentLocalId?.let(localIds::contains) == true
                    || item.rootServerId?.let(ids::contains) == true
                )
        }
        // Collects the local ids drawn under some root, so that anything left over can be appended
        // at the end instead of being lost.
        val consumed = LinkedHashSet<String>()
        roots.forEach { root ->
            container.addView(buildComment(post, root))
            consumed += root.localId
            // Replies are matched only against the root itself, so a reply to a reply that carries
            // no rootServerId does not match here and ends up in the trailing group.
            val replies = snapshots.filter { candidate ->
                val rootId = candidate.rootServerId
                val parentId = candidate.parentServerId
                val serverId = root.serverId
                candidate.localId != root.localId && (
                    (rootId != null && serverId != null && rootId == serverId)
                        || (parentId != null && serverId != null && parentId == serverId)
                        || candidate.parentLocalId == root.localId
                    )
            }
            consumed += replies.map { it.localId }
            val expanded = root.localId in expandedCommentRoots
            // Collapsed threads show just the first reply; with four replies the toggle reads as
            // three more to expand.
            val visible = if (expanded) replies else replies.take(1)
            visible.forEach { reply ->
                container.addView(buildComment(post, reply))
                consumed += reply.localId
            }
            if (replies.size > 1) {
                val label = if (expanded) "收起回复" else "展开其余 ${replies.size - 1} 条回复"
                container.addView(DynamicUi.text(this, label, 13f, 0xFF28766F.toInt(), bold = true).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(dp(58), 0, dp(16), 0)
                    setOnClickListener {
                        // Captures expanded from this render, so each click flips the state and
                        // redraws the list with the new label.
                        if (expanded) expandedCommentRoots.remove(root.localId) else expandedCommentRoots += root.localId
                        renderComments()
                    }
                }, LinearLayout.LayoutParams(-1, dp(38)))
            }
        }
        // Draws, after all threads, the comments that neither became roots nor matched a root as
        // replies, in snapshot order.
        snapshots.filterNot { it.localId in consumed }.forEach { comment ->
            container.addView(buildComment(post, comment))
        }
    }

    private fun buildPost(post: DynamicPost): View {
        val context = this
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(context.dp(16), context.dp(14), context.dp(16), context.dp(12))
            addView(LinearLayout(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                val avatar = ImageView(context).apply { isClickable = true }
                DynamicUi.loadAvatar(avatar, post.avatarUrl)
                addView(avatar, LinearLayout.LayoutParams(context.dp(44), context.dp(44)))
                val name = DynamicUi.text(context, post.authorName, 16f, DynamicUi.TEXT, bold = true)
                name.isClickable = true
                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    addView(name)
                    addView(DynamicUi.text(context, "${DynamicUi.formatTime(post.createdAt)}  ·  ${DynamicUi.visibilityText(post.visibility)}", 12f, DynamicUi.TERTIARY),
                        LinearLayout.LayoutParams(-1, -2).apply { topMargin = context.dp(4) })
                }, LinearLayout.LayoutParams(0, -2, 1f).apply { marginStart = context.dp(12) })
                // A signed-out viewer is compared as id 0.
                val viewerId = UserHelper.getUserId() ?: 0L
                // The follow button is hidden for the viewer's own posts, for friends and for
                // authors already followed. Its label is chosen by whether the author already
                // follows the viewer.
                if (post.ownerUserId != viewerId && !post.friend && !post.followingAuthor) {
                    addView(DynamicUi.text(context, if (post.followedByAuthor) "回关" else "关注", 13f, DynamicUi.TEXT, bold = true).apply {
                        gravity = Gravity.CENTER
                        background = DynamicUi.shape(Color.WHITE, context.dp(7), 0xFFC9D1DC.toInt(), context.dp(1))
                        setOnClickListener {
                            // Updates the local following state first, so the next snapshot can
                            // hide the button, and then queues the change for the server.
                            repository.updateAuthorFollowing(post.ownerUserId, true)
                            repository.queueFollowing(post.ownerUserId, true)
                        }
                    }, LinearLayout.LayoutParams(context.dp(58), context.dp(30)).apply { marginEnd = context.dp(2) })
                }
                val openProfile = View.OnClickListener { DynamicProfileActivity.open(this@DynamicDetailActivity, post.ownerUserId) }
                avatar.setOnClickListener(openProfile)
                name.setOnClickListener(openProfile)
            }, LinearLayout.LayoutParams(-1, -2))
            if (post.content.isNotBlank()) addView(
                DynamicUi.text(context, post.content, 17f, DynamicUi.TEXT).apply {
                    setLineSpacing(context.dp(4).toFloat(), 1f)
                },
                LinearLayout.LayoutParams(-1, -2).apply { topMargin = context.dp(16) }
            )
            if (post.mediaUrls.isNotEmpty()) addView(DynamicMediaGrid(context).apply {
                // Two or four items are laid out in two columns and any other count in three. For
                // example, at width 1080px and density 3 with three columns, each cell is (1080 -
                // 96 - 30) / 3 = 318px.
                val spanCount = if (post.mediaUrls.size == 2 || post.mediaUrls.size == 4) 2 else 3
                val spacing = context.dp(5)
                val cell = (resources.displayMetrics.widthPixels - context.dp(32) - spacing * (spanCount - 1)) / spanCount
                val height = context.dp(286)
                // For a video post, every tile opens the player; for other posts, the preview
                // opens at the tapped index.
                bind(post.mediaUrls, post.mediaCoverUrls, post.contentType, cell, height, columns = spanCount) { index ->
                    if (post.contentType == 3) DynamicVideoPlayerActivity.open(this@DynamicDetailActivity, post)
                    else DynamicMediaPreviewActivity.open(this@DynamicDetailActivity, post.mediaUrls, post.contentType, index)
                }
            }, LinearLayout.LayoutParams(-1, -2).apply { topMargin = context.dp(14) })
            // Only unsent posts get this line. The text is a retry action only when the status is
            // FAILED; while PENDING a tap does nothing.
            if (post.status != SendStatus.SENT) addView(
                DynamicUi.text(
                    context,
                    if (post.status == SendStatus.PENDING) "正在发布…" else post.errorMessage ?: "发布失败，点击重试",
                    13f,
                    if (post.status == SendStatus.FAILED) DynamicUi.FAILURE else DynamicUi.SECONDARY
                ).apply { setOnClickListener { if (post.status == SendStatus.FAILED) repository.retry(post.localId) } },
                LinearLayout.LayoutParams(-1, context.dp(36)).apply { topMargin = context.dp(6) }
            )
            addView(LinearLayout(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(0, context.dp(5), 0, context.dp(5))
                addView(DynamicUi.text(context, "${post.likeCount} 赞", 12f, DynamicUi.SECONDARY), LinearLayout.LayoutParams(0, -2, 1f))
                addView(DynamicUi.text(context, "${post.commentCount} 回复", 12f, DynamicUi.SECONDARY).apply {
                    setOnClickListener { showComments() }
                }, LinearLayout.LayoutParams(0, -2, 1f))
                addView(DynamicUi.text(context, "${post.shareCount} 转发", 12f, DynamicUi.SECONDARY), LinearLayout.LayoutParams(0, -2, 1f))
            }, LinearLayout.LayoutParams(-1, context.dp(34)).apply { topMargin = context.dp(4) })
            addView(View(context).apply { setBackgroundColor(DynamicUi.DIVIDER) },
                LinearLayout.LayoutParams(-1, context.dp(1)))
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                // Like and favourite pass the post as currently rendered; the new state shows up
                // when the observer delivers the next snapshot.
                addView(detailAction(if (post.liked) R.drawable.ic_dynamic_liked else R.drawable.ic_dynamic_like, "") { repository.toggleLike(post) })
                addView(detailAction(R.drawable.ic_dynamic_comment, "") { showComments() }.apply { contentDescription = "展开评论" })
                addView(detailAction(if (post.favorited) R.drawable.ic_dynamic_favorited else R.drawable.ic_dynamic_favorite, "") { repository.toggleFavorite(post) })
                addView(detailAction(R.drawable.ic_dynamic_share, "") { share(post) })
            }, LinearLayout.LayoutParams(-1, context.dp(48)))
        }
    }

    /**
     * Sets its own weighted layout params, so the four actions added without params split the row
     * equally.
     */
    private fun detailAction(icon: Int, label: String, action: () -> Unit) = LinearLayout(this).apply {
        gravity = Gravity.CENTER
        isClickable = true
        setOnClickListener { action() }
        addView(ImageView(context).apply { setImageResource(icon) },
            LinearLayout.LayoutParams(dp(24), dp(24)))
        addView(DynamicUi.text(context, label, 13f, DynamicUi.SECONDARY).apply { gravity = Gravity.CENTER_VERTICAL }, LinearLayout.LayoutParams(-2, dp(24)).apply {
            marginStart = dp(5)
        })
        layoutParams = LinearLayout.LayoutParams(0, dp(44), 1f)
    }

    /**
     * A comment is drawn as a reply, indented with a 32dp avatar and a divider, when it has either
     * parent reference.
     */
    private fun buildComment(post: DynamicPost, comment: DynamicComment): View {
        val reply = comment.parentServerId != null || comment.parentLocalId != null
        val context = this
        return LinearLayout(context).apply {
            gravity = Gravity.TOP
            setPadding(if (reply) context.dp(47) else context.dp(16), context.dp(8), context.dp(12), context.dp(4))
            setOnClickListener { selectReplyTarget(comment) }
            // The long press is always consumed, even when the comment allows neither delete nor
            // hide and no menu appears.
            setOnLongClickListener {
                if (comment.canDelete || comment.canHide) showCommentMenu(post, comment, this)
                true
            }
            val avatar = ImageView(context).apply {
                DynamicUi.loadAvatar(this, comment.avatarUrl)
                contentDescription = "查看 ${comment.authorName} 的个人主页"
                setOnClickListener {
                    DynamicProfileActivity.open(this@DynamicDetailActivity, comment.ownerUserId)
                }
            }
            if (reply) addView(View(context).apply { setBackgroundColor(DynamicUi.DIVIDER) },
                LinearLayout.LayoutParams(context.dp(1), context.dp(52)).apply { marginEnd = context.dp(10) })
            addView(avatar, LinearLayout.LayoutParams(context.dp(if (reply) 32 else 36), context.dp(if (reply) 32 else 36)))
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                val replyTarget = comment.repliedUserName
                val displayName = if (replyTarget.isNullOrBlank()) comment.authorName
                else "${comment.authorName}  回复 ${comment.repliedUserName}"
                // The when covers the three SendStatus cases with no else branch, so a new status
                // would need its own text here.
                val timeText = when (comment.status) {
                    SendStatus.SENT -> DynamicUi.formatTime(comment.createdAt)
                    SendStatus.PENDING -> "正在发送…"
                    SendStatus.FAILED -> comment.errorMessage ?: "发送失败，点击重试"
                }
                addView(LinearLayout(context).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    addView(DynamicUi.text(context, displayName, 14f, DynamicUi.TEXT, bold = true).apply {
                        setOnClickListener {
                            DynamicProfileActivity.open(this@DynamicDetailActivity, comment.ownerUserId)
                        }
                    })
                    addView(DynamicUi.text(context, timeText, 12f,
                        if (comment.status == SendStatus.FAILED) DynamicUi.FAILURE else DynamicUi.TERTIARY).apply {
                        setOnClickListener {
                            // Only a failed comment retries on tap; sent or pending time labels
                            // ignore clicks.
                            if (comment.status == SendStatus.FAILED) repository.retryComment(comment)
                        }
                    }, LinearLayout.LayoutParams(-2, -2).apply { marginStart = context.dp(7) })
                })
                addView(DynamicUi.text(context, comment.content, 15f, DynamicUi.TEXT),
                    LinearLayout.LayoutParams(-1, -2).apply { topMargin = context.dp(3) })
                addView(LinearLayout(context).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    // A like count of zero gives an empty label, so only the icon is shown.
                    addView(commentMetaAction(R.drawable.ic_dynamic_like, comment.likeCount.takeIf { it > 0 }?.toString().orEmpty()))
                    addView(commentMetaAction(R.drawable.ic_dynamic_comment, "回复"))
                }, LinearLayout.LayoutParams(-1, context.dp(28)).apply { topMargin = context.dp(1) })
            }, LinearLayout.LayoutParams(0, -2, 1f).apply { marginStart = context.dp(10) })
        }
    }

    /**
     * Builds display-only icon-and-label rows with no click handling; the whole comment row
     * handles the reply tap.
     */
    private fun commentMetaAction(icon: Int, label: String) = LinearLayout(this).apply {
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dp(8), 0, dp(4), 0)
        addView(ImageView(context).apply { setImageResource(icon) },
            LinearLayout.LayoutParams(dp(18), dp(18)))
        if (label.isNotEmpty()) {
            addView(DynamicUi.text(context, label, 12f, DynamicUi.SECONDARY), LinearLayout.LayoutParams(-2, -2).apply {
                marginStart = dp(4)
            })
        }
    }

    /**
     * Keeps at most one comment observer, for the current post's server id. It moves the observer
     * when that id changes, and does nothing for a post that has no server id yet.
     */
    private fun bindCommentObserverIfNeeded() {
        val current = post ?: return
        val serverId = current.serverId ?: return
        if (observedPostId == serverId) return
        observedPostId?.let { repository.removeCommentObserver(it, commentObserver) }
        observedPostId = serverId
        repository.observeComments(serverId, commentObserver)
    }

    /**
     * Blank or whitespace-only input is dropped. The reply target is cleared before render, so the
     * hint goes back to the default prompt.
     */
    private fun sendComment() {
        val current = post ?: return
        val text = commentInput.text.toString().trim()
        if (text.isEmpty()) return
        repository.addComment(current, text, replyTarget)
        replyTarget = null
        // Clearing the text fires the TextWatcher, which disables the send button again.
        commentInput.text.clear()
        render()
    }

    private fun updateCommentSendState() {
        // Can be called before the comment bar has ever been built, through the TextWatcher or
        // renderComments, so both lateinits are checked.
        if (!::sendButton.isInitialized || !::commentInput.isInitialized) return
        val enabled = post?.let { it.serverId != null && it.replyAllowed } == true &&
            commentInput.text.toString().trim().isNotEmpty()
        sendButton.isEnabled = enabled
        // A disabled send button is dimmed to 35% opacity.
        sendButton.alpha = if (enabled) 1f else .35f
    }

    private fun share(post: DynamicPost) {
        // Opens the composer with the text the sheet returns, and counts a share only through the
        // onForwarded callback.
        DynamicForwardSheet.show(this, post, onTime = { targetText ->
            DynamicComposerActivity.open(this, targetText)
        }, onForwarded = { repository.recordShare(post) })
    }

    private fun confirmDeletePost(post: DynamicPost) {
        AlertDialog.Builder(this)
            .setTitle("删除这条时光？")
            .setMessage("删除后无法恢复")
            .setNegativeButton("取消", null)
            .setPositiveButton("删除") { _, _ ->
                repository.deletePost(post) { success, message ->
                    if (success) finish()
                    else Snackbar.make(findViewById(ROOT_ID), message ?: "删除失败", Snackbar.LENGTH_SHORT).show()
                }
            }
            .show()
    }

    private fun showCommentMenu(post: DynamicPost, comment: DynamicComment, anchor: View) {
        val menu = PopupMenu(this, anchor)
        // The item ids 1 and 2 tie each menu entry to its branch in the click listener below, and
        // only the entries the comment allows are added.
        if (comment.canDelete) menu.menu.add(1, 1, 0, "删除回复")
        if (comment.canHide) menu.menu.add(2, 2, 1, "隐藏回复")
        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                1 -> repository.deleteComment(post, comment) { ok ->
                    if (!ok) Snackbar.make(findViewById(ROOT_ID), "删除失败，请重试", Snackbar.LENGTH_SHORT).show()
                }
                2 -> repository.hideComment(post, comment) { ok ->
                    if (!ok) Snackbar.make(findViewById(ROOT_ID), "隐藏失败，请重试", Snackbar.LENGTH_SHORT).show()
                }
            }
            true
        }
        menu.show()
    }

    private fun showCommentSort(anchor: View) {
        val menu = PopupMenu(this, anchor)
        menu.menu.add(3, 3, 0, "最相关")
        menu.menu.add(4, 4, 1, "最新")
        menu.setOnMenuItemClickListener { item ->
            commentSort = if (item.itemId == 4) "latest" else "related"
            commentPage = 1
            commentHasMore = true
            // Calls render instead of renderComments, which still redraws the comment list and its
            // sort label, along with the post body.
            post?.serverId?.let { repository.refreshComments(it, commentSort) }
            render()
            true
        }
        menu.show()
    }

    private fun loadMoreComments() {
        val postId = post?.serverId ?: return
        // Paging starts only once at least 100 comments are held, and stops after a failed load or
        // a reply with no more pages, until the sort is changed.
        if (commentLoading || !commentHasMore || comments.size < 100) return
        commentLoading = true
        // Passes the current page number; the page advances only when the load succeeds, so a
        // failed page is not skipped.
        repository.loadMoreComments(postId, commentSort, commentPage) { loaded, hasMore ->
            if (loaded) commentPage++
            commentHasMore = loaded && hasMore
            commentLoading = false
        }
    }

    private fun selectReplyTarget(comment: DynamicComment) {
        val current = post ?: return
        // Does nothing when replies are disabled, so tapping a comment then neither sets a target
        // nor changes the hint.
        if (!current.replyAllowed) return
        replyTarget = comment
        commentInput.hint = "回复 ${comment.authorName}…"
        focusComment()
    }

    private fun focusComment() {
        // Works only while the sheet is open and the input is enabled, because commentInput
        // belongs to the current dialog.
        if (commentDialog == null || post?.replyAllowed != true || !commentInput.isEnabled) return
        commentInput.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun showPostMenu(post: DynamicPost) {
        // Ownership is checked by comparing user ids, with a signed-out viewer counted as 0.
        val isOwner = post.ownerUserId == (UserHelper.getUserId() ?: 0L)
        // Passes three actions in order: confirm-then-delete, feedback with code 2, and opening
        // the complaint page.
        DynamicActionSheets.showPost(this, isOwner, {
            confirmDeletePost(post)
        }, {
            repository.submitFeedback(post, 2)
        }, {
            DynamicComplaint.open(this, post)
        })
    }
}
