/*
 * Provides the list adapter for user search results: the user list is diffed off the main thread
 * with the given item callback, and each row is created and bound by the delegates passed in.
 */
package cc.branelin.chat.uikit.comm.search

import androidx.recyclerview.widget.DiffUtil

import cc.branelin.chat.client.data.bean.UserBean

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

class SearchUserAdapter(
    diffCallback: DiffUtil.ItemCallback<UserBean>,
    vararg delegates: AdapterDelegate<MutableList<UserBean>>
) : AsyncListDifferDelegationAdapter<UserBean>(diffCallback, *delegates)
