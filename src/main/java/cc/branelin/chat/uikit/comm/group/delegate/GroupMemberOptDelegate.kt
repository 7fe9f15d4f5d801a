/*
 * Renders action entries, each an icon with a tap handler, in the same mixed group-member list as
 * the member delegates. The adapter sends a position here when isForViewType sees a
 * UiGroupMemberOpt. The holder then shows that item's icon and reports taps through onClick.
 */
package cc.branelin.chat.uikit.comm.group.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.comm.group.GroupDetailActivity
import cc.branelin.chat.uikit.comm.group.GroupMemberListItem
import cc.branelin.chat.uikit.comm.group.GroupMemberListItem.UiGroupMemberOpt

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

class GroupMemberOptDelegate(private val activity: GroupDetailActivity,private val onClick:(UiGroupMemberOpt)->Unit) :
    AdapterDelegate<List<GroupMemberListItem>>() {

    /**
     * The type check and the cast in onBindViewHolder both name UiGroupMemberOpt, so they must
     * change together.
     */
    override fun isForViewType(items: List<GroupMemberListItem>, position: Int): Boolean {
        return items[position] is GroupMemberListItem.UiGroupMemberOpt
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.group_member_opt_item, parent, false)
        )
    }

    override fun onBindViewHolder(
        items: List<GroupMemberListItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        val itemBean = items[position] as UiGroupMemberOpt
        (holder as ViewHolder).bind(itemBean)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val optIV: ImageView = itemView.findViewById(R.id.group_member_opt)
        fun bind(itemBean: UiGroupMemberOpt) {
            // The icon field is used as a drawable resource id.
            optIV.setImageResource(itemBean.icon)
            // The listener is set again on each bind, so a recycled holder reports the current
            // item and not the one it showed before.
            itemView.setOnClickListener { onClick(itemBean) }
        }
    }
}
