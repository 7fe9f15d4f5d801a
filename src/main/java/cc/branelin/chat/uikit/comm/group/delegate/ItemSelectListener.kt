/*
 * Receives a member item once its selected flag already holds the new value.
 */
package cc.branelin.chat.uikit.comm.group.delegate

import cc.branelin.chat.uikit.comm.group.GroupMemberListItem

interface ItemSelectListener {

    fun onSelectChangeListener(item: GroupMemberListItem.UiGroupMemberSelectBean)
}
