package cc.branelin.chat.client.repository.api

/**
 * One space the butler may read; ids are Strings, as in ButlerConfig.spaceIds.
 */
data class ButlerSpace(val id: String, val name: String)
