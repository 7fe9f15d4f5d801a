/*
 * Renders a file message row. At bind it widens the file card to the screen width minus a fixed
 * margin and shows the file name and formatted size. It also picks a transfer badge from the
 * content's transfer mode or instant-upload flag. Click and long-click on the content frame are
 * wired once in init. Transfer progress arrives separately through updateProgress, which shows or
 * hides a FileProgressView.
 */
package cc.branelin.chat.uikit.conversation.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cc.branelin.chat.client.data.FileContent
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.annatation.MessageContentType
import cc.branelin.chat.uikit.conversation.BaseConversationFragment
import cc.branelin.chat.uikit.conversation.adapter.ConversationMessageAdapter
import cc.branelin.chat.uikit.conversation.adapter.UiMessage
import cc.branelin.chat.uikit.widget.FileProgressView

import com.branelin.base.architecture.utils.Res
import com.branelin.comm.FileUtil

@MessageContentType(value = [FileContent::class])
class FileMessageContentViewHolder(
    fragment: BaseConversationFragment,
    adapter: ConversationMessageAdapter,
    itemView: View
) : NormalMessageContentViewHolder(fragment, adapter, itemView) {

    val progressView: FileProgressView
    private val rootView: ViewGroup
    private val fileNameView: TextView
    private val fileSizeView: TextView
    private val transferBadgeView: TextView

    init {
        rootView = itemView.findViewById(R.id.file_message_root)
        fileNameView = itemView.findViewById(R.id.tv_file_name)
        fileSizeView = itemView.findViewById(R.id.tv_file_size)
        transferBadgeView = itemView.findViewById(R.id.tv_transfer_badge)
        progressView = itemView.findViewById(R.id.file_progress)
        // The lambda reads mMessage when the click happens, so the preview gets whatever message
        // was last bound. Before any bind, mMessage is still null.
        contentFrameLayout.setOnClickListener { view -> fragment.previewFileMessage(mMessage, view) }
        contentFrameLayout.setOnLongClickListener { view -> onLongClick(view) }
    }


    override fun onBind(message: UiMessage) {
        // Returns early when the fragment has no context or the content is not a FileContent, and
        // then leaves the views as the previous bind set them.
        val context = fragment.context ?: return
        val content = message.message.content
        if (content !is FileContent) return

        context.resources?.displayMetrics?.let { displayMetrics ->
            val width = displayMetrics.widthPixels - Res.dp2px(FILE_MESSAGE_WIDTH_MARGIN_DP)
            val layoutParams = rootView.layoutParams
            layoutParams.width = width
            rootView.layoutParams = layoutParams
            rootView.requestLayout()
        }

        fileNameView.text = content.name
        fileSizeView.text = FileUtil.getUnitsFileSize(content.size)
        // LOCAL_P2P takes precedence over instantUpload. When neither applies, the badge is GONE,
        // so no label from a previously bound message remains visible.
        if (content.transferMode == "LOCAL_P2P") {
            transferBadgeView.text = "局域网"
            transferBadgeView.visibility = View.VISIBLE
        } else if (content.instantUpload) {
            transferBadgeView.text = "⚡"
            transferBadgeView.visibility = View.VISIBLE
        } else {
            transferBadgeView.visibility = View.GONE
        }

    }

    override fun updateProgress(progressType: Int, progress: Float) {
        // Uses exact float comparison, so only precisely 0 or 100 hides the view. A value of 99.9,
        // for example, keeps it visible.
        if (progress == 0f || progress == 100f) {
            progressView.visibility = View.GONE
        } else {
            progressView.visibility = View.VISIBLE
            // Map the progress type to the progress view's display mode; unknown types are ignored
            val mode = when (progressType) {
                0 -> 1
                1 -> 0
                2 -> 2
                else -> return
            }
            progressView.setProgressAndMode(progress, mode)
        }
    }

    companion object {
        private const val FILE_MESSAGE_WIDTH_MARGIN_DP = 144
    }

}
