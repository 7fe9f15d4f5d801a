/*
 * Passes an ApiResult to a success or a failure callback. There are suspend and plain variants,
 * and each also comes as a top-level function that takes the result first and hands off to the
 * matching extension. The failure callback defaults to a no-op, so a Failure is silently dropped
 * unless the caller passes a handler.
 */
@file:JvmName("ApiResultKt")

package cc.branelin.chat.client.repository

suspend fun <T> ApiResult<T>.handleResult(
    onSuccess: suspend (T) -> Unit,
    onFailure: suspend (code: Int, message: String, data: String?) -> Unit = { _, _, _ -> }
) {
    when (this) {
        is ApiResult.Success -> {
            onSuccess(data)
        }

        is ApiResult.Failure -> {
            onFailure(code, message, data)
        }
    }
}

/**
 * The same dispatch without suspend, so it can be called outside a coroutine. Both callbacks run
 * right away on the calling thread.
 */
fun <T> ApiResult<T>.asynHandleResult(
    onSuccess: (T) -> Unit,
    onFailure: ((code: Int, message: String, data: String?) -> Unit) = { _, _, _ -> }
) {
    when (this) {
        is ApiResult.Success -> {
            onSuccess(this.data)
        }

        is ApiResult.Failure -> {
            onFailure(this.code, this.message, this.data)
        }
    }
}

/**
 * The same dispatch as ApiResult.handleResult, with the result passed first.
 */
@JvmName("handleResultOf")
suspend fun <T> handleResult(
    result: ApiResult<T>,
    success: suspend (T) -> Unit,
    failure: suspend (code: Int, message: String, data: String?) -> Unit = { _, _, _ -> }
) = result.handleResult(success, failure)

/**
 * The extension and this function compile to the same static JVM signature in one file class, so
 * the explicit JvmName is needed to keep them from clashing.
 */
@JvmName("asynHandleResultOf")
fun <T> asynHandleResult(
    result: ApiResult<T>,
    onSuccess: (T) -> Unit,
    onFailure: ((code: Int, message: String, data: String?) -> Unit) = { _, _, _ -> }
) = result.asynHandleResult(onSuccess, onFailure)
