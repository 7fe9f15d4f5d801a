/*
 * Fallback holder for message content this client cannot render. onBind shows a fixed underlined
 * notice, and tapping the text starts an update check through the hosting activity.
 */
package cc.branelin.chat.uikit.conversation.viewholder

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView

import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.conversation.BaseConversationFragment
import cc.branelin.chat.uikit.conversation.adapter.ConversationMessageAdapter
import cc.branelin.chat.uikit.conversation.adapter.UiMessage

import com.branelin.base.architecture.BaseActivity
import com.branelin.base.config.AppEventHelper

class UnkownMessageContentViewHolder(fragment: BaseConversationFragment, adapter: ConversationMessageAdapter, itemView: View) : NormalMessageContentViewHolder(fragment, adapter, itemView) {
    private val contentTextView: TextView = itemView.findViewById(R.id.contentTextView)
    init {
        contentTextView.setOnClickListener {
            // Does nothing once the fragment is detached from its activity; otherwise the activity
            // is cast to BaseActivity and the check runs with false.
            fragment.activity?.let { activity ->
                AppEventHelper.doAppCheckUpdate(activity as BaseActivity, false)
            }
        }
    }

    override fun onBind(message: UiMessage) {
        val primaryText = "暂不支持此消息，请升级最新版本!"
        val content = SpannableString(primaryText)
        // The underline spans the whole notice.
        content.setSpan(UnderlineSpan(), 0, primaryText.length, 0)
        contentTextView.text = content
    }

}
