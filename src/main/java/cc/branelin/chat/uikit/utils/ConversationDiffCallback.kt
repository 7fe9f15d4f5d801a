/*
 * Tells a RecyclerView's DiffUtil how to match ConversationBean rows between list versions: two
 * rows are the same item when their ids match, and a matched row is rebound only when one of its
 * displayed fields differs.
 */
package cc.branelin.chat.uikit.utils

import androidx.recyclerview.widget.DiffUtil
import cc.branelin.chat.client.data.bean.ConversationBean

object ConversationDiffCallback : DiffUtil.ItemCallback<ConversationBean>() {
    override fun areItemsTheSame(oldItem: ConversationBean, newItem: ConversationBean): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * A false result makes DiffUtil rebind the row; when both lastMessage values are null, the
     * content check counts as equal.
     */
    override fun areContentsTheSame(oldItem: ConversationBean, newItem: ConversationBean): Boolean {
        // ✅ 比较所有影响 UI 展示的字段
        return oldItem.id == newItem.id &&
               oldItem.name == newItem.name &&
               oldItem.headImage == newItem.headImage &&
               oldItem.headImageThumb == newItem.headImageThumb &&
               oldItem.lastMessage?.content == newItem.lastMessage?.content &&
               oldItem.isPinned == newItem.isPinned &&
               oldItem.isHidden == newItem.isHidden &&
               oldItem.conversationType == newItem.conversationType
    }
}
