/*
 * Shows a shared contact card with the contact's name, account line and round avatar. Tapping the
 * card opens the user details screen. The click listener is set once, so it reads the card stored
 * by the latest bind. That card is turned into a UserBean built from the default bean with the
 * card's fields filled in.
 */
package cc.branelin.chat.uikit.conversation.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cc.branelin.chat.client.data.ContactCardContent
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.annatation.MessageContentType
import cc.branelin.chat.uikit.comm.user.UserDetailsActivity
import cc.branelin.chat.uikit.conversation.BaseConversationFragment
import cc.branelin.chat.uikit.conversation.adapter.ConversationMessageAdapter
import cc.branelin.chat.uikit.conversation.adapter.UiMessage
import com.bumptech.glide.Glide

@MessageContentType(ContactCardContent::class)
class ContactCardMessageContentViewHolder(
    fragment: BaseConversationFragment,
    adapter: ConversationMessageAdapter,
    itemView: View,
) : NormalMessageContentViewHolder(fragment, adapter, itemView) {

    private val card = itemView.findViewById<View>(R.id.contactCardLayout)
    private val avatar = itemView.findViewById<ImageView>(R.id.contactCardAvatar)
    private val name = itemView.findViewById<TextView>(R.id.contactCardName)
    private val account = itemView.findViewById<TextView>(R.id.contactCardAccount)
    /**
     * Null until the first bind with card content, so until then a tap does nothing.
     */
    private var content: ContactCardContent? = null

    init {
        card.setOnLongClickListener { onLongClick(it) }
        card.setOnClickListener {
            content?.let { contact ->
                UserDetailsActivity.open(fragment.requireContext(), contact.toUserBean())
            }
        }
    }

    override fun onBind(message: UiMessage) {
        // Other content types return here, so the views and the stored card from the previous bind
        // stay as they were.
        val contact = message.message.content as? ContactCardContent ?: return
        content = contact

        name.text = contact.displayName
        // A non-blank code is shown after a fixed prefix. A null or blank code shows a prompt text
        // instead.
        account.text = contact.inviterCode
            ?.takeIf { it.isNotBlank() }
            ?.let { "长勺号  $it" }
            ?: "点击查看个人资料"

        // The default avatar serves as both the placeholder while loading and the image on
        // failure.
        Glide.with(fragment)
            .load(contact.avatarUrl)
            .circleCrop()
            .placeholder(com.branelin.base.R.mipmap.ic_user_avatar_default)
            .error(com.branelin.base.R.mipmap.ic_user_avatar_default)
            .into(avatar)

        card.contentDescription = "${contact.displayName}的个人名片，点击查看资料"
    }

    /**
     * Every field not set here keeps its value from UserBean.DEFAULT. The avatar URL fills both
     * the full image and the thumbnail.
     */
    private fun ContactCardContent.toUserBean(): UserBean {
        return UserBean.DEFAULT.copy(
            id = userId,
            nickName = displayName,
            inviterCode = inviterCode,
            headImage = avatarUrl,
            headImageThumb = avatarUrl,
            signature = signature,
        )
    }
}
