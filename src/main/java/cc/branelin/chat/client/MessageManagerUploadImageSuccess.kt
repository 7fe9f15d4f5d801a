/*
 * Wraps an image upload response for the callback: null becomes a Failure with code -1, otherwise
 * a Success, and nothing is logged.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.repository.ApiResult
import cc.branelin.chat.client.repository.response.ImageDataResponse

internal suspend fun handleUploadImageSuccess(
    response: ImageDataResponse?,
    callback: (ApiResult<ImageDataResponse>) -> Unit
) {
    if (response == null) {
        callback(ApiResult.Failure(-1, "上传图片返回结果为null", null))
        return
    }
    callback(ApiResult.Success(response))
}
