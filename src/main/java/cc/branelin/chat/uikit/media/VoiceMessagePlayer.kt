/*
 * Plays one voice message at a time on a single shared MediaPlayer and reports its progress
 * through Snapshot values. Calling toggle with a new message id stops the current message, calls
 * its onStop with its id, and starts asynchronous preparation. Calling it with the same id pauses,
 * resumes or cancels preparation, depending on the current state. While playing, a main-looper
 * ticker pushes snapshots every 100 ms. Completion, errors and stops all end in releasePlayer,
 * which resets every field to IDLE.
 */
package cc.branelin.chat.uikit.media

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.client.utils.PathUtils
import com.branelin.base.utils.ToastHelper
import java.io.File

object VoiceMessagePlayer {

    private val tag = VoiceMessagePlayer::class.simpleName
    private val handler = Handler(Looper.getMainLooper())

    private var mediaPlayer: MediaPlayer? = null
    private var currentMessageId: Long? = null
    private var currentState: State = State.IDLE
    private var stateCallback: ((Snapshot) -> Unit)? = null
    private var stopCallback: ((Long) -> Unit)? = null

    /**
     * Publishes a snapshot, then re-posts itself after 100 ms only while PLAYING, so a pause or a
     * release ends the loop.
     */
    private val progressTicker = object : Runnable {
        override fun run() {
            publishSnapshot()
            if (currentState == State.PLAYING) {
                handler.postDelayed(this, 100L)
            }
        }
    }

    enum class State {
        IDLE,
        PREPARING,
        PLAYING,
        PAUSED
    }

    data class Snapshot(
        val state: State = State.IDLE,
        val positionMs: Int = 0,
        val durationMs: Int = 0
    )

    fun toggle(
        audioPath: String,
        messageId: Long,
        onStateChanged: (Snapshot) -> Unit,
        onStop: (Long) -> Unit
    ) {
        ChatLogUtil.i(tag, "toggle messageId:$messageId, audioPath:$audioPath")

        // 检查文件是否存在
        if (!PathUtils.isNetworkUrl(audioPath) && !File(audioPath).exists()) {
            ToastHelper.showLongToast("语音文件不存在")
            onStateChanged(Snapshot())
            return
        }

        /**
         * When the id differs, or nothing is loaded and currentMessageId is null, the previous
         * message is stopped and told through its own onStop before the new one starts.
         */
        if (currentMessageId != messageId) {
            stopInternal(notifyPrevious = true)
            startNew(audioPath, messageId, onStateChanged, onStop)
            return
        }

        /**
         * For the same message, the latest callbacks replace the stored ones so that this caller
         * receives the updates.
         */
        stateCallback = onStateChanged
        stopCallback = onStop

        when (currentState) {
            State.PLAYING -> pause()
            State.PAUSED -> resume()
            // Toggling during preparation cancels it rather than queuing a start.
            State.PREPARING -> stopInternal(notifyPrevious = true)
            State.IDLE -> startNew(audioPath, messageId, onStateChanged, onStop)
        }
    }

    /**
     * Any other message gets an idle snapshot. Reads that throw IllegalStateException give 0, and
     * negative values such as an unknown duration are clamped to 0.
     */
    fun snapshot(messageId: Long): Snapshot {
        if (currentMessageId != messageId) {
            return Snapshot()
        }
        val player = mediaPlayer
        return Snapshot(
            state = currentState,
            positionMs = (try {
                player?.currentPosition ?: 0
            } catch (e: IllegalStateException) {
                0
            }).coerceAtLeast(0),
            durationMs = (try {
                player?.duration ?: 0
            } catch (e: IllegalStateException) {
                0
            }).coerceAtLeast(0)
        )
    }

    fun stop() {
        stopInternal(notifyPrevious = true)
    }

    private fun startNew(
        audioPath: String,
        messageId: Long,
        onStateChanged: (Snapshot) -> Unit,
        onStop: (Long) -> Unit
    ) {
        // Id, state and callbacks are set before prepareAsync, so an early error still reaches
        // this message's callback.
        currentMessageId = messageId
        currentState = State.PREPARING
        stateCallback = onStateChanged
        stopCallback = onStop

        val player = MediaPlayer()
        mediaPlayer = player
        try {
            player.apply {
                setDataSource(audioPath)
                // Playback starts only once preparation finishes, and the ticker then begins
                // reporting progress.
                setOnPreparedListener {
                    start()
                    currentState = State.PLAYING
                    publishSnapshot()
                    scheduleProgress()
                }
                setOnCompletionListener {
                    completePlayback()
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                setOnErrorListener { _, _, _ ->
                    completePlayback()
                    true
                }
                prepareAsync()
            }
        } catch (e: Exception) {
            // A setDataSource failure is logged and then reported as a finished, idle playback.
            ChatLogUtil.i(tag, "startNew failed messageId:$messageId, error:${e.message}")
            completePlayback()
        }
    }

    private fun pause() {
        mediaPlayer?.pause()
        currentState = State.PAUSED
        handler.removeCallbacks(progressTicker)
        publishSnapshot()
    }

    private fun resume() {
        mediaPlayer?.start()
        currentState = State.PLAYING
        publishSnapshot()
        scheduleProgress()
    }

    private fun completePlayback() {
        // The callback is captured before releasePlayer clears it, so the caller still receives
        // the final idle snapshot.
        val callback = stateCallback
        releasePlayer()
        callback?.invoke(Snapshot())
    }

    private fun stopInternal(notifyPrevious: Boolean) {
        // The id and onStop are captured before release wipes them. Only this path calls onStop;
        // completePlayback does not.
        val previousMessageId = currentMessageId
        val previousStopCallback = stopCallback
        releasePlayer()
        if (notifyPrevious && previousMessageId != null && previousStopCallback != null) {
            previousStopCallback(previousMessageId)
        }
    }

    private fun releasePlayer() {
        handler.removeCallbacks(progressTicker)
        try {
            // stop can throw IllegalStateException in some player states. It is ignored so that
            // release and the reset below still run.
            mediaPlayer?.stop()
        } catch (e: IllegalStateException) {
        }
        mediaPlayer?.release()
        mediaPlayer = null
        currentMessageId = null
        currentState = State.IDLE
        stateCallback = null
        stopCallback = null
    }

    private fun scheduleProgress() {
        // Removing first keeps at most one ticker queued.
        handler.removeCallbacks(progressTicker)
        handler.post(progressTicker)
    }

    private fun publishSnapshot() {
        // Does nothing when no message is loaded.
        currentMessageId?.let { messageId ->
            stateCallback?.invoke(snapshot(messageId))
        }
    }
}
