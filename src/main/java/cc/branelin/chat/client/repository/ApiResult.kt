/*
 * Result of an API call: typed success data, or a failure code with a message and optional raw
 * data.
 */
package cc.branelin.chat.client.repository

sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Failure(val code: Int, val message: String, val data: String? = null) : ApiResult<Nothing>()
}
