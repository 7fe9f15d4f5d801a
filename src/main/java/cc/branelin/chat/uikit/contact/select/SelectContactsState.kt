/*
 * Holds the select-contacts page's one observable text field, which starts empty.
 */
package cc.branelin.chat.uikit.contact.select

import com.branelin.base.architecture.ui.page.StateHolder
import com.kunminx.architecture.ui.state.State

class SelectContactsState : StateHolder() {

    val name = State("")
}
