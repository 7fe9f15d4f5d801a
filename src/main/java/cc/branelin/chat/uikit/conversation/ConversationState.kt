/*
 * Defines an empty StateHolder subclass for conversation screen state.
 */
package cc.branelin.chat.uikit.conversation

import com.branelin.base.architecture.ui.page.StateHolder

class ConversationState : StateHolder() {

}
