/*
 * Fragment state holder with one content string that starts empty.
 */
package com.branelin.idphotos.page.bindphone

import com.branelin.base.architecture.ui.page.StateHolder
import com.kunminx.architecture.ui.state.State

class NoReceiveCodeStates : StateHolder() {
    var content = State("")

}
