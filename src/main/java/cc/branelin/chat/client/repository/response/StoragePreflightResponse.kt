package cc.branelin.chat.client.repository.response

import cc.branelin.chat.client.BaseData

/**
 * 对象存储响应 DTO。
 */
data class StoragePreflightResponse(
    val instantUpload: Boolean,
    val uploadRequired: Boolean,
    val cloudFileId: Long?,
    val uploadId: String?
) : BaseData()
