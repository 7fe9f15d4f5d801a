/*
 * Describes a file for a storage preflight by name, size, SHA-256 digest and business type.
 */
package cc.branelin.chat.client.repository.request

import cc.branelin.chat.client.BaseData

data class StoragePreflightRequest(
    val fileName: String,
    val fileSize: Long,
    val sha256: String,
    val bizType: String
) : BaseData()
