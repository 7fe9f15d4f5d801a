package cc.branelin.chat.client.repository.response

import cc.branelin.chat.client.BaseData

/**
 * 对象存储响应 DTO。
 */
data class StorageUploadResponse(
    val cloudFileId: Long,
    val physicalDeduplicated: Boolean
) : BaseData()
