/*
 * Page state for the home screen, holding a name string that starts empty.
 */
package com.branelin.idphotos.page.home

import com.branelin.base.architecture.ui.page.StateHolder
import com.kunminx.architecture.ui.state.State

class HomeActivityState :StateHolder() {
    val name = State<String>("")
}
