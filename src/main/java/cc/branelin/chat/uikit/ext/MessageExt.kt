/*
 * Wraps a message bean in a UiMessage, passing fixed values for every other constructor argument.
 */
package cc.branelin.chat.uikit.ext

import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.bean.MessageBean
import cc.branelin.chat.uikit.conversation.adapter.UiMessage

fun MessageBean<out MessageContent>.toUiMessage(): UiMessage {
    return UiMessage(false, false, false, 0.0f, 3, this, null, false, false)
}
