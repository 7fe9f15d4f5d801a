/*
 * Observable fields bound to the code-entry layout. Resend starts enabled, and startCountdown
 * flips both resend fields.
 */
package com.branelin.idphotos.page.bindphone

import com.branelin.base.architecture.ui.page.StateHolder
import com.kunminx.architecture.ui.state.State

class PhoneVerficationCodeStates : StateHolder() {
    var errorHit: State<String> = State("")
    var resendText :State<String> = State("重新发送")
    var isResendEnabled :State<Boolean> = State(true)
}
