/*
 * Recycler adapter for contact list rows: AsyncListDiffer diffs new lists off the main thread with
 * the given callback, and the delegates pick the view type for each item.
 */
package cc.branelin.chat.uikit.contact.base

import androidx.recyclerview.widget.DiffUtil
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

class ContactListAdapter(
    diffCallback: DiffUtil.ItemCallback<ContactListItem>,
    vararg delegates: AdapterDelegate<List<ContactListItem>>,
) : AsyncListDifferDelegationAdapter<ContactListItem>(diffCallback, *delegates)
