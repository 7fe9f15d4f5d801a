/*
 * Carries one group member's details; only userId is non-null, and with no defaults every
 * constructor call must pass all ten values.
 */
package cc.branelin.chat.client.repository.response

import cc.branelin.chat.client.BaseData

data class GroupMemberInfoResponse(
    val userId: Long,
    val showNickName: String?,
    val remarkNickName: String?,
    val headImage: String?,
    val inviterCode: Int?,
    val quit: Boolean?,
    val online: Boolean?,
    val showGroupName:String?,
    val remarkGroupName:String?,
    val lastOperCountry:String?
):BaseData()
