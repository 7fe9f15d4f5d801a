/*
 * State holder for the contacts page, exposing a name state initialised to 聊天.
 */
package cc.branelin.chat.uikit.contact

import com.branelin.base.architecture.ui.page.StateHolder
import com.kunminx.architecture.ui.state.State

class ContactsState : StateHolder() {
    val name = State("聊天")

}
