/*
 * Holds the avatar placeholder drawable and the avatar corner radius as observable State values
 * for the group-join screen's data binding.
 */
package cc.branelin.chat.uikit.comm.group.join

import android.graphics.drawable.Drawable

import com.branelin.base.R
import com.branelin.base.architecture.ui.page.StateHolder
import com.branelin.base.architecture.utils.Res
import com.kunminx.architecture.ui.state.State

class GroupInfoState : StateHolder() {

    val placeHolder = State<Drawable>(Res.getDrawable(R.mipmap.ic_user_avatar_default), true)
    /**
     * The avatar corner radius constant is converted from dp to pixels once, when the holder is
     * created.
     */
    val cornerRadius = State(Res.dp2px(Res.AVATAR_CORNER_RADIUS))

}
