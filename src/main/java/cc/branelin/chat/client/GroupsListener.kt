/*
 * Batch callbacks for many groups updated or removed at once.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.bean.GroupBean

interface GroupsListener {
    fun groupsUpdated(groups: List<GroupBean>)

    fun groupsRemoved(groups: List<GroupBean>)
}
