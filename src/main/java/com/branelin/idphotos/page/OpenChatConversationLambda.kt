/*
 * Resolves a conversation by chat type and busId, then opens it or reports failure through the
 * callback. Type 3 syncs private messages, waits briefly and ensures a private conversation
 * exists. Every other type only looks up an existing group conversation. Each outcome is handed to
 * a small invokable class.
 */
package com.branelin.idphotos.page

import android.content.Context
import cc.branelin.chat.client.ChatClientManager
import com.branelin.base.config.CommCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class OpenChatConversationLambda(
    private val chatType: Int,
    private val busId: Long,
    private val callback: CommCallback?,
    private val context: Context
) {
    suspend operator fun invoke() {
        // chat type 3 is a private chat, anything else is a group chat
        if (chatType == 3) {
            ChatClientManager.syncPrivateMessages()
            // Waits 150 ms after the sync before the private conversation is ensured.
            delay(150)
            val conversation = ChatClientManager.ensurePrivateConversation(busId)
            if (conversation != null) {
                // Only the UI step and the callback are switched to Dispatchers.Main; the lookups
                // stay on the caller's dispatcher.
                withContext(Dispatchers.Main) {
                    ConversationOpenLambda(context, conversation, callback)()
                }
            } else {
                withContext(Dispatchers.Main) {
                    ChatCreateFailLambda(callback)()
                }
            }
        } else {
            // A null result means no group was found for busId, and no group conversation is
            // created here.
            val conversation = ChatClientManager.getGroupConversation(busId)
            if (conversation != null) {
                withContext(Dispatchers.Main) {
                    GroupConversationOpenLambda(context, conversation, callback)()
                }
            } else {
                withContext(Dispatchers.Main) {
                    GroupMissingLambda(callback)()
                }
            }
        }
    }
}
