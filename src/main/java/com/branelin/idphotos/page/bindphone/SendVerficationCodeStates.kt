/*
 * Holds the single error line under the phone field. It is empty when there is no error.
 */
package com.branelin.idphotos.page.bindphone

import com.branelin.base.architecture.ui.page.StateHolder
import com.kunminx.architecture.ui.state.State

class SendVerficationCodeStates : StateHolder() {
    var errorHit: State<String> = State("")
}
