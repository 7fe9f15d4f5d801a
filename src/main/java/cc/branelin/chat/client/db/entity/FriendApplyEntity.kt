package cc.branelin.chat.client.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "friend_apps")
data class FriendApplyEntity(

    @PrimaryKey
    val id: Long = 0,

    var userId: Long,

    var friendId: Long,

    var nickName: String?,

    var headImage: String?,

    var inviterCode: String?,

    var applyReason: String?,

    var status: Int,

    var checked: Boolean?,

    var createTime: Long? = System.currentTimeMillis()

) {
    // Equality ignores id, userId and checked
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rather than using `is` makes subclass instances never equal.
        if (other == null || javaClass != other.javaClass) return false
        other as FriendApplyEntity
        return friendId == other.friendId &&
                nickName == other.nickName &&
                headImage == other.headImage &&
                inviterCode == other.inviterCode &&
                applyReason == other.applyReason &&
                status == other.status &&
                createTime == other.createTime
    }

    /**
     * Hashes exactly the fields equals compares, so equal objects always get equal hashes; the
     * field order differs from equals, which does not matter.
     */
    override fun hashCode(): Int {
        var result = friendId.hashCode()
        result = 31 * result + (nickName?.hashCode() ?: 0)
        result = 31 * result + (headImage?.hashCode() ?: 0)
        result = 31 * result + (applyReason?.hashCode() ?: 0)
        // status is already an Int, so it is added directly.
        result = 31 * result + status
        result = 31 * result + (inviterCode?.hashCode() ?: 0)
        result = 31 * result + (createTime?.hashCode() ?: 0)
        return result
    }
}
