package cc.branelin.chat.uikit.widget

/** The conversation input's callbacks to its page: panels opening and closing, and a text to send. */
class ConversationInputPanel private constructor() {
    interface OnConversationInputPanelStateChangeListener {
        fun onInputPanelExpanded()

        fun onInputPanelCollapsed()
    }

    interface OnCoreEventListener {
        /** True when the text was taken for sending. */
        fun onSendContent(text: String): Boolean
    }
}
