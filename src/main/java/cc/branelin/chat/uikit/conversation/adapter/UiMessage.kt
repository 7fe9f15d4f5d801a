/*
 * Holds one message for display plus mutable UI state; data class equality spans every field, so
 * the adapter replaces an item only when some field differs.
 */
package cc.branelin.chat.uikit.conversation.adapter

import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.bean.MessageBean

data class UiMessage(
    var isPlaying: Boolean=false,//是否处于播放状态
    var isFocus: Boolean=false,
    var isChecked: Boolean=false,
    var progress:Float = 0f,
    var progressType: Int = ProgressType.UNKNOWN,
    var message: MessageBean<out MessageContent>,
    var extra: Any? = null,
    var continuousPlayAudio: Boolean = false,
    var audioPlayCompleted: Boolean = false
)
