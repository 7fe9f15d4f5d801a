/*
 * Binds a service notice message into its chat row: the service icon, name and title, a vertical
 * list of key and value rows built from the notice's content map, and an optional link. On every
 * bind, onBind runs the parent binding first and then rebuilds all of these views, so state left
 * from a previous message is replaced. The link target is normally the notice's own jumpUrl, but
 * two title prefixes force a fixed path. When the target is empty, the link row is hidden and the
 * whole item stops reacting to clicks. Both click paths share one listener that opens the URL in a
 * web activity.
 */
package cc.branelin.chat.uikit.conversation.viewholder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cc.branelin.chat.client.data.ServiceNoticeContent
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.annatation.MessageContentType
import cc.branelin.chat.uikit.conversation.BaseConversationFragment
import cc.branelin.chat.uikit.conversation.adapter.ConversationMessageAdapter
import cc.branelin.chat.uikit.conversation.adapter.UiMessage

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.branelin.base.BaseApplication
import com.branelin.web.CommWebActivity

/**
 * Registers this holder for ServiceNoticeContent, which is what makes the unchecked cast in
 * bindNotificationContent hold.
 */
@MessageContentType(value = [ServiceNoticeContent::class])
class ServiceNoticeMessageContentViewHolder(
    fragment: BaseConversationFragment,
    adapter: ConversationMessageAdapter,
    itemView: View
) : NotificationMessageContentViewHolder(fragment, adapter, itemView) {

    private val iconIV: ImageView = itemView.findViewById(R.id.serviceNotifyIconIV)
    private val titleTV: TextView = itemView.findViewById(R.id.serviceNotifyTitleTV)
    private val nameTV: TextView = itemView.findViewById(R.id.serviceNotifyNameTV)
    private val contentLayout: View = itemView.findViewById(R.id.serviceNotifyContentLayout)
    private val linkLayout:View = itemView.findViewById(R.id.serviceNotifyLink)

    init {
        // Long presses on the content area go to the inherited onLongClick, the same handler the
        // rest of the item uses.
        contentLayout.setOnLongClickListener(View.OnLongClickListener(this::onLongClick))
    }

    override fun onBind(message: UiMessage,  position: Int) {
        super.onBind(message, position)
        bindNotificationContent(message)
    }


    private fun bindNotificationContent(message: UiMessage) {
        val content = message.message.content
        // A hard cast, so any other content type would throw a ClassCastException here.
        val serviceNoticeContent = content as ServiceNoticeContent
        // The prefix match is case-sensitive, and a match replaces whatever jumpUrl the notice
        // carries with the fixed identity path.
        val jumpUrl = if (serviceNoticeContent.title.startsWith("个人小店实名认证", ignoreCase = false)
            || serviceNoticeContent.title.startsWith("用户实名认证", ignoreCase = false)
        ) {
            "/seller/identity"
        } else {
            serviceNoticeContent.jumpUrl
        }
        nameTV.setText(serviceNoticeContent.serviceName)
        titleTV.setText(serviceNoticeContent.title)
        Glide.with(fragment)
            .load(serviceNoticeContent.serviceIcon)
            .transform(CircleCrop())
            .into(iconIV)

        // The content area must be a LinearLayout in the layout file, or this cast throws.
        inflateContentMapViewsWithLayout(itemView.context,contentLayout as LinearLayout,serviceNoticeContent.content)

        // TextUtils.isEmpty treats null and "" alike, so both hide the link row.
        linkLayout.visibility = if(TextUtils.isEmpty(jumpUrl)) View.GONE else View.VISIBLE
        val linkClick = View.OnClickListener {
            val activity = fragment.activity
            if (activity != null) {
                // A detached fragment has no activity, so the click is silently dropped instead of
                // crashing.
                CommWebActivity.open(activity, BaseApplication.mInstance.getAppWebUrl(jumpUrl))
            }
        }

        // The listener is set even when the row is hidden; the row just cannot be tapped while it
        // is GONE.
        linkLayout.setOnClickListener(linkClick)
        // Setting null on every bind without a URL clears a listener left by an earlier message
        // that had one.
        itemView.setOnClickListener(if(TextUtils.isEmpty(jumpUrl)) null else linkClick)
    }

    /**
     * Adds one row per map entry in the map's iteration order; an empty map leaves the area blank.
     */
    fun inflateContentMapViewsWithLayout(
        context: Context,
        parentLayout: LinearLayout,
        contentMap: Map<String,String>
    ) {
        // Without this, each rebind would append another full set of rows below the old ones.
        parentLayout.removeAllViews() // 清空已有视图

        // Each row is inflated against the parent with attachToRoot false, so its layout params
        // fit a LinearLayout child, and it is then added explicitly.
        val inflater = LayoutInflater.from(context)

        // 遍历 Map，为每一对 key-value 生成对应的视图
        contentMap.forEach { (key, value) ->
            // Inflate 包含单个 Key 和 Value 的布局
            val contentItemView = inflater
                .inflate(R.layout.conversation_item_service_notice_content, parentLayout as ViewGroup, false)

            // 找到布局中的 TextView
            val keyTextView: TextView = contentItemView.findViewById(R.id.serviceNotifyContentKey)
            val valueTextView: TextView = contentItemView.findViewById(R.id.serviceNotifyContentValue)

            // 设置 Key 和 Value 文本
            keyTextView.text = key
            valueTextView.text = value

            // 将生成的 View 添加到父布局中
            parentLayout.addView(contentItemView)
        }
    }
}
