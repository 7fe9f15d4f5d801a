/*
 * Holds the inviter page's observable state: an error hint text, whether the inviter is shown, the
 * inviter's user data starting from UserBean.DEFAULT, and a default avatar placeholder.
 */
package com.branelin.idphotos.page.inviter

import android.graphics.drawable.Drawable
import cc.branelin.chat.client.data.bean.UserBean
import com.branelin.base.R
import com.branelin.base.architecture.ui.page.StateHolder
import com.branelin.base.architecture.utils.Res
import com.kunminx.architecture.ui.state.State

class UserInviterStates : StateHolder() {
    var errorHit = State("")
    var showInviter = State(false)
    var inviterInfo = State(UserBean.DEFAULT)
    val placeHolder = State<Drawable>(Res.getDrawable(R.mipmap.ic_user_avatar_default), true)
}
