/*
 * Plays one video source full screen with Media3 ExoPlayer, reading the source, author and
 * description from intent extras that the companion's open functions set. onCreate builds the
 * whole view tree in code: a player view, a centred spinner, a hidden error panel with a retry
 * button, a back label and an optional caption. onStart creates a fresh player through
 * preparePlayer, and onStop saves the playback position and releases the player, so a player
 * exists only while the activity is started. A listener on each player shows the spinner while
 * buffering and fills the error panel with a message chosen by error code.
 */
package com.branelin.base.media

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import java.io.File

class NativeVideoPlayerActivity : AppCompatActivity() {
    private lateinit var playerView: PlayerView
    private lateinit var loading: ProgressBar
    private lateinit var errorPanel: FrameLayout
    private lateinit var errorText: TextView
    private var player: ExoPlayer? = null
    private var source = ""
    private var author = ""
    private var description = ""
    /**
     * Kept only in this instance and never written to the saved-state bundle. onStop stores the
     * position here, and preparePlayer seeks to it when it is above zero, so reopening the
     * activity continues where it stopped.
     */
    private var resumePosition = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        source = intent.getStringExtra(EXTRA_SOURCE).orEmpty()
        author = intent.getStringExtra(EXTRA_AUTHOR).orEmpty()
        description = intent.getStringExtra(EXTRA_DESCRIPTION).orEmpty()
        // Finishing inside onCreate makes Android skip onStart and onStop. That matters because
        // the lateinit views assigned below would otherwise be read before they are set.
        if (source.isBlank()) {
            finish()
            return
        }
        // The content draws behind the system bars, which are painted black. Setting the
        // appearance flags to false gives those bars light icons, so they stay readable on black.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        @Suppress("DEPRECATION")
        window.statusBarColor = Color.BLACK
        @Suppress("DEPRECATION")
        window.navigationBarColor = Color.BLACK
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars = false
        }

        val root = FrameLayout(this).apply { setBackgroundColor(Color.BLACK) }
        playerView = PlayerView(this).apply {
            setBackgroundColor(Color.BLACK)
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            useController = true
            controllerAutoShow = true
            controllerHideOnTouch = true
            setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS)
            keepScreenOn = true
        }
        root.addView(playerView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        ))
        loading = ProgressBar(this).apply { isIndeterminate = true }
        // dp rounds to the nearest pixel. For example, at density 2.75 the size is 42 × 2.75 + 0.5
        // = 116 pixels.
        root.addView(loading, FrameLayout.LayoutParams(dp(42), dp(42), Gravity.CENTER))
        errorText = TextView(this).apply {
            text = "视频加载失败，请检查网络后重试"
            textSize = 15f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
        }
        val retry = Button(this).apply {
            text = "重新加载"
            // Retry builds a new player instead of re-preparing the failed one. It seeks to the
            // position saved at the last onStop, not to the point where playback failed.
            setOnClickListener { preparePlayer(true) }
        }
        // The text is pushed above the centre by its bottom margin, and the button is pushed below
        // it by its top margin. preparePlayer hides this panel and onPlayerError shows it.
        errorPanel = FrameLayout(this).apply {
            visibility = View.GONE
            addView(errorText, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                dp(52),
                Gravity.CENTER,
            ).apply {
                marginStart = dp(24)
                marginEnd = dp(24)
                bottomMargin = dp(62)
            })
            addView(retry, FrameLayout.LayoutParams(dp(128), dp(48), Gravity.CENTER).apply {
                topMargin = dp(72)
            })
        }
        root.addView(errorPanel, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        ))

        val back = TextView(this).apply {
            text = "返回"
            textSize = 15f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            setSingleLine(true)
            setBackgroundColor(0x66000000)
            setOnClickListener { finish() }
        }
        root.addView(back, FrameLayout.LayoutParams(dp(72), dp(44), Gravity.TOP or Gravity.START).apply {
            marginStart = dp(12)
            topMargin = dp(44)
        })
        // The caption is built from whatever is present. Author "abc" with description "xyz" gives
        // "@abc\nxyz", author alone gives "@abc", and description alone gives "xyz".
        if (author.isNotBlank() || description.isNotBlank()) {
            val overlayText = buildString {
                if (author.isNotBlank()) append("@").append(author)
                if (author.isNotBlank() && description.isNotBlank()) append("\n")
                append(description)
            }
            root.addView(TextView(this).apply {
                text = overlayText
                textSize = 16f
                setTextColor(Color.WHITE)
                setShadowLayer(5f, 0f, 2f, Color.BLACK)
                maxLines = 4
                setPadding(dp(18), dp(12), dp(18), dp(12))
            }, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.START,
            ).apply {
                marginStart = dp(8)
                marginEnd = dp(8)
                bottomMargin = dp(34)
            })
        }
        setContentView(root)
    }

    override fun onStart() {
        super.onStart()
        preparePlayer(true)
    }

    override fun onStop() {
        // The position must be read before releasePlayer runs, because that call sets player to
        // null.
        player?.let { resumePosition = it.currentPosition }
        releasePlayer()
        super.onStop()
    }

    private fun preparePlayer(playWhenReady: Boolean) {
        // Releasing first means onStart and retry always replace the existing player, so two
        // players are never left alive.
        releasePlayer()
        loading.visibility = View.VISIBLE
        errorPanel.visibility = View.GONE
        val next = ExoPlayer.Builder(this).build()
        player = next
        playerView.player = next
        next.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // Every state other than buffering hides the spinner, including idle after an
                // error and the ended state.
                loading.visibility = if (playbackState == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
            }

            override fun onPlayerError(error: PlaybackException) {
                loading.visibility = View.GONE
                // A bad HTTP status or a missing file is shown as an expired address. An
                // unsupported format or a decoder that fails to start is shown as an unsupported
                // codec, and every other code gets the generic network message.
                errorText.text = when (error.errorCode) {
                    PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS,
                    PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND -> "视频地址已失效，请返回后刷新内容"
                    PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED,
                    PlaybackException.ERROR_CODE_DECODER_INIT_FAILED -> "当前设备不支持该视频编码"
                    else -> "视频加载失败，请检查网络后重试"
                }
                errorPanel.visibility = View.VISIBLE
            }
        })
        next.setMediaItem(MediaItem.fromUri(source.toPlayableUri()))
        next.prepare()
        // A position of zero is not sought, so playback begins at the start.
        if (resumePosition > 0) next.seekTo(resumePosition)
        next.playWhenReady = playWhenReady
    }

    private fun releasePlayer() {
        // The view is detached first so that it never keeps a reference to a released player.
        playerView.player = null
        player?.release()
        player = null
    }

    // Anything without a known scheme is treated as a local file path.
    private fun String.toPlayableUri(): Uri = when {
        startsWith("http://") || startsWith("https://") || startsWith("content://") || startsWith("file://") -> Uri.parse(this)
        else -> Uri.fromFile(File(this))
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        private const val EXTRA_SOURCE = "source"
        private const val EXTRA_AUTHOR = "author"
        private const val EXTRA_DESCRIPTION = "description"

        // This form sends no author or description, so onCreate reads both as empty and adds no
        // caption.
        fun open(context: Context, source: String) {
            if (source.isBlank()) return
            context.startActivity(Intent(context, NativeVideoPlayerActivity::class.java).putExtra(EXTRA_SOURCE, source))
        }

        // Empty author and description strings give the same result as the shorter open: the
        // caption overlay is skipped.
        fun open(context: Context, source: String, author: String, description: String) {
            if (source.isBlank()) return
            context.startActivity(Intent(context, NativeVideoPlayerActivity::class.java).apply {
                putExtra(EXTRA_SOURCE, source)
                putExtra(EXTRA_AUTHOR, author)
                putExtra(EXTRA_DESCRIPTION, description)
            })
        }
    }
}
