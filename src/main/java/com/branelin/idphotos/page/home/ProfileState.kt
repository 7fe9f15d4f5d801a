/*
 * Observable profile page state: user info and coin info start from their DEFAULT values, and the
 * logged-in flag starts false.
 */
package com.branelin.idphotos.page.home

import com.branelin.base.architecture.ui.page.StateHolder
import com.branelin.base.user.UserInfo
import com.branelin.idphotos.page.home.profile.bean.UserCoinBean
import com.kunminx.architecture.ui.state.State

class ProfileState : StateHolder() {
    val userInfo = State(UserInfo.DEFAULT)
    val userCoinInfo = State(UserCoinBean.DEFAULT)
    val isLoginIn = State(false)
    /** Expired until the profile says otherwise, as ProfileFragment assumes. */
    val isInviterExpired = State(true)
}
