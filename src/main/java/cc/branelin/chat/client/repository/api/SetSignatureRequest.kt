/*
 * Carries a single signature string as a request payload.
 */
package cc.branelin.chat.client.repository.api

data class SetSignatureRequest(val signature: String)
