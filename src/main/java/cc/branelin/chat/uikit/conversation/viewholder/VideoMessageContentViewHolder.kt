/*
 * Shows a video message as a size-capped thumbnail, with either a play icon or a circular progress
 * bar laid over it. onBind runs the base bind first, then sets the image's maximum size, then
 * loads only the thumbnail URL. Taps open the media preview and long presses use the shared
 * handler. updateProgress switches between the play icon and the progress bar.
 */
package cc.branelin.chat.uikit.conversation.viewholder

import android.view.View
import android.widget.ImageView

import cc.branelin.chat.client.data.VideoContent
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.annatation.MessageContentType
import cc.branelin.chat.uikit.conversation.BaseConversationFragment
import cc.branelin.chat.uikit.conversation.adapter.ConversationMessageAdapter
import cc.branelin.chat.uikit.conversation.adapter.UiMessage
import cc.branelin.chat.uikit.widget.CircularProgressBar
import cc.branelin.chat.uikit.widget.RatioImageView

import com.branelin.base.architecture.utils.Res

@MessageContentType(VideoContent::class)
class VideoMessageContentViewHolder(
    fragment: BaseConversationFragment,
    adapter: ConversationMessageAdapter,
    itemView: View
) : MediaMessageContentViewHolder(
    fragment,
    adapter,
    itemView
) {
    private val imageView: RatioImageView
    private val playImageView: ImageView
    private val progressBar: CircularProgressBar

    init {
        imageView = itemView.findViewById(R.id.imageView)
        playImageView = itemView.findViewById(R.id.playImageView)
        progressBar = itemView.findViewById(R.id.progressBar)
        contentFrameLayout.setOnClickListener { v -> previewMedia(v) }
        contentFrameLayout.setOnLongClickListener { v -> onLongClick(v) }
    }

    override fun onBind(message: UiMessage) {
        super.onBind(message)
        // The maximum size is the screen width minus 144dp by a third of the screen height; it is
        // skipped while the fragment has no context.
        fragment.context?.resources?.displayMetrics?.let {
            val width = it.widthPixels
            val height = it.heightPixels
            imageView.setMaxSize(width - Res.dp2px(144), height / 3)
        }

        // For non-video content the base bind still runs, but no thumbnail is loaded.
        val videoContent = message.message.content as? VideoContent ?: return

        loadMedia(null, videoContent.thumbUrl, imageView)
    }

    override fun updateProgress(progressType: Int, progress: Float) {
        // Exactly 0 or 100 counts as idle and shows the play icon; for example, 50 shows the bar.
        if (progress == 0f || progress == 100f) {
            progressBar.visibility = View.GONE
            playImageView.visibility = View.VISIBLE
        } else {
            playImageView.visibility = View.GONE
            // Visibility changes before the type is checked, so an unlisted type still shows the
            // bar with its previous progress.
            progressBar.visibility = View.VISIBLE
            // Progress types 0..2 map to progress bar modes 1..3; other types leave the bar untouched
            val mode = when (progressType) {
                0 -> 1
                1 -> 2
                2 -> 3
                else -> return
            }
            progressBar.setProgressAndMode(progress, mode)
        }
    }
}
