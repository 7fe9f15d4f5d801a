/*
 * Carries a new group's name, owner, initial member IDs and optional head images.
 */
package cc.branelin.chat.client.repository.request

import cc.branelin.chat.client.BaseData

data class GroupCreateRequest(
    val name: String,
    val ownerId: Long,
    val memberIds: List<Long>,
    val headImage: String?,
    val headImageThumb: String?
) : BaseData()
