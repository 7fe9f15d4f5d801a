/*
 * Builds a full-screen call screen in code and keeps it in step with the shared call state held by
 * WebrtcCallManager. onCreate builds the view tree, registers an observer that sends every state
 * to render, and starts a one-second timer that refreshes only the status line. render switches
 * between the avatar panel and remote video, and rebuilds the action buttons for each phase; the
 * buttons call back into the manager. A null state closes the screen, and onDestroy undoes the
 * registration and timer.
 */
package cc.branelin.chat.uikit.webrtc

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cc.branelin.chat.uikit.R
import com.branelin.base.ext.loadUserAvatar
import java.util.Locale

class PrivateCallActivity : AppCompatActivity() {

    private lateinit var root: FrameLayout
    private lateinit var remoteContainer: FrameLayout
    private lateinit var localContainer: FrameLayout
    private lateinit var cameraFlip: ImageButton
    private lateinit var identityPanel: LinearLayout
    private lateinit var avatar: ImageView
    private lateinit var nameView: TextView
    private lateinit var statusView: TextView
    private lateinit var actions: LinearLayout
    /**
     * Main-looper handler, so the timer's view updates run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Kept as a field so the same lambda instance goes to observe and to removeObserver; a fresh
     * lambda in onDestroy would not match the registered one.
     */
    private val observer: (RtcCallState?) -> Unit = { state -> render(state) }

    // Refreshes the call duration once per second while the screen is alive.
    private val timer = object : Runnable {
        override fun run() {
            WebrtcCallManager.currentState()?.let { renderStatus(it) }
            handler.postDelayed(this, 1_000L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.rgb(10, 18, 26)
        buildContent()
        // Runs after buildContent because render writes to the lateinit views and would throw if
        // they were not yet assigned.
        WebrtcCallManager.observe(observer)
        handler.post(timer)
    }

    override fun onDestroy() {
        // Stops the self-reposting timer; otherwise it would keep firing after the activity is
        // gone.
        handler.removeCallbacks(timer)
        WebrtcCallManager.removeObserver(observer)
        // Detaches the manager's video views from this screen's containers so they have no parent
        // here once the activity is destroyed.
        remoteContainer.removeAllViews()
        localContainer.removeAllViews()
        super.onDestroy()
    }

    /**
     * Back only closes this screen through minimizeCall; nothing here changes the call state.
     */
    override fun onBackPressed() = minimizeCall()

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result with this activity so the manager can continue whatever it
        // requested.
        WebrtcCallManager.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    /**
     * Children are drawn in the order they are added, back to front: gradient, background image,
     * remote video, identity panel, minimize button, local preview, camera flip, then the action
     * bar on top.
     */
    private fun buildContent() {
        root = FrameLayout(this).apply {
            background = GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                intArrayOf(Color.rgb(54, 65, 82), Color.rgb(15, 20, 27)),
            )
        }
        setContentView(root)
        root.addView(
            ImageView(this).apply {
                setImageResource(R.drawable.ladle_call_background_v2)
                scaleType = ImageView.ScaleType.CENTER_CROP
                contentDescription = null
            },
            match(),
        )

        // Stays empty until render attaches the remote video view for a connected video call.
        remoteContainer = FrameLayout(this)
        root.addView(remoteContainer, match())

        identityPanel = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(dp(32), dp(108), dp(32), 0)
        }
        root.addView(identityPanel, FrameLayout.LayoutParams(matchSize, wrapSize, Gravity.TOP))

        avatar = ImageView(this).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            background = circle(Color.rgb(45, 167, 148))
            clipToOutline = true
        }
        identityPanel.addView(avatar, LinearLayout.LayoutParams(dp(92), dp(92)))
        nameView = text(26f, Color.WHITE, bold = true).apply { gravity = Gravity.CENTER }
        identityPanel.addView(
            nameView,
            LinearLayout.LayoutParams(matchSize, wrapSize).apply { topMargin = dp(22) },
        )
        statusView = text(15f, Color.argb(210, 255, 255, 255), bold = false).apply {
            gravity = Gravity.CENTER
        }
        identityPanel.addView(
            statusView,
            LinearLayout.LayoutParams(matchSize, dp(48)).apply { topMargin = dp(4) },
        )

        root.addView(
            ImageButton(this).apply {
                setImageResource(R.drawable.ic_call_minimize)
                setColorFilter(Color.WHITE)
                background = circle(Color.argb(72, 255, 255, 255))
                contentDescription = "最小化通话"
                setOnClickListener { minimizeCall() }
            },
            FrameLayout.LayoutParams(dp(44), dp(44), Gravity.TOP or Gravity.START).apply {
                leftMargin = dp(18)
                topMargin = dp(46)
            },
        )

        // Starts hidden; render shows it only for a connected video call with the camera on.
        localContainer = FrameLayout(this).apply {
            background = rounded(Color.BLACK, dp(8).toFloat())
            clipToOutline = true
            elevation = dp(6).toFloat()
            visibility = View.GONE
        }
        root.addView(
            localContainer,
            FrameLayout.LayoutParams(dp(112), dp(168), Gravity.TOP or Gravity.END).apply {
                rightMargin = dp(16)
                topMargin = dp(52)
            },
        )
        cameraFlip = ImageButton(this).apply {
            setImageResource(R.drawable.ic_call_camera_flip)
            background = circle(Color.argb(112, 0, 0, 0))
            contentDescription = "翻转镜头"
            setPadding(dp(11), dp(11), dp(11), dp(11))
            visibility = View.GONE
            setOnClickListener { WebrtcCallManager.switchCamera() }
        }
        root.addView(
            cameraFlip,
            FrameLayout.LayoutParams(dp(44), dp(44), Gravity.TOP or Gravity.END).apply {
                rightMargin = dp(16)
                // 52 dp top margin plus the 168 dp preview height plus a 12 dp gap gives 232, so
                // the button sits just below the local preview.
                topMargin = dp(232)
            },
        )

        // Emptied and refilled by renderActions on every state change.
        actions = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            setPadding(dp(8), dp(14), dp(8), dp(34))
        }
        root.addView(actions, FrameLayout.LayoutParams(matchSize, dp(142), Gravity.BOTTOM))
    }

    /**
     * A null state means there is no call, so the screen closes instead of drawing.
     */
    private fun render(state: RtcCallState?) {
        if (state == null) {
            finish()
            return
        }
        nameView.text = state.peerName
        avatar.loadUserAvatar(state.peerAvatar)
        // Remote video replaces the avatar panel only for a video call in CONNECTED; while
        // calling, ringing or connecting, the identity panel stays visible.
        val showRemoteVideo = state.mode == RtcCallMode.VIDEO && state.phase == RtcCallPhase.CONNECTED
        remoteContainer.visibility = if (showRemoteVideo) View.VISIBLE else View.GONE
        identityPanel.visibility = if (showRemoteVideo) View.GONE else View.VISIBLE
        if (showRemoteVideo) {
            attach(WebrtcCallManager.remoteVideoView, remoteContainer)
            attach(WebrtcCallManager.localVideoView, localContainer)
            // Inside this branch the phase is always CONNECTED, so in practice the preview follows
            // cameraEnabled.
            localContainer.visibility =
                if (state.phase != RtcCallPhase.INCOMING && state.cameraEnabled) View.VISIBLE else View.GONE
        } else {
            localContainer.visibility = View.GONE
        }
        // Same condition as showRemoteVideo, so the flip button appears and hides with the remote
        // video.
        cameraFlip.visibility =
            if (state.mode == RtcCallMode.VIDEO && state.phase == RtcCallPhase.CONNECTED) View.VISIBLE else View.GONE
        renderStatus(state)
        renderActions(state)
    }

    /**
     * Called both from render and from the timer, so the elapsed time advances even when no new
     * state arrives.
     */
    private fun renderStatus(state: RtcCallState) {
        statusView.text = if (state.phase == RtcCallPhase.CONNECTED && state.connectedAt != null) {
            // Example: connected 125,000 ms ago gives 125 s, shown as 02:05. Minutes are not
            // capped at 59, so 3,725 s shows as 62:05. A clock earlier than connectedAt is clamped
            // to 0, giving 00:00.
            val seconds = ((System.currentTimeMillis() - state.connectedAt!!) / 1_000L).coerceAtLeast(0L)
            String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60)
        } else {
            state.status
        }
    }

    private fun renderActions(state: RtcCallState) {
        // Rebuilds the buttons from scratch, so labels such as mute or unmute always match the
        // latest state.
        actions.removeAllViews()
        when (state.phase) {
            RtcCallPhase.INCOMING -> {
                addAction("拒绝", R.drawable.ic_call_phone_end, Color.rgb(235, 76, 76)) { WebrtcCallManager.reject() }
                addSpacer(42)
                addAction("接听", R.drawable.ic_call_phone_answer, Color.rgb(42, 198, 111)) {
                    WebrtcCallManager.accept(this)
                }
            }

            RtcCallPhase.CALLING ->
                addAction("取消", R.drawable.ic_call_phone_end, Color.rgb(235, 76, 76)) { WebrtcCallManager.cancel() }

            RtcCallPhase.CONNECTING ->
                addAction("挂断", R.drawable.ic_call_phone_end, Color.rgb(235, 76, 76)) { WebrtcCallManager.hangup() }

            RtcCallPhase.CONNECTED -> {
                addAction(
                    if (state.microphoneMuted) "取消静音" else "静音",
                    R.drawable.ic_call_mic,
                    Color.argb(92, 255, 255, 255),
                ) { WebrtcCallManager.toggleMicrophone() }
                addSpacer(8)
                addAction("挂断", R.drawable.ic_call_phone_end, Color.rgb(235, 76, 76)) { WebrtcCallManager.hangup() }
                addSpacer(8)
                if (state.mode == RtcCallMode.VIDEO) {
                    addAction(
                        if (state.cameraEnabled) "关闭镜头" else "打开镜头",
                        R.drawable.ic_call_video,
                        Color.argb(92, 255, 255, 255),
                    ) { WebrtcCallManager.toggleCamera() }
                    addSpacer(8)
                }
                addAction(
                    if (state.speakerEnabled) "听筒" else "扬声器",
                    R.drawable.ic_call_speaker,
                    Color.argb(92, 255, 255, 255),
                ) { WebrtcCallManager.toggleSpeaker() }
            }

            // An ended call gets an empty action bar.
            RtcCallPhase.ENDED -> Unit
        }
    }

    /**
     * Adds a 62 dp circular button with its label below it; the label also serves as the button's
     * content description.
     */
    private fun addAction(label: String, icon: Int, color: Int, click: () -> Unit) {
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        container.addView(
            ImageButton(this).apply {
                setImageResource(icon)
                setColorFilter(Color.WHITE)
                background = circle(color)
                contentDescription = label
                // With 18 dp padding on every side of the 62 dp button, the icon is drawn in the
                // central 26 dp.
                setPadding(dp(18), dp(18), dp(18), dp(18))
                setOnClickListener { click() }
            },
            LinearLayout.LayoutParams(dp(62), dp(62)),
        )
        container.addView(
            text(12f, Color.WHITE, bold = false).apply {
                text = label
                gravity = Gravity.CENTER
            },
            LinearLayout.LayoutParams(dp(72), dp(30)).apply { topMargin = dp(5) },
        )
        actions.addView(container, LinearLayout.LayoutParams(wrapSize, wrapSize))
    }

    /**
     * A 1 px tall invisible view that only adds horizontal space of the given width in dp.
     */
    private fun addSpacer(width: Int) {
        actions.addView(View(this), LinearLayout.LayoutParams(dp(width), 1))
    }

    /**
     * A View can have only one parent, and addView throws if it already has one, so the view is
     * first removed from wherever it was attached.
     */
    private fun attach(view: View, target: ViewGroup) {
        (view.parent as? ViewGroup)?.removeView(view)
        target.addView(view, match())
    }

    /**
     * Closes only this screen; the call is left running in the manager.
     */
    private fun minimizeCall() = finish()

    /**
     * textSize is in sp. Font padding is turned off so the fixed-height rows hold the text without
     * extra top and bottom space.
     */
    private fun text(sizeSp: Float, color: Int, bold: Boolean): TextView =
        TextView(this).apply {
            textSize = sizeSp
            setTextColor(color)
            if (bold) setTypeface(typeface, Typeface.BOLD)
            includeFontPadding = false
        }

    private fun circle(color: Int): GradientDrawable =
        GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
        }

    private fun rounded(color: Int, radius: Float): GradientDrawable =
        GradientDrawable().apply {
            setColor(color)
            cornerRadius = radius
        }

    private fun match(): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(matchSize, matchSize)

    /**
     * Converts dp to pixels and truncates the result; at density 2.75, 44 dp becomes 121 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    companion object {
        // These equal ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT respectively.
        private const val matchSize = -1
        private const val wrapSize = -2
    }
}
