/*
 * Shows a voice message bubble whose icon, progress bar, duration text and width all come from a
 * VoiceMessagePlayer snapshot. On bind it draws the current snapshot for the message id, then sets
 * a click listener that toggles playback. The listener redraws from each new snapshot while this
 * holder still shows that message. When playback stops, the listener asks the adapter to rebind
 * the message's row, which reads a fresh snapshot. boundMessageId is the one piece of shared
 * state; it keeps callbacks from a recycled holder off the wrong row.
 */
package cc.branelin.chat.uikit.conversation.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import cc.branelin.chat.client.data.AudioContent
import cc.branelin.chat.client.data.MessageDirection
import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.annatation.MessageContentType
import cc.branelin.chat.uikit.conversation.BaseConversationFragment
import cc.branelin.chat.uikit.conversation.adapter.ConversationMessageAdapter
import cc.branelin.chat.uikit.conversation.adapter.UiMessage
import cc.branelin.chat.uikit.media.VoiceMessagePlayer
import com.branelin.base.architecture.utils.Res

@MessageContentType(AudioContent::class)
class AudioMessageContentViewHolder(fragment: BaseConversationFragment, adapter: ConversationMessageAdapter, itemView: View) :
    MediaMessageContentViewHolder(fragment, adapter, itemView) {

    private val ivAudio = itemView.findViewById<ImageView>(R.id.audioImageView)
    private val durationTextView = itemView.findViewById<TextView>(R.id.durationTextView)
    private val progressBar = itemView.findViewById<ProgressBar>(R.id.audioProgressBar)
    private val contentLayout = itemView.findViewById<View>(R.id.audioContentLayout)
    private val playStatusIndicator: View? = itemView.findViewById(R.id.playStatusIndicator)
    /**
     * Set on every bind and read by the playback callback, so a holder reused for another message
     * ignores state changes meant for the earlier one.
     */
    private var boundMessageId: Long? = null


    init {
        contentLayout.setOnLongClickListener {
            this@AudioMessageContentViewHolder.onLongClick(it)
        }
    }

    override fun onBind(message: UiMessage) {
        super.onBind(message)
        val content = message.message.content as AudioContent
        // A zero or negative stored duration is shown as 1 second.
        val fallbackDuration = content.duration.coerceAtLeast(1)
        boundMessageId = message.message.id

        // Drawing from the player's current snapshot lets a message that is already playing show
        // its live position again after it scrolls back into view.
        renderState(message, fallbackDuration, VoiceMessagePlayer.snapshot(message.message.id))

        if (message.message.direction == MessageDirection.RECEIVE) {
            playStatusIndicator?.visibility = if (
                message.message.status == MessageStatus.PLAYED
            ) View.GONE else View.GONE
        }

        // Set again on each bind so the closures capture this bind's message and content. On stop,
        // a negative adapter position means the message is no longer listed, so nothing is
        // refreshed.
        contentLayout.setOnClickListener {
            VoiceMessagePlayer.toggle(
                audioPath = content.url,
                messageId = message.message.id,
                onStateChanged = { snapshot ->
                    if (boundMessageId == message.message.id) {
                        // Only redraws while this holder is still bound to the message that
                        // started playback.
                        renderState(message, fallbackDuration, snapshot)
                    }
                },
                onStop = { messageId ->
                    findMessagePosition(messageId)
                        .takeIf { it >= 0 }
                        ?.let { adapter.notifyItemChanged(it) }
                }
            )
        }
    }

    private fun renderState(
        message: UiMessage,
        fallbackDuration: Int,
        snapshot: VoiceMessagePlayer.Snapshot
    ) {
        // Paused counts as active, so the progress bar and clock stay visible even though the play
        // icon returns.
        val isActive = snapshot.state == VoiceMessagePlayer.State.PLAYING ||
            snapshot.state == VoiceMessagePlayer.State.PAUSED
        // The player's duration is rounded up to whole seconds. For example, 1500 ms gives 2499 /
        // 1000 = 2, and 3000 ms gives 3999 / 1000 = 3. With no player duration, the stored one is
        // used.
        val durationSeconds = if (snapshot.durationMs > 0) {
            ((snapshot.durationMs + 999) / 1000).toInt()
        } else {
            fallbackDuration
        }.coerceAtLeast(1)
        // The position is rounded down and kept within the duration. For example, 2999 ms shows as
        // 2.
        val currentSeconds = (snapshot.positionMs / 1000).toInt().coerceIn(0, durationSeconds)
        val isSentMessage = message.message.direction == MessageDirection.SEND

        ivAudio.setImageResource(
            when {
                // Sent messages use the white icon set, and the pause icon appears only while
                // PLAYING.
                snapshot.state == VoiceMessagePlayer.State.PLAYING && isSentMessage -> R.drawable.ic_voice_pause_white
                snapshot.state == VoiceMessagePlayer.State.PLAYING -> R.drawable.ic_voice_pause
                isSentMessage -> R.drawable.ic_voice_play_white
                else -> R.drawable.ic_voice_play
            }
        )

        progressBar.visibility = if (isActive) View.VISIBLE else View.GONE
        // Progress is in thousandths of the duration. For example, 750 ms of 3000 ms gives 250. It
        // stays 0 while the player reports no duration.
        progressBar.progress = if (snapshot.durationMs > 0) {
            ((snapshot.positionMs * 1000L) / snapshot.durationMs).toInt().coerceIn(0, 1000)
        } else {
            0
        }
        // While active the text reads elapsed over total, such as "0:05 / 1:12". Otherwise it is
        // the seconds followed by a ″ mark, such as "12″".
        durationTextView.text = if (isActive) {
            "${formatClock(currentSeconds)} / ${formatClock(durationSeconds)}"
        } else {
            "${durationSeconds}″"
        }

        // Bubble widens 2dp per second up to 60s; at least 208dp while playing or paused
        contentLayout.updateLayoutParams<ViewGroup.LayoutParams> {
            // Worked widths: 1 s gives 96, 10 s gives 114, and 60 s or more gives 214. While
            // active, 10 s is raised to 208.
            val baseWidth = 96 + (durationSeconds.coerceAtMost(60) - 1) * 2
            width = Res.dp2px(if (isActive) baseWidth.coerceAtLeast(208) else baseWidth)
        }
    }

    /**
     * Minutes are not capped, so 125 seconds gives "2:05". Seconds are always padded to two
     * digits.
     */
    private fun formatClock(totalSeconds: Int): String {
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%d:%02d", minutes, seconds)
    }

    /**
     * The caller treats any negative result as not found.
     */
    private fun findMessagePosition(messageId: Long): Int {
        return adapter.getItemPosition(messageId)
    }
}
