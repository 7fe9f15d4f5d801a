/*
 * Holds the page's bindable state, exposed to the layout as vm, with a name field set to a fixed
 * label.
 */
package cc.branelin.chat.uikit.contact.groups

import com.branelin.base.architecture.ui.page.StateHolder
import com.kunminx.architecture.ui.state.State

class GroupListState: StateHolder() {

    val name: State<String> = State("聊天")
}
