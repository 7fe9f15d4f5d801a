/*
 * Label and click action for one row of the conversation popup menu.
 */
package cc.branelin.chat.uikit.widget

import android.view.View

data class ConversationMenuItem(
    val name: String,
    val onClickListener: View.OnClickListener
)
