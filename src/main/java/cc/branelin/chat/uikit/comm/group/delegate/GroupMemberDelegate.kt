/*
 * Renders the brief member entries of a mixed group-member list inside an adapter-delegates
 * RecyclerView adapter. The adapter asks isForViewType which delegate owns a position, then
 * inflates the member layout through onCreateViewHolder. It fills the row in onBindViewHolder
 * through ViewHolder.bind, which passes taps to the supplied onClick callback.
 */
package cc.branelin.chat.uikit.comm.group.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.comm.group.GroupDetailActivity
import cc.branelin.chat.uikit.comm.group.GroupMemberListItem
import cc.branelin.chat.uikit.comm.group.GroupMemberListItem.UiGroupMemberBriefBean

import com.branelin.base.ext.loadUserAvatar
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

class GroupMemberDelegate(private val activity: GroupDetailActivity,private val onClick:(UiGroupMemberBriefBean)->Unit) :
    AdapterDelegate<List<GroupMemberListItem>>() {

    /**
     * Claims only UiGroupMemberBriefBean entries, so the cast in onBindViewHolder holds for every
     * position this delegate is asked to bind.
     */
    override fun isForViewType(items: List<GroupMemberListItem>, position: Int): Boolean {
        return items[position] is UiGroupMemberBriefBean
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.group_member_item, parent, false)
        )
    }

    override fun onBindViewHolder(
        items: List<GroupMemberListItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        val itemBean = items[position] as UiGroupMemberBriefBean
        (holder as ViewHolder).bind(itemBean)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarIV: ImageView = itemView.findViewById(R.id.group_member_avatar)
        private val ownerCrownIV: ImageView = itemView.findViewById(R.id.group_member_owner_crown)
        private val nikeNameTV: TextView = itemView.findViewById(R.id.group_member_name)

        /**
         * Each bind resets every view and the click listener, because a recycled holder still
         * carries the previous item's state.
         */
        fun bind(itemBean: UiGroupMemberBriefBean) {
            nikeNameTV.text = itemBean.groupMember.showNickName
            itemView.setOnClickListener {
                onClick(itemBean)
            }
            avatarIV.loadUserAvatar(itemBean.groupMember.headImage)
            // The crown is set to hidden for non-owners as well. Left untouched, a recycled owner
            // row would show it on another member.
            ownerCrownIV.isVisible = itemBean.isOwner
        }

    }

}
