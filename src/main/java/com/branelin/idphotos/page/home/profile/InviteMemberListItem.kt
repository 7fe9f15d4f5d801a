/*
 * Two row kinds for the invite-member list: a member wrapping a profile user, and an option with a
 * title and icon.
 */
package com.branelin.idphotos.page.home.profile

import com.branelin.idphotos.repository.response.ProfileUser

sealed class InviteMemberListItem {

    data class UiInviteMemberBean(
        val user: ProfileUser,
    ): InviteMemberListItem()

    data class UiInviteMemberOpt(
        val title: String,
        val icon: String,
    ): InviteMemberListItem()
}
