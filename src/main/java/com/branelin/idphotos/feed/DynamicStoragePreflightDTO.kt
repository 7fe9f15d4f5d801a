/*
 * Holds a preflight result: an upload id, an instant-upload flag and an optional cloud file id.
 */
package com.branelin.idphotos.feed

data class DynamicStoragePreflightDTO(
    val uploadId: String?,
    val instantUpload: Boolean,
    val cloudFileId: Long?
)
