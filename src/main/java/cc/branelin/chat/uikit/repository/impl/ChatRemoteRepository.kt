/*
 * Implements the chat repository over ChatApiService, turning each Retrofit ApiResponse into an
 * ApiResult. Every method follows the same path: call the endpoint, treat server code 0 as
 * success, map any other or missing code to a Failure, and turn thrown exceptions into Failures
 * with local codes (-2 for IOException, -1 otherwise) while rethrowing cancellation. One lazily
 * created instance is shared through the companion.
 */
package cc.branelin.chat.uikit.repository.impl

import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.IMRetrofitClient
import cc.branelin.chat.client.repository.impl.BaseRemoteRepository
import cc.branelin.chat.uikit.repository.IChatRemoteRepository
import cc.branelin.chat.uikit.repository.api.ChatApiService
import cc.branelin.chat.uikit.repository.request.TransCoupons
import cc.branelin.chat.uikit.repository.response.GroupInviteResultResponse
import java.io.IOException
import java.util.concurrent.CancellationException

class ChatRemoteRepository private constructor() : BaseRemoteRepository(), IChatRemoteRepository {
    /**
     * Built once per instance from the shared IMRetrofitClient; the private constructor limits
     * this to the single INSTANCE.
     */
    private val api = IMRetrofitClient.create(ChatApiService::class.java)

    companion object {
        // SYNCHRONIZED lazy init means concurrent first callers still construct only one
        // repository.
        val INSTANCE: IChatRemoteRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ChatRemoteRepository() }
    }

    override suspend fun getGroupInviteCode(groupId: Long): ApiResult<String> {
        return try {
            val response = api.getGroupInviteCode(groupId)
            if (response.code == 0) {
                // A null payload becomes an empty string, so callers cannot tell a missing code
                // from an empty one.
                ApiResult.Success(response.data ?: "")
            } else {
                // Example: code 1001 with a null msg gives Failure(1001, "Unknown error", null); a
                // null code gives -1.
                ApiResult.Failure(response.code ?: -1, response.msg ?: "Unknown error", response.msg)
            }
        } catch (e: CancellationException) {
            // Let coroutine cancellation propagate
            throw e
        } catch (e: IOException) {
            ApiResult.Failure(-2, "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Failure(-1, e.localizedMessage ?: "未知错误", null)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun getGroupInviteResult(groupInviteCode: String): ApiResult<GroupInviteResultResponse> {
        return try {
            val response = api.getGroupInviteResult(groupInviteCode)
            if (response.code == 0) {
                // Unlike the String methods, a null payload is wrapped as is; the cast fits it to
                // the declared result type.
                ApiResult.Success(response.data) as ApiResult<GroupInviteResultResponse>
            } else {
                ApiResult.Failure(response.code ?: -1, response.msg ?: "Unknown error", response.msg)
            }
        } catch (e: CancellationException) {
            // Let coroutine cancellation propagate
            throw e
        } catch (e: IOException) {
            ApiResult.Failure(-2, "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Failure(-1, e.localizedMessage ?: "未知错误", null)
        }
    }

    override suspend fun transCoupons(
        toUserId: Long,
        couponId: String,
        friendMsg: String
    ): ApiResult<String> {
        return try {
            val response = api.transCoupons(TransCoupons(toUserId, couponId, friendMsg))
            if (response.code == 0) {
                ApiResult.Success(response.data ?: "")
            } else {
                ApiResult.Failure(response.code ?: -1, response.msg ?: "Unknown error", response.msg)
            }
        } catch (e: CancellationException) {
            // Let coroutine cancellation propagate
            throw e
        } catch (e: IOException) {
            ApiResult.Failure(-2, "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Failure(-1, e.localizedMessage ?: "未知错误", null)
        }
    }


}
