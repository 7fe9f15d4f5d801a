/*
 * Request body for saving butler settings; spaceIds are sent as longs.
 */
package cc.branelin.chat.client.repository.api

data class ButlerSave(
    val enabled: Boolean,
    val spaceIds: List<Long>,
    val version: Int,
    val assistantEnabled: Boolean,
)
