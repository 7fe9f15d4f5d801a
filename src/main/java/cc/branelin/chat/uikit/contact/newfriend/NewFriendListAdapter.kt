/*
 * Diffs each submitted new-friend list in the background using the given callback, and lets the
 * passed delegates render each row by type.
 */
package cc.branelin.chat.uikit.contact.newfriend

import androidx.recyclerview.widget.DiffUtil

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

class NewFriendListAdapter(
    diffCallback: DiffUtil.ItemCallback<NewFriendListItem>,
    vararg delegates: AdapterDelegate<List<NewFriendListItem>>
) : AsyncListDifferDelegationAdapter<NewFriendListItem>(diffCallback, *delegates)
