/*
 * Logs a successful file upload and hands its response to the callback as a Success.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.response.CloudFileDataResponse
import cc.branelin.chat.client.utils.ChatLogUtil

internal suspend fun handleUploadFileSuccess(
    response: CloudFileDataResponse?,
    callback: (ApiResult<CloudFileDataResponse>) -> Unit
) {
    // A null response becomes a Failure with code -1 and no body, so the callback still gets
    // exactly one result.
    if (response == null) {
        callback(ApiResult.Failure(-1, "上传文件返回结果为null", null))
        return
    }
    ChatLogUtil.i("MessageManager", "uploadFile -> success: $response")
    callback(ApiResult.Success(response))
}
