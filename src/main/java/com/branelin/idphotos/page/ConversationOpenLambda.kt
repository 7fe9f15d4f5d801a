/*
 * Opens the conversation screen for a conversation that is already resolved, then reports success
 * to the optional callback.
 */
package com.branelin.idphotos.page

import android.content.Context
import cc.branelin.chat.client.data.bean.ConversationBean
import cc.branelin.chat.uikit.conversation.ConversationActivity
import cc.branelin.chat.uikit.data.toConversationBrief
import com.branelin.base.config.CommCallback

class ConversationOpenLambda(
    private val context: Context,
    private val conversation: ConversationBean,
    private val callback: CommCallback?
) {
    suspend operator fun invoke() {
        // OpenChatConversationLambda runs this on Dispatchers.Main, and success is reported only
        // if open returns without throwing.
        ConversationActivity.open(context, conversation.toConversationBrief())
        callback?.onSuccess(true)
    }
}
