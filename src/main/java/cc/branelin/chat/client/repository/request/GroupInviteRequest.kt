/*
 * Pairs a group ID with the list of friend IDs for that group.
 */
package cc.branelin.chat.client.repository.request

import cc.branelin.chat.client.BaseData

data class GroupInviteRequest(
    val groupId: Long,
    val friendIds: List<Long>
) : BaseData()
