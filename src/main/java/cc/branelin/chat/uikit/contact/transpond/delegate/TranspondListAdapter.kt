/*
 * Passes the given delegates to an AsyncListDifferDelegationAdapter. Each new item list is diffed
 * off the main thread with diffCallback before the updates are dispatched.
 */
package cc.branelin.chat.uikit.contact.transpond.delegate

import androidx.recyclerview.widget.DiffUtil

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

class TranspondListAdapter(
    diffCallback: DiffUtil.ItemCallback<TranspondListItem>,
    vararg delegates: AdapterDelegate<List<TranspondListItem>>
) : AsyncListDifferDelegationAdapter<TranspondListItem>(diffCallback, *delegates)
