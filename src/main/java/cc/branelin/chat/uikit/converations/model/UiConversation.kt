/*
 * Each display value is recomputed from the wrapped bean on every read, so nothing is cached, and
 * data-class equality depends only on that bean.
 */
package cc.branelin.chat.uikit.converations.model

import cc.branelin.chat.client.data.ConversationType
import cc.branelin.chat.client.data.bean.ConversationBean
import cc.branelin.chat.uikit.ext.getAvatar
import cc.branelin.chat.uikit.utils.TimeUtils

/*
* Wraps a ConversationBean and exposes display-ready values for the list UI.
* */
data class UiConversation(val reality:ConversationBean){
    val updatedTime:String get() = TimeUtils.getMsgFormatTime(reality.updatedTime)
    val avatar:String get() = reality.getAvatar()
    /**
     * True only for GROUP; any other conversation type counts as non-group.
     */
    val isGroup:Boolean get() = reality.conversationType == ConversationType.GROUP

}
