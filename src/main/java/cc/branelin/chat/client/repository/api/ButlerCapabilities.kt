/*
 * Reports whether web search is available to the butler.
 */
package cc.branelin.chat.client.repository.api

data class ButlerCapabilities(val webSearchAvailable: Boolean)
