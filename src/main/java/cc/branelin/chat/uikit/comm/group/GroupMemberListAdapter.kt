/*
 * Group member list adapter that diffs submitted lists in the background with the given callback
 * and draws each row through whichever passed delegate accepts it.
 */
package cc.branelin.chat.uikit.comm.group

import androidx.recyclerview.widget.DiffUtil
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

class GroupMemberListAdapter(
    diffCallback: DiffUtil.ItemCallback<GroupMemberListItem>,
    vararg delegates: AdapterDelegate<List<GroupMemberListItem>>
) : AsyncListDifferDelegationAdapter<GroupMemberListItem>(
    diffCallback,
    *delegates
)
