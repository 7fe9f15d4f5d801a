/*
 * Draws the UiInviteMemberOpt entries of the same InviteMemberListItem list. It reuses the
 * invite_member_item layout of member rows but shows the option's title and icon in place of user
 * data. isForViewType picks the entries, onCreateViewHolder inflates the row and onBindViewHolder
 * fills it. Row clicks go to the onClick lambda given to the constructor.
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

class InviteMemberOptDelegate(private val onClick: (InviteMemberListItem.UiInviteMemberOpt) -> Unit) :
    AdapterDelegate<List<InviteMemberListItem>>() {

    override fun isForViewType(items: List<InviteMemberListItem>, position: Int): Boolean {
        return items[position] is InviteMemberListItem.UiInviteMemberOpt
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
        // The cast is safe only because isForViewType matched this position. Payloads are ignored,
        // so each bind redraws the whole row.
        val uiBean = items[position] as InviteMemberListItem.UiInviteMemberOpt
        (holder as ViewHolder).bind(uiBean)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarIV: ImageView = itemView.findViewById(R.id.invite_member_avatar)
        private val nameTV: TextView = itemView.findViewById(R.id.invite_member_name)

        fun bind(uiBean: InviteMemberListItem.UiInviteMemberOpt) {
            nameTV.text = uiBean.title
            itemView.setOnClickListener {
                onClick.invoke(uiBean)
            }
            // The icon goes through the same avatar loader that member rows use.
            avatarIV.loadUserAvatar(uiBean.icon)
        }
    }
}
