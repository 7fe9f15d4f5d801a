/*
 * Describes an uploaded file by URL and cloud file id; instantUpload defaults to false.
 */
package cc.branelin.chat.client.repository.response

import cc.branelin.chat.client.BaseData

data class CloudFileDataResponse(
    val url: String,
    val cloudFileId: Long,
    val instantUpload: Boolean = false
) : BaseData()
