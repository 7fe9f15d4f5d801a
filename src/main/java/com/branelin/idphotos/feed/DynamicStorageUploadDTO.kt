/*
 * Holds a single cloud file id that cannot be null.
 */
package com.branelin.idphotos.feed

data class DynamicStorageUploadDTO(
    val cloudFileId: Long
)
