/*
 * Pairs a disabled flag with an optional hint text for a conversation.
 */
package cc.branelin.chat.uikit.conversation

data class ConversationDisabledBean(
    val isDisabled: Boolean,
    val disabledHit: String?
)
