package cc.branelin.chat.client.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 群信息
 */
@Entity
data class GroupEntity(
    @PrimaryKey
    val id: Long = 0,
    var groupName: String?,
    //群主的ID
    var ownerId: Long?,
    var headImage: String?,
    var headImageThumb: String?,
    var notice: String?,
    var remarkNickName: String?,
    //我的群个人昵称
    var showNickName: String?,
    var showGroupName: String?,
    var remarkGroupName: String?,
    var dissolve: Boolean?,
    var quit: Boolean?,
    @ColumnInfo(defaultValue = "0")
    var isBanned: Boolean?,
    var reason: String?,
    @ColumnInfo(defaultValue = "0")
    var isTop: Boolean? = false,
    @ColumnInfo(defaultValue = "1")
    var isNotDisturb: Boolean? = true,
)
