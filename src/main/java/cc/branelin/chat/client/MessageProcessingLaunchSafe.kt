/*
 * Runs a suspending block in a given scope and reports any non-cancellation exception to the stack
 * trace, the chat log and the client listener, instead of letting it propagate.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.client.utils.ThrowableUtil
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

internal class MessageProcessingLaunchSafe(
    private val block: suspend CoroutineScope.() -> Unit,
    private val manager: MessageManager
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            scope.block()
        } catch (e: CancellationException) {
            throw e // 确保协程取消机制不受影响，不需要上报
        } catch (e: Exception) {
            e.printStackTrace()
            ChatLogUtil.e("MessageManager", "消息处理协程内部异常: ${e.message}", e)
            manager.clientCoreListener.onLog(
                LOG_KEY_CHAT_MESSAGE_HANDLER_SAFE,
                ThrowableUtil.getLog(e)
            )
        }
    }

}
