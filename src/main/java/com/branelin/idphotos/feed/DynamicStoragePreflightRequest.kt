/*
 * Describes a file for preflight by name, size and SHA-256 digest, with bizType defaulting to
 * TIME.
 */
package com.branelin.idphotos.feed

data class DynamicStoragePreflightRequest(
    val fileName: String,
    val fileSize: Long,
    val sha256: String,
    val bizType: String = "TIME"
)
