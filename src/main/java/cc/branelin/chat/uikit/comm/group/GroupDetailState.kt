/*
 * Holds group detail page state: group info and owner start from their DEFAULT beans, and isOwner
 * starts false.
 */
package cc.branelin.chat.uikit.comm.group

import android.graphics.drawable.Drawable
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.GroupMemberBean
import com.branelin.base.R
import com.branelin.base.architecture.ui.page.StateHolder
import com.branelin.base.architecture.utils.Res
import com.kunminx.architecture.ui.state.State

class GroupDetailState : StateHolder() {
    val groupInfo = State(GroupBean.DEFAULT)

    val groupOwner = State(GroupMemberBean.DEFAULT)

    val isOwner = State(false)

    val placeHolder = State<Drawable>(Res.getDrawable(R.mipmap.ic_user_avatar_default), true)

    /**
     * The avatar corner radius is converted from dp to pixels once, when this holder is created.
     */
    val cornerRadius = State(Res.dp2px(Res.AVATAR_CORNER_RADIUS))
}
