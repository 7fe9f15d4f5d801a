/*
 * Holds one friend application and gives it value equality over all nine properties. hashCode
 * combines the same properties in the same order, so equal beans hash alike.
 */
package cc.branelin.chat.client.data.bean

import cc.branelin.chat.client.BaseData
import cc.branelin.chat.client.data.FriendApplyStatus

/**
 * 好友申请信息
 */
data class FriendApplyBean(
    val id: Long,
    val userId: Long,
    val friendId: Long,
    val nickName: String?,
    val headImage: String?,
    val inviterCode: String?,
    val applyReason: String?,
    val status: FriendApplyStatus,
    val createTime: Long?,
) : BaseData() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Null or any other type fails here, before any property is read.
        if (other !is FriendApplyBean) return false

        // Properties are compared one by one and the first mismatch returns false; nullable
        // strings and createTime use ==, so two nulls count as a match.
        if (id != other.id) return false
        if (userId != other.userId) return false
        if (friendId != other.friendId) return false
        if (nickName != other.nickName) return false
        if (headImage != other.headImage) return false
        if (inviterCode != other.inviterCode) return false
        if (applyReason != other.applyReason) return false
        if (status != other.status) return false
        if (createTime != other.createTime) return false

        return true
    }

    override fun hashCode(): Int {
        // Standard 31-multiplier hash; a null nullable field contributes 0, so a null nickName
        // only shifts the running result by the multiplication.
        var result = id.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + friendId.hashCode()
        result = 31 * result + (nickName?.hashCode() ?: 0)
        result = 31 * result + (headImage?.hashCode() ?: 0)
        result = 31 * result + (inviterCode?.hashCode() ?: 0)
        result = 31 * result + (applyReason?.hashCode() ?: 0)
        result = 31 * result + status.hashCode()
        result = 31 * result + (createTime?.hashCode() ?: 0)
        return result
    }
}
