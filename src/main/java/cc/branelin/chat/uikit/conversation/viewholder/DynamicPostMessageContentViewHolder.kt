/*
 * Shows a shared post card with the author, a summary, a cover, the author's avatar and a play
 * marker. Missing text falls back to fixed labels, and the fallback summary depends on
 * postContentType. Missing image URLs clear the image and show a background drawable instead. The
 * card's description for accessibility is built from the text already set, and a tap sends an
 * ACTION_VIEW intent carrying the post id.
 */
package cc.branelin.chat.uikit.conversation.viewholder

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cc.branelin.chat.client.data.DynamicPostContent
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.annatation.MessageContentType
import cc.branelin.chat.uikit.conversation.BaseConversationFragment
import cc.branelin.chat.uikit.conversation.adapter.ConversationMessageAdapter
import cc.branelin.chat.uikit.conversation.adapter.UiMessage
import com.bumptech.glide.Glide

@MessageContentType(DynamicPostContent::class)
class DynamicPostMessageContentViewHolder(
    fragment: BaseConversationFragment,
    adapter: ConversationMessageAdapter,
    itemView: View,
) : NormalMessageContentViewHolder(fragment, adapter, itemView) {

    private val card = itemView.findViewById<View>(R.id.dynamicPostContentLayout)
    private val author = itemView.findViewById<TextView>(R.id.dynamicPostAuthor)
    private val summary = itemView.findViewById<TextView>(R.id.dynamicPostSummary)
    private val cover = itemView.findViewById<ImageView>(R.id.dynamicPostCover)
    private val avatar = itemView.findViewById<ImageView>(R.id.dynamicPostAvatar)
    private val play = itemView.findViewById<View>(R.id.dynamicPostPlay)

    init {
        card.setOnLongClickListener { onLongClick(it) }
    }

    override fun onBind(message: UiMessage) {
        // A message whose content is not DynamicPostContent makes this cast throw.
        val content = message.message.content as DynamicPostContent

        author.text = content.authorName
            ?.takeIf { it.isNotBlank() }
            ?: "长勺用户"
        summary.text = content.summary
            ?.takeIf { it.isNotBlank() }
            ?: if (content.postContentType == 3) "分享了一条视频时光" else "分享了一条时光"
        // Only postContentType 3 shows the play marker.
        play.visibility = if (content.postContentType == 3) View.VISIBLE else View.GONE

        content.coverUrl?.takeIf { it.isNotBlank() }?.let { url ->
            Glide.with(fragment)
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.bg_dynamic_post_cover)
                .error(R.drawable.bg_dynamic_post_cover)
                .into(cover)
        } ?: run {
            // Clearing cancels any pending load from an earlier bind, so a late result cannot land
            // in this recycled view. The background drawable then stands in for the cover.
            Glide.with(fragment).clear(cover)
            cover.setImageDrawable(null)
            cover.setBackgroundResource(R.drawable.bg_dynamic_post_cover)
        }

        content.authorAvatarUrl?.takeIf { it.isNotBlank() }?.let { url ->
            Glide.with(fragment)
                .load(url)
                .circleCrop()
                .placeholder(R.drawable.bg_dynamic_post_avatar)
                .error(R.drawable.bg_dynamic_post_avatar)
                .into(avatar)
        } ?: run {
            // Same clearing as the cover, so an earlier message's avatar cannot appear here.
            Glide.with(fragment).clear(avatar)
            avatar.setImageDrawable(null)
            avatar.setBackgroundResource(R.drawable.bg_dynamic_post_avatar)
        }

        // Reads back the displayed texts, so the fallback labels are included.
        card.contentDescription = "${author.text}的时光，${summary.text}，点击查看"
        card.setOnClickListener {
            val uri = Uri.Builder()
                .scheme("cszn")
                .authority("dynamic")
                .path("detail")
                .appendQueryParameter("postId", content.postId.toString())
                .build()
            fragment.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }
}
