/*
 * Empty state holder for the group member selection page.
 */
package cc.branelin.chat.uikit.comm.group.members

import com.branelin.base.architecture.ui.page.StateHolder

class GroupMembersSelectState : StateHolder() {

}
