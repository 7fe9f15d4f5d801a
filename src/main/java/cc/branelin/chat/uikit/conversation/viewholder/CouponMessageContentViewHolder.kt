/*
 * Shows a coupon message with its text and image loaded through Glide. Tapping it opens a web page
 * whose address the application builds from the coupon's detail URL.
 */
package cc.branelin.chat.uikit.conversation.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cc.branelin.chat.client.data.CouponContent
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.annatation.MessageContentType
import cc.branelin.chat.uikit.conversation.BaseConversationFragment
import cc.branelin.chat.uikit.conversation.adapter.ConversationMessageAdapter
import cc.branelin.chat.uikit.conversation.adapter.UiMessage
import com.bumptech.glide.Glide
import com.branelin.base.BaseApplication
import com.branelin.web.CommWebActivity

@MessageContentType(CouponContent::class)
class CouponMessageContentViewHolder(fragment: BaseConversationFragment, adapter: ConversationMessageAdapter, itemView: View) :
    MediaMessageContentViewHolder(fragment, adapter, itemView) {

    private val iconIV = itemView.findViewById<ImageView>(R.id.couponIconIV)
    private val nameTV = itemView.findViewById<TextView>(R.id.couponNameTV)
    private val contentLayout = itemView.findViewById<View>(R.id.couponContentLayout)

    init {
        contentLayout.setOnLongClickListener {
            this@CouponMessageContentViewHolder.onLongClick(it)
        }
    }

    override fun onBind(message: UiMessage) {
        super.onBind(message)
        // A message whose content is not CouponContent makes this cast throw.
        val content = message.message.content as CouponContent
        nameTV.text = content.couponContent
        Glide.with(fragment).load(content.couponImageUrl).into(iconIV)
        // The listener is set again on each bind so it opens the current coupon. A tap made while
        // the fragment has no activity is ignored.
        contentLayout.setOnClickListener {
            CommWebActivity.open(fragment.activity?:return@setOnClickListener, BaseApplication.mInstance.getAppWebUrl(content.detailUrl))
        }
    }
}
