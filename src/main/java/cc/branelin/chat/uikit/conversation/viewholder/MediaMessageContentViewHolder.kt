/*
 * Base for holders whose content opens as media. previewMedia opens the fragment's media preview
 * for the message bound at click time. onBind(message) does nothing, and loadMedia hands the image
 * path to RatioImageView.loadImage.
 */
package cc.branelin.chat.uikit.conversation.viewholder

import android.graphics.Bitmap
import android.view.View

import cc.branelin.chat.uikit.conversation.BaseConversationFragment
import cc.branelin.chat.uikit.conversation.adapter.ConversationMessageAdapter
import cc.branelin.chat.uikit.conversation.adapter.UiMessage
import cc.branelin.chat.uikit.widget.RatioImageView

abstract class MediaMessageContentViewHolder(
    fragment: BaseConversationFragment,
    adapter: ConversationMessageAdapter,
    itemView: View
) : NormalMessageContentViewHolder(fragment, adapter, itemView) {
    protected fun previewMedia(view: View) {
        fragment.previewMediaMessage(mMessage, view)
    }

    override fun onBind(message: UiMessage) {}

    fun loadMedia(thumbnail: Bitmap?, imagePath: String?, imageView: RatioImageView) {
        imageView.loadImage(imagePath)
    }

}
