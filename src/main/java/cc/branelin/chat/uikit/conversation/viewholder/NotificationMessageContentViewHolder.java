/*
 * Abstract base for notification-style message holders. It passes the fragment, adapter and item
 * view straight to MessageContentViewHolder and adds no members, so subclasses supply all binding.
 */
package cc.branelin.chat.uikit.conversation.viewholder;

import android.view.View;

import cc.branelin.chat.uikit.conversation.BaseConversationFragment;
import cc.branelin.chat.uikit.conversation.adapter.ConversationMessageAdapter;

public abstract class NotificationMessageContentViewHolder extends MessageContentViewHolder {

    public NotificationMessageContentViewHolder(BaseConversationFragment fragment, ConversationMessageAdapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }
}
