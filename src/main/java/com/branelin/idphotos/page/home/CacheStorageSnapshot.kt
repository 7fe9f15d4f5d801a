/*
 * Immutable byte counts for each cache category, with their sum as the total.
 */
package com.branelin.idphotos.page.home

data class CacheStorageSnapshot(
    val mediaBytes: Long = 0,
    val previewBytes: Long = 0,
    val webBytes: Long = 0,
    val temporaryBytes: Long = 0
) {
    val totalBytes: Long
        get() = mediaBytes + previewBytes + webBytes + temporaryBytes
}
