package cc.branelin.chat.client.repository.transformer

import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.response.ApiResponse
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.reflect.KClass

/**
 * Turns the server's {code, msg, data} envelope into an ApiResult: code 0 is Success with data,
 * any other code (or none) is Failure with the code, msg and data as text.
 */
class ApiResponseTransformer {

    @Suppress("UNCHECKED_CAST")
    fun <T> transform(response: ApiResponse<T>): ApiResult<T> =
        if (response.code == 0) ApiResult.Success(response.data as T)
        else ApiResult.Failure(response.code ?: -1, response.msg ?: "未知错误", response.data?.toString())

    operator fun <T, R> invoke(response: ApiResponse<T>, block: (T) -> R): ApiResult<R> =
        when (val result = transform(response)) {
            is ApiResult.Success -> ApiResult.Success(block(result.data))
            is ApiResult.Failure -> result
        }

    @Suppress("UNCHECKED_CAST")
    operator fun <R : Any> invoke(response: ApiResponse<*>, type: KClass<R>): ApiResult<R> =
        invoke(response) { data -> data as R }

    /** Makes the call too; an I/O error is -2 (the request may have arrived), anything else -1. */
    suspend operator fun <T> invoke(call: suspend () -> ApiResponse<T>): ApiResult<T> = try {
        transform(call())
    } catch (e: CancellationException) {
        throw e
    } catch (e: IOException) {
        ApiResult.Failure(-2, "网络异常，发送结果待确认", null)
    } catch (e: Exception) {
        ApiResult.Failure(-1, e.localizedMessage ?: "未知错误", null)
    }
}
