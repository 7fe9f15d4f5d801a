/*
 * Holds the user info for the PC login confirmation page, starting from UserInfo.DEFAULT.
 */
package cc.branelin.chat.uikit.zxing

import com.branelin.base.architecture.ui.page.StateHolder
import com.branelin.base.user.UserInfo
import com.kunminx.architecture.ui.state.State

class PCAuthQRCodeState :StateHolder() {

    val userInfo: State<UserInfo> = State(UserInfo.DEFAULT)

}
