/*
 * Logs a failed file upload as an error and hands its code, message and raw body unchanged to the
 * callback as a Failure.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.response.CloudFileDataResponse
import cc.branelin.chat.client.utils.ChatLogUtil

internal suspend fun handleUploadFileFailure(
    code: Int,
    message: String,
    body: String?,
    callback: (ApiResult<CloudFileDataResponse>) -> Unit
) {
    ChatLogUtil.e("MessageManager", "uploadFile failed, 错误码: $code, 错误信息: $message")
    callback(ApiResult.Failure(code, message, body))
}
