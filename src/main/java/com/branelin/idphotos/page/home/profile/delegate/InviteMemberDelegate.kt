/*
 * Draws the UiInviteMemberBean entries of a mixed InviteMemberListItem list as rows for an
 * AdapterDelegate-based RecyclerView adapter. The adapter calls isForViewType for each position to
 * choose this delegate, then onCreateViewHolder to inflate invite_member_item and onBindViewHolder
 * to fill it. The ViewHolder shows the user's name and avatar and passes row clicks to the onClick
 * lambda given to the constructor.
 */
package com.branelin.idphotos.page.home.profile.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branelin.base.ext.loadUserAvatar
import com.branelin.idphotos.R
import com.branelin.idphotos.page.home.profile.InviteMemberListItem
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

class InviteMemberDelegate(private val onClick: (InviteMemberListItem.UiInviteMemberBean) -> Unit) :
    AdapterDelegate<List<InviteMemberListItem>>() {

    override fun isForViewType(items: List<InviteMemberListItem>, position: Int): Boolean {
        return items[position] is InviteMemberListItem.UiInviteMemberBean
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.invite_member_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        items: List<InviteMemberListItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        // The cast holds because the adapter binds here only where isForViewType returned true.
        // Payloads are ignored, so each bind redraws the whole row.
        val uiBean = items[position] as InviteMemberListItem.UiInviteMemberBean
        (holder as ViewHolder).bind(uiBean)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarIV: ImageView = itemView.findViewById(R.id.invite_member_avatar)
        private val nameTV: TextView = itemView.findViewById(R.id.invite_member_name)

        fun bind(uiBean: InviteMemberListItem.UiInviteMemberBean) {
            nameTV.text = uiBean.user.name
            // The listener is set again on every bind, so a recycled row reports the item it now
            // shows.
            itemView.setOnClickListener {
                onClick.invoke(uiBean)
            }
            avatarIV.loadUserAvatar(uiBean.user.avatarUrl)
        }
    }
}
