/*
 * Holds one asset identifier string as an immutable data-class value.
 */
package cc.branelin.chat.client.repository.api

data class SupportImageAsset(val assetId: String)
