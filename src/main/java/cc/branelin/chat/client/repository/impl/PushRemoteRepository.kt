/*
 * Registers this device's push channel and token with the server through a Retrofit PushService.
 * The result is wrapped in ApiResult, so callers receive a Failure value instead of an exception
 * for network or other errors. Coroutine cancellation is the only exception that propagates.
 */
package cc.branelin.chat.client.repository.impl

import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.IMRetrofitClient
import cc.branelin.chat.client.repository.IPushRemoteRepository
import cc.branelin.chat.client.repository.api.PushService
import cc.branelin.chat.client.repository.request.PushTokenRequest
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * 远程数据操作
 *
 */
class PushRemoteRepository private constructor() : BaseRemoteRepository(), IPushRemoteRepository {

    /**
     * The service is created once per instance, and the private constructor limits this to the
     * single lazy INSTANCE.
     */
    private val imApi = IMRetrofitClient.create(PushService::class.java)

    companion object {
        val INSTANCE: IPushRemoteRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PushRemoteRepository()
        }
    }

    override suspend fun setPushToken(channel: String, deviceToken: String): ApiResult<String> {
        try {
            val response = imApi.setPushToken(
                PushTokenRequest(
                    channel = channel,
                    deviceToken = deviceToken
                )
            )
            // The base-class helper converts the response, expecting a String payload.
            return apiResponseTransformer(response, String::class)
        } catch (e: CancellationException) {
            // 协程取消时必须重新抛出，不得消费
            throw e
        } catch (e: IOException) {
            // I/O failures map to code -2, keeping them separate from the -1 used for all other
            // errors.
            return ApiResult.Failure(-2, "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResult.Failure(-1, e.localizedMessage ?: "未知错误", null)
        }
    }
}
