package cc.branelin.chat.uikit.widget

import android.content.Context
import android.util.AttributeSet

/** Root of the conversation page: the message list above the chat input, aware of the keyboard. */
class InputAwareLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    KeyboardAwareLinearLayout(context, attrs)
