/*
 * Resolves a group's avatar from its thumbnail, then its full head image, then the default group
 * image as a "res_id:" string. Also copies an invite lookup response into GroupInviteInfoData,
 * adding the invite code the caller supplies.
 */
package cc.branelin.chat.uikit.ext

import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.data.GroupInviteInfoData
import cc.branelin.chat.uikit.repository.response.GroupInviteResultResponse

fun GroupBean.getAvatar(): String {
    return headImageThumb?.ifBlank { null } ?: headImage?.ifBlank { null }
    ?: "res_id:${R.mipmap.ic_group_avatar_default}"
}

fun GroupInviteResultResponse.toGroupInviteInfoData(groupInviteCode: Long): GroupInviteInfoData {
    return GroupInviteInfoData(
        groupId = groupId,
        groupName = groupName,
        headImage = headImage,
        memberHeaders = memberHeaders,
        inGroup = inGroup,
        groupInviteCode = groupInviteCode
    )
}
