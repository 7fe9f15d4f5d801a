/*
 * Describes one message; type defaults to "TEXT" and imageUrl to null when omitted.
 */
package cc.branelin.chat.client.repository.api

data class SupportMessage(
    val id: String,
    val sender: String,
    val content: String,
    val createdTime: String,
    val type: String = "TEXT",
    val imageUrl: String? = null,
)
