/*
 * Decides row identity for the invite-member list differ: member rows match on their user, option
 * rows on their icon, and rows of different kinds never match. Content comparison relies on data
 * class equality of all fields.
 */
package com.branelin.idphotos.page.home.profile

import androidx.recyclerview.widget.DiffUtil

object InviteMemberItemDiffCallback : DiffUtil.ItemCallback<InviteMemberListItem>() {

    override fun areItemsTheSame(
        oldItem: InviteMemberListItem,
        newItem: InviteMemberListItem
    ): Boolean {
        if (oldItem is InviteMemberListItem.UiInviteMemberBean
            && newItem is InviteMemberListItem.UiInviteMemberBean
        ) {
            return oldItem.user == newItem.user
        }

        if (oldItem is InviteMemberListItem.UiInviteMemberOpt
            && newItem is InviteMemberListItem.UiInviteMemberOpt
        ) {
            return oldItem.icon == newItem.icon
        }
        return false
    }

    override fun areContentsTheSame(
        oldItem: InviteMemberListItem,
        newItem: InviteMemberListItem
    ): Boolean {
        return oldItem == newItem
    }

}
