/*
 * Shows an image message as a thumbnail whose size is capped by the screen. Taps go to the media
 * preview and long presses go to the shared long-click handling. At bind it loads the thumbnail
 * URL through loadMedia, and updateProgress draws transfer progress on a CircularProgressBar.
 */
package cc.branelin.chat.uikit.conversation.viewholder

import android.view.View

import cc.branelin.chat.client.data.ImageContent
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.annatation.MessageContentType
import cc.branelin.chat.uikit.conversation.BaseConversationFragment
import cc.branelin.chat.uikit.conversation.adapter.ConversationMessageAdapter
import cc.branelin.chat.uikit.conversation.adapter.UiMessage
import cc.branelin.chat.uikit.widget.CircularProgressBar
import cc.branelin.chat.uikit.widget.RatioImageView

import com.branelin.base.architecture.utils.Res

@MessageContentType(value = [ImageContent::class])
class ImageMessageContentViewHolder(
    fragment: BaseConversationFragment,
    adapter: ConversationMessageAdapter,
    itemView: View
) : MediaMessageContentViewHolder(fragment, adapter, itemView) {
    private var imageView: RatioImageView
    private val progressBar: CircularProgressBar

    init {
        imageView = itemView.findViewById(R.id.imageView)
        progressBar = itemView.findViewById(R.id.progressBar)
        contentFrameLayout.setOnClickListener { v: View -> previewMedia(v) }
        // This runs after the base class init, so this listener replaces the one registered there
        // on the same view. Both listeners end in onLongClick.
        contentFrameLayout.setOnLongClickListener { view -> onLongClick(view) }
    }

    override fun onBind(message: UiMessage) {
        super.onBind(message)
        fragment.context?.let {
            it.resources?.displayMetrics?.let {
                val width = it.widthPixels
                val height = it.heightPixels
                // Caps the image at the screen width minus 144 dp and a third of the screen
                // height. For example, 1080x2340 px with dp2px(144) = 432 gives a cap of 648x780.
                imageView.setMaxSize(width - Res.dp2px(144), height / 3)
            }
        }
        // Expects ImageContent, matching the content type in the annotation; any other content
        // makes this cast throw ClassCastException.
        val content = message.message.content as ImageContent
        loadMedia(null, content.thumbUrl, imageView)
    }

    override fun updateProgress(progressType: Int, progress: Float) {
        if (progress == 0f || progress == 100f) {
            progressBar.visibility = View.GONE
        } else {
            progressBar.visibility = View.VISIBLE
            // Map the progress type to the progress bar's display mode; unknown types are ignored
            val mode = when (progressType) {
                // Types 0, 1 and 2 map to bar modes 1, 2 and 3. This differs from
                // FileMessageContentViewHolder, where type 1 maps to mode 0.
                0 -> 1
                1 -> 2
                2 -> 3
                else -> return
            }
            progressBar.setProgressAndMode(progress, mode)
        }
    }
}
