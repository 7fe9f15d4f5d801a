/*
 * Response data describing a group reached through an invite.
 */
package cc.branelin.chat.uikit.repository.response

import cc.branelin.chat.client.BaseData

/**
 * Only memberHeaders is var; the other properties are read-only once built.
 */
data class GroupInviteResultResponse(
    val groupId: Long,
    val groupName: String,
    val headImage: String? = null,
    var memberHeaders: MutableList<String>? = null,  // 成员头像列表
    val inGroup: Boolean = false  // 是否已在群聊中，默认false
) : BaseData()
