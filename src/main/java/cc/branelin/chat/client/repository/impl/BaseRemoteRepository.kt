/*
 * Base for remote repositories that runs a suspending API call and turns its response, or any
 * exception it throws, into an ApiResult. Subclasses wrap each request in fetchAndTransform, so
 * callers get a Failure value instead of an exception, except when the coroutine is cancelled.
 */
package cc.branelin.chat.client.repository.impl

import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.response.ApiResponse
import cc.branelin.chat.client.repository.transformer.ApiResponseTransformer
import java.io.IOException
import java.util.concurrent.CancellationException

open class BaseRemoteRepository {

    protected val apiResponseTransformer: ApiResponseTransformer = ApiResponseTransformer()

    protected suspend inline fun <reified T> fetchAndTransform(apiCall: suspend () -> ApiResponse<T>): ApiResult<T> {
        return try {
            val response = apiCall()
            apiResponseTransformer.transform<T>(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: IOException) {
            // Network I/O errors get code -2, which keeps them apart from the -1 used for all
            // other exceptions. This clause must stay ahead of the Exception catch.
            ApiResult.Failure(-2, "网络异常，发送结果待确认", null)
        } catch (e: Exception) {
            e.printStackTrace()
            // Falls back to a fixed message when the exception has no localized message.
            ApiResult.Failure(-1, message = e.localizedMessage ?: "未知错误", null)
        }
    }
}
