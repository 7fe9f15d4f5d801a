/*
 * Contract for receiving RTC signal messages whose content may be any MessageContent subtype.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.bean.MessageBean

interface RtcSignalListener {
    fun onRtcSignal(message: MessageBean<out MessageContent>)
}
