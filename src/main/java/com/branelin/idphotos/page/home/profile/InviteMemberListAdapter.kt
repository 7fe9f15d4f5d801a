/*
 * Binds a list of invite-member rows to views through the given delegates, diffing each newly
 * submitted list in the background with the supplied item callback.
 */
package com.branelin.idphotos.page.home.profile

import androidx.recyclerview.widget.DiffUtil

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

class InviteMemberListAdapter(
    diffCallback: DiffUtil.ItemCallback<InviteMemberListItem>,
    vararg delegates: AdapterDelegate<List<InviteMemberListItem>>
) :
    AsyncListDifferDelegationAdapter<InviteMemberListItem>(diffCallback, *delegates)
