/*
 * Opens the conversation screen directly from a UserBean instead of a conversation bean, then
 * reports success to the optional callback.
 */
package com.branelin.idphotos.page

import android.content.Context
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.uikit.conversation.ConversationActivity
import com.branelin.base.config.CommCallback

class PrivateChatOpenLambda(
    private val context: Context,
    private val localUser: UserBean,
    private val callback: CommCallback?
) {
    suspend operator fun invoke() {
        ConversationActivity.open(context, localUser)
        callback?.onSuccess(true)
    }
}
