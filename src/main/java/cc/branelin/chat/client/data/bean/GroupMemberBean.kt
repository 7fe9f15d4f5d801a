/*
 * Holds one group member's user id, display and remark names, avatar, inviter code and quit/online
 * flags; isSystemFriend defers entirely to isSystemFriendByInviterCode.
 */
package cc.branelin.chat.client.data.bean

import cc.branelin.chat.client.BaseData
import cc.branelin.chat.client.ext.isSystemFriendByInviterCode

data class GroupMemberBean(
    val userId: Long,
    var showNickName: String?,
    var remarkNickName: String?,
    var headImage: String?,
    var inviterCode: String?,
    var quit: Boolean?,
    var online: Boolean?,
    var showGroupName: String?,
    var remarkGroupName: String?,
) : BaseData() {
    fun isSystemFriend() = isSystemFriendByInviterCode(inviterCode)

    companion object {
        // Placeholder member with userId 0 and every text field null, but with quit and online set
        // to false rather than null.
        val DEFAULT = GroupMemberBean(0L, null,null,null,null,false,false, null, null)
    }
}
