package cc.branelin.chat.client.repository.response

import cc.branelin.chat.client.BaseData

/**
 * A user as the IM server describes it to the viewer; isTop and isNotDisturb are 0 or 1.
 */
data class UserInfoResponse(
    val id: Long,
    val userName: String?,
    val nickName: String?,
    val sex: Int?,
    val type: Int?,
    val signature: String?,
    val headImage: String?,
    val headImageThumb: String?,
    val inviterCode: Int?,
    val online: Boolean?,
    val isBanned: Boolean?,
    val isTop: Int?,
    val isNotDisturb: Int?,
    val reason: String?,
    val lastOperCountry: String?,
    val isFriend: Boolean?,
) : BaseData()
