/*
 * Success callback for a private offline pull, which only writes an info log line.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.utils.ChatLogUtil

internal class PullPrivateOfflineMessagesSuccess()  {

     suspend operator fun invoke(data: String) {
        ChatLogUtil.i("MessageManager", "pullPrivateOfflineMessage success")
     }
}
