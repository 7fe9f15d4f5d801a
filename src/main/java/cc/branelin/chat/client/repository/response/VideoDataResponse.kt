/*
 * Response data holding a video URL and an optional thumbnail URL.
 */
package cc.branelin.chat.client.repository.response

import cc.branelin.chat.client.BaseData

data class VideoDataResponse(
    val videoUrl: String,
    val thumbUrl: String?,
) : BaseData()
