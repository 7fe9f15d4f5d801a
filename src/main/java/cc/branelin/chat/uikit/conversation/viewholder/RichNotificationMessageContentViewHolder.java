/*
 * Holder for rich notification messages. Its constructor looks up a title TextView and a
 * description TextView in the item view once, then leaves all per-message binding to the inherited
 * onBind. Because the lookups happen only in the constructor, a recycled row keeps the same view
 * references.
 */
package cc.branelin.chat.uikit.conversation.viewholder;

import android.view.View;
import android.widget.TextView;

import cc.branelin.chat.uikit.R;
import cc.branelin.chat.uikit.conversation.BaseConversationFragment;
import cc.branelin.chat.uikit.conversation.adapter.ConversationMessageAdapter;
import cc.branelin.chat.uikit.conversation.adapter.UiMessage;

public class RichNotificationMessageContentViewHolder extends NotificationMessageContentViewHolder {

    TextView titleTextView;
    TextView descTextView;

    public RichNotificationMessageContentViewHolder(BaseConversationFragment fragment, ConversationMessageAdapter adapter, View itemView) {
        super(fragment, adapter, itemView);
        bindViews(itemView);
        bindEvents(itemView);
    }

    private void bindEvents(View itemView) {
        itemView.findViewById(R.id.richNotificationContentItemView);
    }

    private void bindViews(View itemView) {
        // Both ids must exist in the inflated item layout; findViewById returns null for a missing
        // id and the field then stays null.
        titleTextView = itemView.findViewById(R.id.titleTextView);
        descTextView = itemView.findViewById(R.id.descTextView);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        super.onBind(message, position);
    }
}
