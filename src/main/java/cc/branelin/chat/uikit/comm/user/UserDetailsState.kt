/*
 * Holds the observable UI state for a user details page, including the shown user, friendship and
 * ownership flags, and avatar display settings.
 */
package cc.branelin.chat.uikit.comm.user

import android.graphics.drawable.Drawable

import cc.branelin.chat.client.data.bean.UserBean

import com.branelin.base.R
import com.branelin.base.architecture.ui.page.StateHolder
import com.branelin.base.architecture.utils.Res
import com.kunminx.architecture.ui.state.State

class UserDetailsState : StateHolder() {
    /**
     * This starts as UserBean.DEFAULT, so it is never null before a real user is loaded.
     */
    val user = State(UserBean.DEFAULT)
    /**
     * This is a fixed list of two country names.
     */
    val highlightCountries = listOf("缅甸","尼日利亚")
    val isFriend = State(false)
    val isSystemFriend = State(false)
    val isInputUnusable = State(false)
    val isOwner = State(false)
    val placeHolder = State(Res.getDrawable(R.mipmap.ic_user_avatar_default), true)
    /**
     * The avatar corner radius is converted from dp to pixels once, when this holder is created.
     */
    val cornerRadius = State(Res.dp2px(Res.AVATAR_CORNER_RADIUS))

}
