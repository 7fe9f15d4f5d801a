/*
 * Pairs a base64 string with a request identifier; neither field has a default.
 */
package cc.branelin.chat.client.repository.api

data class SupportImageUpload(val base64: String, val requestId: String)
