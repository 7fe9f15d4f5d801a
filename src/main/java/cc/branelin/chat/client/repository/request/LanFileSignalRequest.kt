/*
 * Identifies a transfer by its ID; file metadata and payload default to null when omitted.
 */
package cc.branelin.chat.client.repository.request

data class LanFileSignalRequest(
    val transferId: String,
    val fileName: String? = null,
    val fileSize: Long? = null,
    val sha256: String? = null,
    val mimeType: String? = null,
    val payload: String? = null
)
