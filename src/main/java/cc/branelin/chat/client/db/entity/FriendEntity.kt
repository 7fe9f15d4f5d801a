package cc.branelin.chat.client.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 好友信息
 */
@Entity
data class FriendEntity(
    @PrimaryKey()
    val id: Long = 0,
    var nickName: String?,
    //头像
    var headImage: String?,
    var inviterCode: String?,
    var friendSource: Int?,
    var unbind: Boolean?,
    @ColumnInfo(defaultValue = "0")
    var isTop: Boolean? = false,
    @ColumnInfo(defaultValue = "1")
    var isNotDisturb: Boolean? = true,
    var lastOperCountry: String?
)
