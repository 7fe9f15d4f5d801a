/*
 * Reports uncaught coroutine failures for a MessageManager. Once installed in a coroutine context,
 * each exception is printed and logged, then forwarded to the manager's clientCoreListener twice:
 * first as an ApiError, then as a log entry.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.repository.ApiError
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.client.utils.ThrowableUtil

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class MessageManagerExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    val manager: MessageManager
) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
        ChatLogUtil.e("MessageManager", "发生异常：${exception.message}", exception)
        // Code -1 is sent with the exception's message, which may be null, and no data.
        manager.clientCoreListener.onApiError(ApiError.fromCode(-1, exception.message, null))
        manager.clientCoreListener.onLog(LOG_KEY_CHAT_MESSAGE_HANDLER, ThrowableUtil.getLog(exception))
    }

}
