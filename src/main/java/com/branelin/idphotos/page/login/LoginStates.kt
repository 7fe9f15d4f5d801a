/*
 * Holds the privacy-consent flag gating both logins; it starts false.
 */
package com.branelin.idphotos.page.login

import com.branelin.base.architecture.ui.page.StateHolder
import com.kunminx.architecture.ui.state.State

class LoginStates : StateHolder() {
    val isPrivacyAccepted: State<Boolean> = State(false)
}
