/*
 * Renders plain-text system notices in the chat, such as recalls, group changes and call records,
 * as a single styled text line. Each bind first picks one of two looks: a risk-warning style for a
 * TipTextContent that reports itself as a warning, or the default centred bubble for everything
 * else. Every style property is set on both branches, so a reused view never keeps the other look.
 * Voice and video call records get a fixed label in front of their status text. The final text is
 * then handed to MoonUtils for display.
 */
package cc.branelin.chat.uikit.conversation.viewholder

import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cc.branelin.chat.client.data.BaseTextContent
import cc.branelin.chat.client.data.DissolveGroupContent
import cc.branelin.chat.client.data.InviteGroupContent
import cc.branelin.chat.client.data.KickGroupContent
import cc.branelin.chat.client.data.ModifyGroupNameContent
import cc.branelin.chat.client.data.ModifyGroupNoticeContent
import cc.branelin.chat.client.data.ModifyGroupRemarkNickNameContent
import cc.branelin.chat.client.data.QuitGroupContent
import cc.branelin.chat.client.data.RecallContent
import cc.branelin.chat.client.data.TipTextContent
import cc.branelin.chat.client.data.VideoCallHistoryContent
import cc.branelin.chat.client.data.VoiceCallHistoryContent
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.annatation.MessageContentType
import cc.branelin.chat.uikit.conversation.BaseConversationFragment
import cc.branelin.chat.uikit.conversation.adapter.ConversationMessageAdapter
import cc.branelin.chat.uikit.conversation.adapter.UiMessage

import com.branelin.lib.emoji.MoonUtils

/**
 * simple text notification message view holder
 *
 */
@MessageContentType(
    TipTextContent::class,
    RecallContent::class,
    ModifyGroupRemarkNickNameContent::class,
    ModifyGroupNameContent::class,
    ModifyGroupNoticeContent::class,
    InviteGroupContent::class,
    QuitGroupContent::class,
    KickGroupContent::class,
    DissolveGroupContent::class,
    VoiceCallHistoryContent::class,
    VideoCallHistoryContent::class,
)
class SimpleNotificationMessageContentViewHolder(
    fragment: BaseConversationFragment?,
    adapter: ConversationMessageAdapter?,
    itemView: View
) : NotificationMessageContentViewHolder(fragment, adapter, itemView) {

    private val notificationTextView = itemView.findViewById<TextView>(R.id.notificationTextView)
    /**
     * Captured once at construction, so the default branch can restore the original colors after a
     * warning bind recolored this same view.
     */
    private val defaultTextColors = notificationTextView.textColors

    override fun onBind(message: UiMessage, position: Int) {
        super.onBind(message, position)
        bindNotificationContent(message)
    }

    private fun bindNotificationContent(message: UiMessage) {
        // A non-text content returns early, so neither the style nor the text is touched.
        val tipTextContent = message.message.content as? BaseTextContent ?: return
        applyNotificationStyle(tipTextContent is TipTextContent && tipTextContent.isRiskWarning())
        // Only the two call-history types are relabelled; every other type shows its content
        // unchanged.
        val content = when (tipTextContent) {
            is VoiceCallHistoryContent -> formatCallHistory("语音通话", tipTextContent.content)
            is VideoCallHistoryContent -> formatCallHistory("视频通话", tipTextContent.content)
            else -> tipTextContent.content
        }

        // The text is applied by MoonUtils, using the fragment's context; this holder never calls
        // setText itself.
        MoonUtils.identifyFaceAndLinks(fragment.context, notificationTextView, content, 0)
    }

    private fun applyNotificationStyle(isRiskWarning: Boolean) {
        val context = itemView.context
        // dp rounds to whole pixels; for example, at density 2.75 the value 14 becomes 14 × 2.75 +
        // 0.5 = 39.0, so 39 px.
        val horizontalPadding = dp(if (isRiskWarning) 14 else 6)
        val verticalPadding = dp(if (isRiskWarning) 12 else 6)
        // Caps the bubble at screen width minus 48 dp; for example, a 1080 px screen at density 3
        // gives 1080 − 144 = 936 px.
        notificationTextView.maxWidth = context.resources.displayMetrics.widthPixels - dp(48)
        notificationTextView.gravity = if (isRiskWarning) Gravity.START else Gravity.CENTER
        notificationTextView.setPadding(
            horizontalPadding,
            verticalPadding,
            horizontalPadding,
            verticalPadding
        )
        notificationTextView.setBackgroundResource(
            if (isRiskWarning) R.drawable.bg_chat_risk_warning else R.drawable.shape_notification_bg
        )
        if (isRiskWarning) {
            notificationTextView.setTextColor(ContextCompat.getColor(context, R.color.chat_risk_warning_text))
        } else {
            notificationTextView.setTextColor(defaultTextColors)
        }
        // Only the warning gets a spoken description; null lets accessibility read the text
        // itself.
        notificationTextView.contentDescription = if (isRiskWarning) "安全提醒" else null
    }

    private fun dp(value: Int): Int {
        return (value * itemView.resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun formatCallHistory(type: String, status: String): String {
        // Blank parts are dropped before joining, so an empty status yields just the label with no
        // trailing space, and two non-blank parts are joined by one space.
        return listOf(type, status).filter { it.isNotBlank() }.joinToString(" ")
    }

}
