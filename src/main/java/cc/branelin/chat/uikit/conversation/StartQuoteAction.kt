/*
 * Function object that, when invoked with a message, starts quoting it in the given conversation
 * fragment.
 */
package cc.branelin.chat.uikit.conversation

import cc.branelin.chat.uikit.conversation.adapter.UiMessage

internal class StartQuoteAction(
    private val receiver: BaseConversationFragment,
) : (UiMessage) -> Unit {
    override fun invoke(message: UiMessage) {
        receiver.startQuote(message)
    }
}
