package cc.branelin.chat.uikit.comm.group.update

import com.branelin.base.architecture.ui.page.StateHolder
import com.kunminx.architecture.ui.state.State

/**
 * Holds three strings that the layout binds as vm. Each starts empty and the activity fills it
 * from the requester.
 */
class UpdateGroupInfoState : StateHolder() {

    val updateTitle: State<String> = State("")

    val updateContent: State<String> = State("")
    val updateHit: State<String> = State("")



}
