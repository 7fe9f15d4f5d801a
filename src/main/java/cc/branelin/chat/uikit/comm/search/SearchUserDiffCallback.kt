/*
 * Tells the async list differ whether two UserBean snapshots match when the search results are
 * replaced.
 */
package cc.branelin.chat.uikit.comm.search

import androidx.recyclerview.widget.DiffUtil

import cc.branelin.chat.client.data.bean.UserBean

object SearchUserDiffCallback : DiffUtil.ItemCallback<UserBean>() {

    override fun areItemsTheSame(oldItem: UserBean, newItem: UserBean): Boolean {
        // This returns true for every pair, so whether a row changed depends only on the equality
        // check in areContentsTheSame.
        return true
    }

    override fun areContentsTheSame(oldItem: UserBean, newItem: UserBean): Boolean {
        return oldItem == newItem
    }
}
