/*
 * Butler settings as the server returns them, with spaceIds as strings.
 */
package cc.branelin.chat.client.repository.api

data class ButlerConfig(
    val enabled: Boolean,
    val spaceIds: List<String>,
    val version: Int,
    val available: Boolean,
    val maxSpaces: Int,
    val dailyLimit: Int,
    val assistantEnabled: Boolean,
)
