/*
 * Tells DiffUtil how to match UiConversation rows, working entirely on each item's reality field.
 * Two items are the same when their ids match, and a matched item is rebound only when its name,
 * avatar, last message text, pin, hidden flag or type differs.
 */
package cc.branelin.chat.uikit.utils

import androidx.recyclerview.widget.DiffUtil
import cc.branelin.chat.uikit.converations.model.UiConversation

object UiConversationDiffCallback : DiffUtil.ItemCallback<UiConversation>() {
    override fun areItemsTheSame(oldItem: UiConversation, newItem: UiConversation): Boolean {
        // Identity rests on the id alone, so a conversation whose other fields changed is updated
        // in place rather than removed and reinserted.
        return oldItem.reality.id == newItem.reality.id
    }

    override fun areContentsTheSame(
        oldItem: UiConversation,
        newItem: UiConversation
    ): Boolean {
        // ✅ 比较所有影响 UI 展示的字段
        return oldItem.reality.id == newItem.reality.id &&
               oldItem.reality.name == newItem.reality.name &&
               oldItem.reality.headImage == newItem.reality.headImage &&
               oldItem.reality.headImageThumb == newItem.reality.headImageThumb &&
               oldItem.reality.lastMessage?.content == newItem.reality.lastMessage?.content &&
               oldItem.reality.isPinned == newItem.reality.isPinned &&
               oldItem.reality.isHidden == newItem.reality.isHidden &&
               oldItem.reality.conversationType == newItem.reality.conversationType
    }
}
