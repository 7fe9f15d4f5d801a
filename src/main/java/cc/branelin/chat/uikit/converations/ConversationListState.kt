package cc.branelin.chat.uikit.converations

import android.graphics.drawable.Drawable
import com.branelin.base.architecture.ui.page.StateHolder
import com.kunminx.architecture.ui.state.State

/** State of the conversation list page: the avatar placeholder its rows show while loading. */
class ConversationListState : StateHolder() {
    val placeHolder = State<Drawable>(null)
}
