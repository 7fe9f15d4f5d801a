package cc.branelin.chat.input

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Sets up a ChatInputView for one conversation and takes the host's quote and mention calls. */
class ChatEditor private constructor(private val inputView: ChatInputView) {

    /** Shows [text] above the edit line; its clear button hides it and calls [onClear]. */
    fun showQuotePreview(text: String, onClear: () -> Unit) = inputView.showQuote(text, onClear)

    fun clearQuotePreview() = inputView.showQuote(null, null)

    /** Puts "@name " where the user typed "@" and sends [userId] with the text while the mention stays in it. */
    fun onAtMember(userId: String, name: String) = inputView.insertMention(userId, name)

    class Build(private val inputView: ChatInputView, private val messageRV: RecyclerView) {
        fun canAt(canAt: Boolean) = apply { inputView.canAt = canAt }

        fun bindMoreModules(tabs: List<MoreMenuTab>) = apply { inputView.setMoreTabs(tabs) }

        fun disableVoice() = apply { inputView.setVoiceEnabled(false) }

        fun bindListener(listener: ChatInputListener) = apply { inputView.listener = listener }

        fun builder(): ChatEditor {
            // An opened panel pushes the list up; the newest message is kept in view.
            inputView.onPanelShown = {
                val manager = messageRV.layoutManager as? LinearLayoutManager
                val count = messageRV.adapter?.itemCount ?: 0
                if (manager != null && count > 0) messageRV.scrollToPosition(if (manager.reverseLayout) 0 else count - 1)
            }
            return ChatEditor(inputView)
        }
    }
}
