/*
 * Batch callbacks for group members updated or removed, each delivering a list.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.bean.GroupMemberBean

interface GroupMemberListener {
    fun groupMemberUpdated(groupMembers: List<GroupMemberBean>)

    fun groupMemberRemoved(groupMembers: List<GroupMemberBean>)
}
