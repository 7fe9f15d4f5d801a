/*
 * Logs a failed image upload as an error and hands its code, message and raw body unchanged to the
 * callback as a Failure.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.response.ImageDataResponse
import cc.branelin.chat.client.utils.ChatLogUtil

internal suspend fun handleUploadImageFailure(
    code: Int,
    message: String,
    body: String?,
    callback: (ApiResult<ImageDataResponse>) -> Unit
) {
    ChatLogUtil.e("MessageManager", "uploadImage failed, 错误码: $code, 错误信息: $message")
    callback(ApiResult.Failure(code, message, body))
}
