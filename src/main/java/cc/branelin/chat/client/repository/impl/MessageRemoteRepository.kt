/*
 * Wraps each message endpoint of a Retrofit-created MessageApiService as a suspend call that
 * returns an ApiResult. Every method follows one path: it calls the endpoint, hands the response
 * to the inherited apiResponseTransformer with an identity mapper, and turns thrown exceptions
 * into values. Coroutine cancellation is rethrown. An IOException becomes a Failure with code -2,
 * and any other Exception becomes a Failure with code -1 after its stack trace is printed. Callers
 * normally reach the class through the lazily built INSTANCE, which is typed as the interface.
 */
package cc.branelin.chat.client.repository.impl

import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.IMRetrofitClient
import cc.branelin.chat.client.repository.IMessageRemoteRepository
import cc.branelin.chat.client.repository.api.MessageApiService
import cc.branelin.chat.client.repository.request.SendGroupMessageRequest
import cc.branelin.chat.client.repository.request.SendPrivateMessageRequest
import cc.branelin.chat.client.repository.response.MessageReceipt
import cc.branelin.chat.client.repository.response.SendGroupMessageResponse
import cc.branelin.chat.client.repository.response.SendPrivateMessageResponse

import java.io.IOException
import java.util.concurrent.CancellationException

import kotlin.LazyThreadSafetyMode

class MessageRemoteRepository : BaseRemoteRepository(), IMessageRemoteRepository {
    // 在 MessageRemoteRepository 中使用 by lazy
    companion object {
        /**
         * SYNCHRONIZED lazy runs the initializer at most once, even when threads race on first
         * access, so the repository and its API proxy are built only when INSTANCE is first read.
         */
        val INSTANCE: IMessageRemoteRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MessageRemoteRepository()
        }
    }

    /**
     * Built in the constructor, so each instance of this class holds its own service proxy from
     * IMRetrofitClient.
     */
    private  val api: MessageApiService = IMRetrofitClient.create(MessageApiService::class.java)

    /**
     * 消息回执
     */
    override suspend fun receipt(kind: String, requestId: String): ApiResult<MessageReceipt> {
        // Catch order matters here and in every method below: CancellationException is itself an
        // Exception, so without the first clause the last one would catch it, report code -1 and
        // return a Failure from a cancelled coroutine instead of letting cancellation propagate.
        return try {
            val response = api.receipt(kind, requestId)
            // The identity lambda passes the payload through unchanged, so the ApiResult carries
            // the same MessageReceipt type the service returns.
            apiResponseTransformer(response) { data -> data }
        }catch (e: CancellationException) {
            // 放行取消异常，不要拦截它
            throw e
        } catch (e: IOException) {
            // 捕获网络异常，告知上层结果待确认
            ApiResult.Failure(code = -2, message = "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            e.printStackTrace()
            // localizedMessage may be null, as for a bare NullPointerException, in which case the
            // fixed fallback text is used instead.
            ApiResult.Failure(code = -1, message = e.localizedMessage ?: "未知错误", null)
        }
    }

    /**
     * 发送单聊消息
     */
    override suspend fun sendMessage(requestData: SendPrivateMessageRequest): ApiResult<SendPrivateMessageResponse> {
        return try {
            // The private and group sends share the name sendMessage, and Kotlin picks the
            // overload from the request type, so a SendGroupMessageRequest can never reach this
            // endpoint.
            val response = api.sendPrivateMessage(requestData)
            apiResponseTransformer(response) { data -> data }
        } catch (e: CancellationException) {
            // 放行取消异常，不要拦截它
            throw e
        } catch (e: IOException) {
            // 捕获网络异常，告知上层结果待确认
            ApiResult.Failure(code = -2, message = "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Failure(code = -1, message = e.localizedMessage ?: "未知错误", null)
        }
    }

    /**
     * 发送群聊消息
     */
    override suspend fun sendMessage(requestData: SendGroupMessageRequest): ApiResult<SendGroupMessageResponse> {
        return try {
            val response = api.sendGroupMessage(requestData)
            apiResponseTransformer(response) { data -> data }
        } catch (e: CancellationException) {
            // 放行取消异常，不要拦截它
            throw e
        } catch (e: IOException) {
            // 捕获网络异常，告知上层结果待确认
            ApiResult.Failure(code = -2, message = "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Failure(code = -1, message = e.localizedMessage ?: "未知错误", null)
        }
    }

    /**
     * 拉取单聊离线消息
     */
    override suspend fun pullPrivateOfflineMessage(lastNewMessageId: Long): ApiResult<String> {
        return try {
            // The caller's lastNewMessageId is forwarded as given; this layer neither checks nor
            // changes it.
            val response = api.pullPrivateOfflineMessage(lastNewMessageId)
            apiResponseTransformer(response) { data -> data }
        } catch (e: CancellationException) {
            // 放行取消异常，不要拦截它
            throw e
        } catch (e: IOException) {
            // 捕获网络异常，告知上层结果待确认
            ApiResult.Failure(code = -2, message = "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Failure(code = -1, message = e.localizedMessage ?: "未知错误", null)
        }
    }

    /**
     * 拉取群聊离线消息
     */
    override suspend fun pullGroupOfflineMessage(lastNewMessageId: Long): ApiResult<String> {
        return try {
            val response = api.pullGroupOfflineMessage(lastNewMessageId)
            apiResponseTransformer(response) { data -> data }
        } catch (e: CancellationException) {
            // 放行取消异常，不要拦截它
            throw e
        } catch (e: IOException) {
            // 捕获网络异常，告知上层结果待确认
            ApiResult.Failure(code = -2, message = "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Failure(code = -1, message = e.localizedMessage ?: "未知错误", null)
        }
    }

    /**
     * 撤回单聊消息
     */
    override suspend fun recallPrivateMessage(msgId: Long): ApiResult<String> {
        return try {
            // The recall result is returned as a String with no parsing here, so interpreting its
            // content is up to the caller.
            val response = api.recallPrivateMessage(msgId)
            apiResponseTransformer(response) { data -> data }
        } catch (e: CancellationException) {
            // 放行取消异常，不要拦截它
            throw e
        } catch (e: IOException) {
            // 捕获网络异常，告知上层结果待确认
            ApiResult.Failure(code = -2, message = "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Failure(code = -1, message = e.localizedMessage ?: "未知错误", null)
        }
    }

    /**
     * 撤回群聊消息
     */
    override suspend fun recallGroupMessage(msgId: Long): ApiResult<String> {
        return try {
            // Error mapping matches the private recall: a dropped connection yields code -2, so
            // callers can tell a network failure from other errors by the code alone.
            val response = api.recallGroupMessage(msgId)
            apiResponseTransformer(response) { data -> data }
        } catch (e: CancellationException) {
            // 放行取消异常，不要拦截它
            throw e
        } catch (e: IOException) {
            // 捕获网络异常，告知上层结果待确认
            ApiResult.Failure(code = -2, message = "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Failure(code = -1, message = e.localizedMessage ?: "未知错误", null)
        }
    }
}
