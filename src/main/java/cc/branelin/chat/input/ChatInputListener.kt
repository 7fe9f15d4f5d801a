/*
 * Callbacks through which the chat input reports text and audio to send, mode changes and selected
 * menu tabs.
 */
package cc.branelin.chat.input

import java.io.File

interface ChatInputListener {

    fun sendText(text : String, userIds: List<String>?)

    fun toAtMember()

    fun sendAudio(file : File,recordTime : Long)

    fun onChangeModel(inputModel: InputModel)

    fun onMoreModule(moreModule: MoreMenuTab)

}
