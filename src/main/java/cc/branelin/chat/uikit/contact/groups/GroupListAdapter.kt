/*
 * Renders the group list by handing each GroupListItem to whichever delegate accepts it, with list
 * diffing done by the async list differ.
 */
package cc.branelin.chat.uikit.contact.groups

import androidx.recyclerview.widget.DiffUtil
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

class GroupListAdapter(
    diffCallback: DiffUtil.ItemCallback<GroupListItem>,
    vararg delegates: AdapterDelegate<List<GroupListItem>>,
) :
    AsyncListDifferDelegationAdapter<GroupListItem>(diffCallback, *delegates)
