/*
 * Hands a message id to the message manager to retry sending, and does nothing while that manager
 * is null.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.ChatClientManager.mMessageManager

internal suspend fun ChatClientManager.retryMessageToSendBody(messageId: Long) {
    mMessageManager?.retryMessageToSend(messageId)
}
