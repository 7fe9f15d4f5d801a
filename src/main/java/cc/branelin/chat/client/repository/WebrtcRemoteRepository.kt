/*
 * Wraps the call-signalling endpoints of a lazily built Retrofit service as suspend functions that
 * return an ApiResult instead of throwing. Each function calls one endpoint, then sends a returned
 * ApiResponse through applyTransformations, which maps its code to Success or Failure. Any
 * Exception thrown along the way goes through handleException. Cancellation is the only case that
 * still reaches the caller as an exception. The object keeps no state apart from the service
 * instance.
 */
package cc.branelin.chat.client.repository

import cc.branelin.chat.client.repository.api.WebrtcApiService
import cc.branelin.chat.client.repository.impl.BaseRemoteRepository
import cc.branelin.chat.client.repository.response.ApiResponse
import cc.branelin.chat.client.repository.response.RtcCallResponse
import cc.branelin.chat.client.repository.response.RtcCredentialResponse

import java.io.IOException
import java.util.concurrent.CancellationException

object WebrtcRemoteRepository : BaseRemoteRepository() {
    /**
     * The service is built on first access, not when the object is initialised. Kotlin's default
     * lazy is synchronized, so concurrent first calls share one instance.
     */
    private val api by lazy {
        IMRetrofitClient.create(WebrtcApiService::class.java)
    }

    /**
     * Code 0 means success; a String payload falls back to "" when absent.
     */
    private inline fun <reified T> ApiResponse<T>.applyTransformations(): ApiResult<T?> {
        val code = this.code
        // A null code counts as failure, like any nonzero code. For example, code 5 with msg null
        // becomes Failure(5, "Unknown error", null), and a null code becomes Failure(-1, ...).
        if (code != null && code == 0) {
            // This works only because T is reified. For ApiResult<Any?> callers, T is Any, so a
            // String payload passes through unchanged and null data stays null.
            if (T::class.java == String::class.java) {
                return ApiResult.Success((data as? String ?: "") as T)
            }
            return ApiResult.Success(data)
        }
        // The second argument always has a fallback text, while the third carries msg exactly as
        // received, possibly null.
        return ApiResult.Failure(code ?: -1, msg ?: "Unknown error", msg)
    }

    /**
     * Cancellation is rethrown; I/O errors map to -2, anything else to -1.
     */
    private fun <T> Exception.handleException(): ApiResult<T> {
        // Rethrowing lets coroutine cancellation propagate instead of being reported as an
        // ordinary Failure.
        if (this is CancellationException) {
            throw this
        }
        if (this is IOException) {
            // Code -2 lets callers tell I/O failures apart from the -1 used for every other error.
            return ApiResult.Failure(-2, "\u7f51\u7edc\u5f02\u5e38\uff0c\u53d1\u9001\u7ed3\u679c\u5f85\u786e\u8ba4", null)
        }
        printStackTrace()
        return ApiResult.Failure(-1, localizedMessage ?: "\u672a\u77e5\u9519\u8bef", null)
    }

    /**
     * The catch takes Exception, not Throwable, so Errors still propagate out of this and every
     * sibling function.
     */
    suspend fun call(uid: Long, mode: String): ApiResult<RtcCredentialResponse?> {
        return try {
            val response = api.call(uid, mode)
            response.applyTransformations()
        } catch (e: Exception) {
            e.handleException()
        }
    }

    suspend fun accept(uid: Long, callId: String): ApiResult<RtcCredentialResponse?> {
        return try {
            val response = api.accept(uid, callId)
            response.applyTransformations()
        } catch (e: Exception) {
            e.handleException()
        }
    }

    suspend fun pending(callId: String): ApiResult<RtcCallResponse?> {
        return try {
            val response = api.pending(callId)
            response.applyTransformations()
        } catch (e: Exception) {
            e.handleException()
        }
    }

    suspend fun currentPending(): ApiResult<RtcCallResponse?> {
        return try {
            val response = api.currentPending()
            response.applyTransformations()
        } catch (e: Exception) {
            e.handleException()
        }
    }

    suspend fun reject(uid: Long): ApiResult<Any?> {
        return try {
            val response = api.reject(uid)
            response.applyTransformations()
        } catch (e: Exception) {
            e.handleException()
        }
    }

    suspend fun cancel(uid: Long): ApiResult<Any?> {
        return try {
            val response = api.cancel(uid)
            response.applyTransformations()
        } catch (e: Exception) {
            e.handleException()
        }
    }

    suspend fun failed(uid: Long, reason: String): ApiResult<Any?> {
        return try {
            val response = api.failed(uid, reason)
            response.applyTransformations()
        } catch (e: Exception) {
            e.handleException()
        }
    }

    suspend fun hangup(uid: Long): ApiResult<Any?> {
        return try {
            val response = api.hangup(uid)
            response.applyTransformations()
        } catch (e: Exception) {
            e.handleException()
        }
    }

    /**
     * A failed heartbeat comes back as a Failure value, so callers must check the result.
     */
    suspend fun heartbeat(uid: Long): ApiResult<Any?> {
        return try {
            val response = api.heartbeat(uid)
            response.applyTransformations()
        } catch (e: Exception) {
            e.handleException()
        }
    }
}
