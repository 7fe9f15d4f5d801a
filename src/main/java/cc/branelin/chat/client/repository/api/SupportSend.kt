/*
 * Holds content and a request id; assetId defaults to null when omitted.
 */
package cc.branelin.chat.client.repository.api

data class SupportSend(val content: String, val requestId: String, val assetId: String? = null)
