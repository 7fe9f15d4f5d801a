/*
 * Binds conversation rows for the list page and the search page, diffing submitted lists with
 * UiConversationDiffCallback. Unread counts are not part of the items; setUnread holds them in a
 * separate map that each row reads at bind time through a key derived from the conversation. A row
 * also gets a pinned background, a tap that opens the conversation, and a long press passed to the
 * optional callback.
 */
package cc.branelin.chat.uikit.converations

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import cc.branelin.chat.client.data.ConversationType
import cc.branelin.chat.client.data.bean.ConversationBean
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.converations.model.UiConversation
import cc.branelin.chat.uikit.conversation.ConversationActivity
import cc.branelin.chat.uikit.data.toConversationBrief
import cc.branelin.chat.uikit.databinding.AdapterConversationListItemDatabindingBinding
import cc.branelin.chat.uikit.utils.UiConversationDiffCallback

/** Rows of conversations (the list page and the search page); a tap opens the conversation. */
internal class ConversationListAdapter(
    private val state: ConversationListState,
    private val onLongClick: ((View, ConversationBean) -> Unit)? = null,
) : ListAdapter<UiConversation, ConversationListAdapter.Holder>(UiConversationDiffCallback) {
    /** Unread counts by conversation key: a group id, or the negated friend id of a private chat. */
    private var unread: Map<Long, Int> = emptyMap()

    fun setUnread(counts: Map<Long, Int>) {
        unread = counts
        // Diffing never sees unread changes, so every row is rebound to show the new counts.
        notifyItemRangeChanged(0, itemCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(AdapterConversationListItemDatabindingBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        val conversation = item.reality
        holder.binding.conversation = item
        holder.binding.viewModel = state
        // Applies the data binding now, so the manual view changes below act on an up-to-date row.
        holder.binding.executePendingBindings()
        // Group rows use the group id; other rows use the negated friend id, so a chat with user
        // 42 looks up -42 and stays apart from group 42.
        val key = when (conversation.conversationType) {
            ConversationType.GROUP -> conversation.group?.groupId
            else -> conversation.user?.userId?.let { -it }
        }
        // A missing key or a missing map entry counts as 0, and 0 hides the badge.
        val count = key?.let { unread[it] } ?: 0
        holder.binding.privateUnread.isVisible = count > 0
        // Counts above 99 are capped on the badge; 150 shows as "99+".
        holder.binding.privateUnread.text = if (count > 99) "99+" else count.toString()
        holder.binding.conversationsItemRootLayout.setBackgroundResource(
            if (conversation.isTop()) R.color.primary_item_stick_top_color else R.color.transparent
        )
        holder.itemView.setOnClickListener { ConversationActivity.open(it.context, conversation.toConversationBrief()) }
        // Returns true only when a callback was supplied, so on the search page, which passes
        // none, the long press is not consumed.
        holder.itemView.setOnLongClickListener { view -> onLongClick?.let { it(view, conversation) } != null }
    }

    class Holder(val binding: AdapterConversationListItemDatabindingBinding) : RecyclerView.ViewHolder(binding.root)
}
