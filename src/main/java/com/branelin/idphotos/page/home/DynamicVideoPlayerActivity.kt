/*
 * Plays one feed post's video full screen with ExoPlayer and lays a caption, an action column and
 * a bottom-sheet comment thread over it. onCreate finds the post in the local repository, or else
 * loads it by server id; showContent then builds every view in code and registers postObserver so
 * repository updates redraw the overlay. A player exists only between onStart and onStop, and
 * progressUpdater polls its position while one does. Touches pass through dispatchTouchEvent to
 * DynamicVideoSwipeNavigator, which calls switchVideo to animate out, reset the per-post state and
 * load the chosen post.
 */
package com.branelin.idphotos.page.home

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.branelin.base.user.UserHelper
import com.branelin.idphotos.R
import com.branelin.idphotos.feed.DynamicComment
import com.branelin.idphotos.feed.DynamicPost
import com.branelin.idphotos.feed.DynamicRepository
import com.branelin.idphotos.feed.DynamicSocialRepository
import com.branelin.idphotos.feed.DynamicUi
import com.branelin.idphotos.feed.SendStatus
import com.branelin.idphotos.feed.dp
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import java.io.File
import kotlinx.coroutines.launch

/** 全屏动态视频播放页，支持上下滑动切换视频与评论互动。 */
class DynamicVideoPlayerActivity : AppCompatActivity() {
    /**
     * Identifies the post on screen. postObserver matches repository lists against it, and
     * switchVideo and the server-load path reassign it.
     */
    private lateinit var localId: String
    private lateinit var repository: DynamicRepository
    private lateinit var socialRepository: DynamicSocialRepository
    /**
     * Gets the latest post list and every touch event, and calls back into switchVideo with the
     * chosen post and a direction.
     */
    private lateinit var swipeNavigator: DynamicVideoSwipeNavigator
    private var post: DynamicPost? = null
    private var comments: List<DynamicComment> = emptyList()
    /**
     * Passed to every refreshComments call. It survives reopening the sheet and switching videos.
     */
    private var commentSort = SORT_RELATED
    /**
     * Local ids of root comments whose replies are all shown. It is not cleared on a video switch.
     */
    private val expandedRoots = mutableSetOf<String>()
    /**
     * Comment the next send replies to. Sending, dismissing the sheet and switching video all
     * reset it to null.
     */
    private var replyTarget: DynamicComment? = null
    /**
     * Server id that commentObserver is currently registered for, or null when nothing is
     * registered. It must be unregistered before this changes.
     */
    private var observedPostId: Long? = null
    /**
     * Set only while a comment sheet is open. dispatchTouchEvent uses it to stop swipe navigation.
     */
    private var commentDialog: BottomSheetDialog? = null
    private var commentInput: EditText? = null
    private var commentHeader: TextView? = null
    /**
     * commentsBody and commentHeader are nulled on dismiss, so later renderComments and renderPost
     * calls skip them.
     */
    private var commentsBody: LinearLayout? = null
    private var sendButton: ImageView? = null
    /**
     * Blocks a second switch while the slide animation runs. Only the final end action of the
     * slide-in clears it.
     */
    private var switchingVideo = false

    /**
     * These views are created only in showContent. Code that can run earlier, or after showContent
     * finished without building anything, checks isInitialized first.
     */
    private lateinit var root: FrameLayout
    private lateinit var pageContent: FrameLayout
    private lateinit var playerView: PlayerView
    private lateinit var loading: ProgressBar
    private lateinit var caption: TextView
    private lateinit var actions: LinearLayout
    private lateinit var playbackProgress: SeekBar

    private var player: ExoPlayer? = null
    /**
     * Playback position in ms. onStop saves it and preparePlayer seeks to it; a video switch
     * resets it to 0 so the next video starts from the beginning.
     */
    private var resumePosition = 0L
    /**
     * True while the user drags the seek bar, so the poller does not pull the thumb back.
     */
    private var progressDragging = false

    /**
     * Maps the player position onto 0..PROGRESS_MAX and re-posts itself every
     * PROGRESS_UPDATE_INTERVAL_MS. The chain ends when player is null, because it returns before
     * re-posting, or when the callbacks are removed. Example: 30 000 ms into a 120 000 ms video
     * gives 30 000 * 1000 / 120 000 = 250.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            val current = player ?: return
            // An unknown (TIME_UNSET) or zero duration becomes 0, which skips the update instead
            // of dividing by zero.
            val duration = current.duration.takeIf { it != C.TIME_UNSET && it > 0L } ?: 0L
            if (!progressDragging && duration > 0L) {
                // coerceAtMost keeps the bar within its max if the position overshoots the
                // duration. Multiplying before dividing, in Long, keeps the precision.
                playbackProgress.progress =
                    (current.currentPosition.coerceAtMost(duration) * PROGRESS_MAX / duration).toInt()
            }
            if (::root.isInitialized) root.postDelayed(this, PROGRESS_UPDATE_INTERVAL_MS)
        }
    }

    /**
     * Every list goes to the navigator first. The page redraws only if the list still holds the
     * current localId; otherwise the last known post stays on screen.
     */
    private val postObserver: (List<DynamicPost>) -> Unit = { posts ->
        if (::swipeNavigator.isInitialized) swipeNavigator.update(posts)
        posts.find { it.localId == localId }?.let {
            post = it
            renderPost()
        }
    }
    /**
     * Replaces the whole comment list and redraws. renderComments does nothing while the sheet is
     * closed.
     */
    private val commentObserver: (List<DynamicComment>) -> Unit = {
        comments = it
        renderComments()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localId = intent.getStringExtra(EXTRA_LOCAL_ID).orEmpty()
        repository = DynamicRepository.forCurrentUser(this)
        socialRepository = DynamicSocialRepository(this)
        post = repository.post(localId)
        // Local cache hit: build the UI now. onStart then finds playerView initialized and starts
        // playback.
        if (post != null) {
            showContent()
            return
        }
        // Without a positive server id there is nothing to fetch, so the page closes.
        val serverId = intent.getLongExtra(EXTRA_SERVER_ID, 0L).takeIf { it > 0L } ?: run {
            finish()
            return
        }
        // The callback may arrive after destruction, which is checked, or after onStart already
        // ran without a playerView. In that case playback starts here if the lifecycle is at least
        // STARTED; otherwise the later onStart takes care of it.
        repository.loadPost(serverId) { loaded, _ ->
            if (isDestroyed) return@loadPost
            if (loaded == null) finish() else {
                localId = loaded.localId
                post = loaded
                showContent()
                if (::playerView.isInitialized && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    preparePlayer()
                }
            }
        }
    }

    private fun showContent() {
        // Leaves before any view exists when the post has no first media URL, so every lateinit
        // view stays unset.
        if (post?.mediaUrls?.firstOrNull().isNullOrBlank()) {
            finish()
            return
        }
        // Draws behind the system bars. pageContent gets the insets through
        // DynamicUi.applySystemInsets so the overlays stay clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.BLACK
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars = false
        }

        // root serves as the Snackbar anchor and as the handler for progressUpdater, while
        // pageContent is the layer switchVideo slides and fades.
        root = FrameLayout(this).apply {
            id = ROOT_ID
            setBackgroundColor(Color.BLACK)
        }
        pageContent = FrameLayout(this).apply { setBackgroundColor(Color.BLACK) }
        root.addView(pageContent, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))

        playerView = PlayerView(this).apply {
            setBackgroundColor(Color.BLACK)
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            useController = false
            keepScreenOn = true
            contentDescription = "视频播放区域"
            // The built-in controller is off, so tapping the video and the seek bar are the only
            // playback controls.
            setOnClickListener { togglePlayback() }
        }
        pageContent.addView(playerView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        loading = ProgressBar(this).also {
            pageContent.addView(it, FrameLayout.LayoutParams(dp(42), dp(42), Gravity.CENTER))
        }

        pageContent.addView(roundIcon(R.drawable.ic_dynamic_back, "返回") { finish() }, topButtonParams(Gravity.START))
        pageContent.addView(
            roundIcon(R.drawable.ic_dynamic_more, "更多") { showPostMenu() },
            topButtonParams(Gravity.END)
        )

        caption = TextView(this).apply {
            setTextColor(Color.WHITE)
            textSize = 16f
            maxLines = 5
            setLineSpacing(dp(3).toFloat(), 1f)
            setShadowLayer(6f, 0f, 2f, Color.BLACK)
        }
        // Screen width minus 102 dp, which equals the 18 dp start margin plus the 84 dp end
        // margin, leaving room for the action column.
        val videoWidth = pageContent.resources.displayMetrics.widthPixels - dp(102)
        pageContent.addView(
            caption,
            FrameLayout.LayoutParams(videoWidth, WRAP_CONTENT, Gravity.START or Gravity.BOTTOM).apply {
                marginStart = dp(18)
                marginEnd = dp(84)
                bottomMargin = dp(50)
            }
        )

        actions = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }
        pageContent.addView(
            actions,
            FrameLayout.LayoutParams(dp(70), WRAP_CONTENT, Gravity.END or Gravity.BOTTOM).apply {
                marginEnd = dp(7)
                bottomMargin = dp(42)
            }
        )
        playbackProgress = SeekBar(this).apply {
            max = PROGRESS_MAX
            progress = 0
            splitTrack = false
            contentDescription = "视频播放进度"
            progressTintList = ColorStateList.valueOf(Color.WHITE)
            progressBackgroundTintList = ColorStateList.valueOf(0x66FFFFFF)
            thumbTintList = ColorStateList.valueOf(Color.WHITE)
            setPadding(dp(8), 0, dp(8), 0)
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Moving the thumb does not seek; the seek happens only when the finger lifts.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) = Unit
                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    progressDragging = true
                }

                // Turns the bar value back into ms. Example: 400 of 1000 on a 90 000 ms video
                // seeks to 36 000 ms. The dragging flag is cleared after the seek, so the next
                // poll reads the new position.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    val current = player
                    val duration = current?.duration?.takeIf { it != C.TIME_UNSET && it > 0L }
                    if (current != null && duration != null) {
                        current.seekTo(duration * seekBar.progress / PROGRESS_MAX)
                    }
                    progressDragging = false
                }
            })
        }
        pageContent.addView(
            playbackProgress,
            FrameLayout.LayoutParams(MATCH_PARENT, dp(48), Gravity.BOTTOM).apply {
                marginStart = dp(4)
                marginEnd = dp(4)
            }
        )
        // The navigator starts with only the current post; postObserver supplies the full list
        // later.
        swipeNavigator = DynamicVideoSwipeNavigator(this, localId, ::switchVideo).apply {
            update(listOfNotNull(post))
        }
        setContentView(root)
        DynamicUi.applySystemInsets(pageContent)

        // Registered after every view exists, because the observer may call renderPost. onDestroy
        // removes it.
        repository.observe(postObserver)
        renderPost()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every touch still takes the normal dispatch path, so buttons keep working while the
        // navigator watches for swipes.
        if (::swipeNavigator.isInitialized && commentDialog == null) swipeNavigator.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onStart() {
        super.onStart()
        // Builds a new player on each start. If the server load is still pending, no view exists
        // yet and nothing happens.
        if (::playerView.isInitialized) preparePlayer()
    }

    override fun onStop() {
        // Saves the position before release so the next onStart resumes there.
        resumePosition = player?.currentPosition ?: resumePosition
        releasePlayer()
        super.onStop()
    }

    override fun onDestroy() {
        repository.removeObserver(postObserver)
        observedPostId?.let { repository.removeCommentObserver(it, commentObserver) }
        // Closes an open sheet so no dialog window outlives the activity.
        commentDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Releases any existing player first, so a retry or a repeated onStart never leaves two
     * players. The spinner stays until the listener reports a state other than buffering.
     * playWhenReady starts playback once it is ready, from resumePosition if that is positive.
     */
    private fun preparePlayer() {
        val url = post?.mediaUrls?.firstOrNull().orEmpty()
        if (url.isBlank()) return
        releasePlayer()
        loading.visibility = View.VISIBLE
        player = ExoPlayer.Builder(this).build().also { exoPlayer ->
            playerView.player = exoPlayer
            exoPlayer.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    loading.visibility = if (playbackState == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
                }

                override fun onPlayerError(error: PlaybackException) {
                    loading.visibility = View.GONE
                    // The retry action rebuilds the whole player from the same URL.
                    Snackbar.make(root, "视频加载失败，请检查网络后重试", Snackbar.LENGTH_LONG)
                        .setAction("重试") { preparePlayer() }
                        .show()
                }
            })
            exoPlayer.setMediaItem(MediaItem.fromUri(playableUri(url)))
            exoPlayer.prepare()
            if (resumePosition > 0L) exoPlayer.seekTo(resumePosition)
            exoPlayer.playWhenReady = true
        }
        // Removing before posting keeps only one polling chain running.
        root.removeCallbacks(progressUpdater)
        root.post(progressUpdater)
    }

    private fun releasePlayer() {
        // Every view access is guarded because onStop can reach this before showContent built
        // anything.
        if (::root.isInitialized) root.removeCallbacks(progressUpdater)
        if (::playerView.isInitialized) playerView.player = null
        player?.release()
        player = null
        if (::playbackProgress.isInitialized) playbackProgress.progress = 0
    }

    private fun togglePlayback() {
        player?.apply { if (isPlaying) pause() else play() }
    }

    /**
     * Returns false to tell the navigator the switch was refused: one is already running or the
     * post is the same. The page slides 16% of the taller of screen and root in the swipe
     * direction at 45% alpha over 110 ms, swaps state, then slides back in from the opposite side
     * over 150 ms. Example: a 2000 px screen gives 320 px; with direction > 0 it moves to -320 and
     * returns from +320.
     */
    private fun switchVideo(next: DynamicPost, direction: Int): Boolean {
        if (switchingVideo || next.localId == localId) return false
        switchingVideo = true
        val distance = resources.displayMetrics.heightPixels.coerceAtLeast(root.height) * 0.16f
        pageContent.animate()
            .translationY(if (direction > 0) -distance else distance)
            .alpha(0.45f)
            .setDuration(110)
            .withEndAction {
                // The swap runs at the midpoint so the old video stays visible while it slides
                // out. The comment registration is dropped because it belongs to the old post's
                // server id.
                resumePosition = 0L
                releasePlayer()
                observedPostId?.let { repository.removeCommentObserver(it, commentObserver) }
                observedPostId = null
                comments = emptyList()
                replyTarget = null
                localId = next.localId
                post = next
                // Keeps the navigator's current position in step with localId.
                swipeNavigator.select(localId)
                renderPost()
                preparePlayer()
                pageContent.translationY = if (direction > 0) distance else -distance
                pageContent.animate().translationY(0f).alpha(1f).setDuration(150)
                    .withEndAction { switchingVideo = false }
                    .start()
            }
            .start()
        return true
    }

    private fun renderPost() {
        // Does nothing until showContent has built actions.
        if (!::actions.isInitialized) return
        val current = post ?: return
        // Caption lines: "@author", then the content if it is not blank, then the formatted
        // creation time.
        caption.text = buildString {
            append("@").append(current.authorName)
            if (current.content.isNotBlank()) append("\n").append(current.content)
            append("\n").append(DynamicUi.formatTime(current.createdAt))
        }
        // The column is rebuilt from scratch, so each click lambda captures the post as it was at
        // this render.
        actions.removeAllViews()
        actions.addView(authorAction(current))
        // The liked icon keeps its own colours (tint off); the other icons are tinted white.
        actions.addView(action(if (current.liked) R.drawable.ic_dynamic_liked else R.drawable.ic_dynamic_like,
            current.likeCount, tintIcon = !current.liked) { repository.toggleLike(current) })
        actions.addView(action(R.drawable.ic_dynamic_comment, current.commentCount) { showComments() })
        // The favorite count is passed as 0, so no number is shown under it.
        actions.addView(action(
            if (current.favorited) R.drawable.ic_dynamic_favorited else R.drawable.ic_dynamic_favorite,
            0
        ) { repository.toggleFavorite(current) })
        actions.addView(action(R.drawable.ic_dynamic_share, current.shareCount) { share(current) })
        // Keeps an open sheet's header count in step with the post.
        commentHeader?.text = "${current.commentCount} 条评论"
    }

    /**
     * Follow is offered only when a user id is present (positive), the post is not the user's own
     * and the author is not already followed; otherwise the avatar is not clickable. The 22 dp
     * badge, at a 38 dp top margin, overlaps the bottom of the 50 dp avatar.
     */
    private fun authorAction(current: DynamicPost): View {
        val currentUserId = UserHelper.getUserId()?.toLong() ?: 0L
        val followable = currentUserId > 0L &&
            current.ownerUserId != currentUserId &&
            !current.followingAuthor
        return FrameLayout(this).apply {
            minimumWidth = dp(56)
            minimumHeight = dp(66)
            contentDescription = if (followable) "关注${current.authorName}" else "${current.authorName}的头像"
            addView(
                FrameLayout(this@DynamicVideoPlayerActivity).apply {
                    background = DynamicUi.shape(Color.WHITE, dp(25))
                    setPadding(dp(2), dp(2), dp(2), dp(2))
                    addView(
                        ImageView(this@DynamicVideoPlayerActivity).also {
                            DynamicUi.loadAvatar(it, current.avatarUrl)
                        },
                        FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                    )
                },
                FrameLayout.LayoutParams(dp(50), dp(50), Gravity.TOP or Gravity.CENTER_HORIZONTAL)
            )
            if (followable) {
                addView(
                    TextView(this@DynamicVideoPlayerActivity).apply {
                        text = "+"
                        textSize = 18f
                        includeFontPadding = false
                        gravity = Gravity.CENTER
                        setTextColor(Color.WHITE)
                        background = DynamicUi.shape(0xFFFF4058.toInt(), dp(11), Color.WHITE, dp(2))
                    },
                    FrameLayout.LayoutParams(dp(22), dp(22), Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply {
                        topMargin = dp(38)
                    }
                )
                isClickable = true
                setOnClickListener { followAuthor(current) }
            }
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, dp(68))
        }
    }

    /**
     * Optimistic follow: the local flag is set before the network call and set back to false if
     * the call fails. The coroutine belongs to lifecycleScope, so it ends with the activity.
     */
    private fun followAuthor(current: DynamicPost) {
        if (current.followingAuthor) return
        val currentUserId = UserHelper.getUserId()?.toLong() ?: 0L
        val authorUserId = current.ownerUserId
        if (authorUserId == currentUserId) return
        repository.updateAuthorFollowing(authorUserId, true)
        lifecycleScope.launch {
            runCatching { socialRepository.setFollowing(authorUserId, true) }
                .onFailure { error ->
                    // 关注请求失败时回滚本地关注状态
                    repository.updateAuthorFollowing(authorUserId, false)
                    Snackbar.make(root, error.message ?: "关注失败，请重试", Snackbar.LENGTH_SHORT).show()
                }
        }
    }

    private fun action(iconRes: Int, count: Int, tintIcon: Boolean = true, click: () -> Unit): View =
        LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            isClickable = true
            addView(ImageView(context).apply {
                setImageResource(iconRes)
                if (tintIcon) setColorFilter(Color.WHITE)
            }, LinearLayout.LayoutParams(dp(28), dp(28)))
            addView(TextView(context).apply {
                // A count of zero or less shows an empty label, but the 20 dp row remains, so the
                // icons stay aligned.
                text = if (count > 0) count.toString() else ""; textSize = 12f; gravity = Gravity.CENTER
                setTextColor(Color.WHITE); setShadowLayer(4f, 0f, 2f, Color.BLACK)
            }, LinearLayout.LayoutParams(MATCH_PARENT, dp(20)))
            setOnClickListener { click() }
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, dp(62))
        }

    private fun roundIcon(iconRes: Int, description: String, click: () -> Unit): ImageView =
        ImageView(this).apply {
            setImageResource(iconRes); setColorFilter(Color.WHITE); setPadding(dp(12), dp(12), dp(12), dp(12))
            contentDescription = description
            // With the 48 dp size from topButtonParams, the 24 dp corner radius makes the button
            // round.
            background = DynamicUi.shape(0x44000000, dp(24)); setOnClickListener { click() }
        }

    private fun topButtonParams(horizontalGravity: Int): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(dp(48), dp(48), horizontalGravity or Gravity.TOP).apply {
            // The 10 dp margin goes on the side the button sits against.
            if (horizontalGravity == Gravity.START) marginStart = dp(10) else marginEnd = dp(10)
            topMargin = dp(8)
        }

    /**
     * Needs a server id. Playback pauses while the sheet is open and resumes on dismiss. The
     * observer is registered again only when the server id changes, so reopening for the same post
     * keeps one registration. Comments are refreshed on every open with the current sort. Each
     * call builds a new dialog 72% of the screen height.
     */
    private fun showComments() {
        val current = post ?: return
        val serverId = current.serverId ?: return
        player?.pause()
        if (observedPostId != serverId) {
            observedPostId?.let { repository.removeCommentObserver(it, commentObserver) }
            observedPostId = serverId
            repository.observeComments(serverId, commentObserver)
        }
        repository.refreshComments(serverId, commentSort)
        val dialog = BottomSheetDialog(this)
        commentDialog = dialog
        val sheet = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            background = DynamicUi.shape(Color.WHITE, dp(24))
        }
        sheet.addView(FrameLayout(this).apply {
            commentHeader = DynamicUi.text(this@DynamicVideoPlayerActivity,
                "${current.commentCount} 条评论", 17f, DynamicUi.TEXT, true)
                .apply { gravity = Gravity.CENTER }
            addView(commentHeader, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            addView(roundIcon(R.drawable.ic_dynamic_close, "关闭评论") { dialog.dismiss() }.apply {
                setColorFilter(DynamicUi.TEXT); background = null
            }, FrameLayout.LayoutParams(dp(48), dp(48), Gravity.END or Gravity.CENTER_VERTICAL).apply {
                marginEnd = dp(6)
            })
        }, LinearLayout.LayoutParams(MATCH_PARENT, dp(54)))
        sheet.addView(View(this).apply { setBackgroundColor(DynamicUi.DIVIDER) },
            LinearLayout.LayoutParams(MATCH_PARENT, dp(1)))
        sheet.addView(LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL; setPadding(dp(16), 0, dp(12), 0)
            addView(DynamicUi.text(context, "全部评论", 15f, DynamicUi.TEXT, true),
                LinearLayout.LayoutParams(0, MATCH_PARENT, 1f).apply {
                    gravity = Gravity.CENTER_VERTICAL
                })
            addView(DynamicUi.text(context,
                if (commentSort == SORT_LATEST) "最新⌄" else "最相关⌄", 13f, DynamicUi.SECONDARY, true).apply {
                gravity = Gravity.CENTER
                setOnClickListener { showCommentSort(this) }
            }, LinearLayout.LayoutParams(dp(72), MATCH_PARENT))
        }, LinearLayout.LayoutParams(MATCH_PARENT, dp(44)))
        sheet.addView(ScrollView(this).apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            commentsBody = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            addView(commentsBody, ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        }, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        sheet.addView(buildCommentBar(current), LinearLayout.LayoutParams(MATCH_PARENT, dp(58)))
        DynamicUi.applySystemInsets(sheet, true, true)
        dialog.setContentView(sheet, ViewGroup.LayoutParams(MATCH_PARENT,
            (resources.displayMetrics.heightPixels * 0.72f).toInt()))
        dialog.setOnDismissListener {
            // showCommentSort dismisses one dialog and opens another at once. The old dialog's
            // listener may run after that, and this identity check stops it from clearing the new
            // sheet's fields or resuming playback.
            if (commentDialog !== dialog) return@setOnDismissListener
            commentDialog = null; commentsBody = null; commentHeader = null; replyTarget = null
            player?.play()
        }
        dialog.show()
        // The window exists only after show(). Edge-to-edge with ADJUST_RESIZE lets the input bar
        // rise with the keyboard, and requestApplyInsets redelivers insets to the sheet under
        // these settings.
        dialog.window?.run {
            WindowCompat.setDecorFitsSystemWindows(this, false)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            sheet.requestApplyInsets()
        }
        // Draws the cached comments at once; the refreshed list arrives through commentObserver.
        renderComments()
    }

    /**
     * When replies are not allowed, the input is disabled and its hint shows the reason. Each text
     * change re-evaluates the send button.
     */
    private fun buildCommentBar(current: DynamicPost): LinearLayout =
        LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL; setPadding(dp(12), dp(7), dp(10), dp(7))
            setBackgroundColor(Color.WHITE)
            commentInput = EditText(context).apply {
                hint = if (current.replyAllowed) "看了这么多，说点什么吧"
                else current.replyDisabledReason ?: "评论已关闭"
                textSize = 15f; isSingleLine = true; isEnabled = current.replyAllowed; setTextColor(DynamicUi.TEXT)
                setHintTextColor(DynamicUi.TERTIARY); background = DynamicUi.shape(DynamicUi.BACKGROUND, dp(18))
                setPadding(dp(14), 0, dp(14), 0)
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = updateSendState()
                    override fun afterTextChanged(s: Editable?) = Unit
                })
            }
            addView(commentInput, LinearLayout.LayoutParams(0, dp(40), 1f))
            sendButton = ImageView(context).apply {
                setImageResource(R.drawable.ic_dynamic_send); background = DynamicUi.shape(DynamicUi.PRIMARY, dp(18))
                setPadding(dp(9), dp(9), dp(9), dp(9)); setOnClickListener { sendComment() }
            }
            addView(sendButton, LinearLayout.LayoutParams(dp(36), dp(36)).apply { marginStart = dp(8) })
            updateSendState()
        }

    /**
     * Turns the flat list into threads. A comment is a root when its parent, by server id and by
     * local id, is not in the list, so replies to missing comments appear at the top level. A
     * reply belongs to a root when its root or parent server id equals the root's server id, or
     * its parent local id equals the root's local id; the local-id match catches replies not yet
     * sent. Only one level of indentation is drawn.
     */
    private fun renderComments() {
        val body = commentsBody ?: return
        body.removeAllViews()
        if (comments.isEmpty()) {
            body.addView(DynamicUi.text(this, "还没有评论", 14f, DynamicUi.TERTIARY).apply {
                gravity = Gravity.CENTER
            }, LinearLayout.LayoutParams(MATCH_PARENT, dp(140)))
            return
        }
        val serverIds = comments.mapNotNull { it.serverId }.toSet()
        val localIds = comments.map { it.localId }.toSet()
        // 父评论不在当前列表中的评论按顶层评论展示
        val roots = comments.filter { item ->
            val parentServerId = item.parentServerId; val parentLocalId = item.parentLocalId
            (parentServerId == null || parentServerId !in serverIds) &&
                (parentLocalId == null || parentLocalId !in localIds)
        }
        roots.forEach { rootComment ->
            body.addView(commentRow(rootComment))
            val replies = comments.filter {
                it.localId != rootComment.localId &&
                    ((rootComment.serverId != null &&
                        (it.rootServerId == rootComment.serverId || it.parentServerId == rootComment.serverId)) ||
                        it.parentLocalId == rootComment.localId)
            }
            val expanded = rootComment.localId in expandedRoots
            // Collapsed: 0 replies show 0, otherwise 1. Example: 4 replies collapsed show 1 plus
            // the link for the other 3.
            val visibleCount = if (expanded) replies.size else 1.coerceAtMost(replies.size)
            replies.take(visibleCount).forEach { reply -> body.addView(commentRow(reply, child = true)) }
            // The toggle appears only when at least one reply can be hidden.
            if (replies.size > 1) {
                body.addView(DynamicUi.text(this,
                    if (expanded) "收起回复" else "展开其余 ${replies.size - 1} 条回复",
                    13f, DynamicUi.SECONDARY, true).apply {
                    gravity = Gravity.CENTER_VERTICAL; setPadding(dp(60), 0, dp(16), 0)
                    setOnClickListener {
                        // expanded is read at render time; the click flips it and redraws the
                        // whole list.
                        if (expanded) expandedRoots.remove(rootComment.localId) else expandedRoots.add(rootComment.localId)
                        renderComments()
                    }
                }, LinearLayout.LayoutParams(MATCH_PARENT, dp(38)))
            }
        }
    }

    /**
     * Replies get a wider indent and a smaller avatar. The meta line depends on the send status. A
     * tap makes the comment the reply target, changes the hint and shows the keyboard; a long
     * press opens the comment menu.
     */
    private fun commentRow(item: DynamicComment, child: Boolean = false): LinearLayout =
        LinearLayout(this).apply {
            gravity = Gravity.TOP; setPadding(dp(if (child) 48 else 16), dp(9), dp(14), dp(5))
            addView(ImageView(context).also { DynamicUi.loadAvatar(it, item.avatarUrl) },
                LinearLayout.LayoutParams(dp(if (child) 32 else 36), dp(if (child) 32 else 36)))
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                val title = item.repliedUserName?.let { "${item.authorName}  回复 $it" } ?: item.authorName
                addView(DynamicUi.text(context, title, 14f, DynamicUi.TEXT, true))
                addView(DynamicUi.text(context, item.content, 15f, DynamicUi.TEXT),
                    LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(4) })
                val meta = when (item.status) {
                    SendStatus.PENDING -> "正在发送…"
                    SendStatus.FAILED -> item.errorMessage ?: "发送失败，长按重试"
                    SendStatus.SENT -> "${DynamicUi.formatTime(item.createdAt)}   回复"
                }
                addView(DynamicUi.text(context, meta, 12f,
                    if (item.status == SendStatus.FAILED) DynamicUi.FAILURE else DynamicUi.SECONDARY),
                    LinearLayout.LayoutParams(MATCH_PARENT, dp(28)).apply { topMargin = dp(2) })
            }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply { marginStart = dp(10) })
            setOnClickListener {
                replyTarget = item
                commentInput?.hint = "回复 ${item.authorName}…"
                commentInput?.requestFocus()
                getSystemService(Context.INPUT_METHOD_SERVICE).let {
                    (it as InputMethodManager).showSoftInput(commentInput, 1)
                }
            }
            setOnLongClickListener { showCommentMenu(item, this); true }
        }

    private fun sendComment() {
        val current = post ?: return
        val text = commentInput?.text?.toString()?.trim().orEmpty()
        // Same rules as updateSendState, plus a server id for the post.
        if (text.isEmpty() || current.serverId == null || !current.replyAllowed) return
        repository.addComment(current, text, replyTarget)
        replyTarget = null
        // Clearing the text fires onTextChanged, which disables the send button again.
        commentInput?.text?.clear()
        commentInput?.hint = "看了这么多，说点什么吧"
    }

    private fun updateSendState() {
        // Sending needs replies allowed and non-blank text; the disabled button is drawn at 35%
        // alpha.
        val enabled = post?.replyAllowed == true && !commentInput?.text?.toString()?.trim().isNullOrEmpty()
        sendButton?.isEnabled = enabled; sendButton?.alpha = if (enabled) 1f else 0.35f
    }

    private fun showCommentSort(anchor: View) {
        PopupMenu(this, anchor).apply {
            menu.add(0, 1, 0, "最相关"); menu.add(0, 2, 1, "最新")
            setOnMenuItemClickListener { item ->
                commentSort = if (item.itemId == 2) SORT_LATEST else SORT_RELATED
                post?.serverId?.let { repository.refreshComments(it, commentSort) }
                // The sheet is rebuilt so the sort label shows the new choice.
                commentDialog?.dismiss(); showComments(); true
            }
            show()
        }
    }

    private fun showCommentMenu(item: DynamicComment, anchor: View) {
        val current = post ?: return
        // No menu appears when none of retry, delete or hide applies.
        if (!item.canDelete && !item.canHide && item.status != SendStatus.FAILED) return
        PopupMenu(this, anchor).apply {
            if (item.status == SendStatus.FAILED) menu.add(0, 1, 0, "重新发送")
            if (item.canDelete) menu.add(0, 2, 1, "删除评论")
            if (item.canHide) menu.add(0, 3, 2, "隐藏评论")
            setOnMenuItemClickListener {
                when (it.itemId) {
                    1 -> repository.retryComment(item)
                    // The callbacks passed to deleteComment and hideComment are empty.
                    2 -> repository.deleteComment(current, item) {}
                    3 -> repository.hideComment(current, item) {}
                }
                true
            }
            show()
        }
    }

    private fun share(current: DynamicPost) {
        // Sharing needs a server id. Playback pauses; the second callback resumes it, the first
        // opens the composer with the given text and the third records the share.
        if (current.serverId == null) return
        player?.pause()
        DynamicForwardSheet.show(this, current,
            { text -> DynamicComposerActivity.open(this, text) },
            { player?.play() },
            { repository.recordShare(current) })
    }

    private fun showPostMenu() {
        val current = post ?: return
        // The first callback passed is empty; the second submits feedback with code 2 and the
        // third opens the complaint page.
        DynamicActionSheets.showPost(this, false, {},
            { repository.submitFeedback(current, 2) },
            { DynamicComplaint.open(this, current) })
    }

    /**
     * Paths with these schemes are parsed as they are; anything else is treated as a local file
     * path, so "/storage/a.mp4" becomes a file URI.
     */
    private fun playableUri(path: String): Uri = when {
        path.startsWith("content://") || path.startsWith("file://") ||
            path.startsWith("http://") || path.startsWith("https://") -> Uri.parse(path)
        else -> Uri.fromFile(File(path))
    }

    companion object {
        private const val EXTRA_LOCAL_ID = "dynamic_video_local_id"
        private const val EXTRA_SERVER_ID = "dynamic_video_server_id"
        private const val ROOT_ID = 6230288
        private const val SORT_RELATED = "related"
        private const val SORT_LATEST = "latest"
        /**
         * The bar runs from 0 to 1000, a resolution of 0.1% of the duration.
         */
        private const val PROGRESS_MAX = 1_000
        private const val PROGRESS_UPDATE_INTERVAL_MS = 250L

        /**
         * Refuses posts without a first media URL, the same check showContent makes. The server id
         * goes in only when known; onCreate needs it for the fallback load when the local lookup
         * fails.
         */
        fun open(context: Context, post: DynamicPost) {
            if (post.mediaUrls.firstOrNull().isNullOrBlank()) return
            context.startActivity(Intent(context, DynamicVideoPlayerActivity::class.java).apply {
                putExtra(EXTRA_LOCAL_ID, post.localId)
                post.serverId?.let { putExtra(EXTRA_SERVER_ID, it) }
            })
        }
    }
}
