/*
 * Holds the add friend page's reason and notes text, both starting empty.
 */
package cc.branelin.chat.uikit.comm.addfriend

import com.branelin.base.architecture.ui.page.StateHolder
import com.kunminx.architecture.ui.state.State

class AddFriendState : StateHolder() {
    //申请好友的理由
    val applyReason = State("")

    //好友备注
    val friendNotes = State("")
}
