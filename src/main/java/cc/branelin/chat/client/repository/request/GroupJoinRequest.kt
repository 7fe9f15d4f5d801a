/*
 * Holds a single inviter code, as a Long, for joining a group.
 */
package cc.branelin.chat.client.repository.request

import cc.branelin.chat.client.BaseData

data class GroupJoinRequest(
    val inviterCode: Long
) : BaseData()
