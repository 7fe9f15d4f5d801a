/*
 * Stores, as a Room table, one row per member of each group, holding that member's names, avatar,
 * invite code and status flags.
 */
package cc.branelin.chat.client.db.entity

import androidx.room.Entity
import androidx.room.Index

/**
 * The key allows one row per group and user; the index led by userId serves lookups by user alone.
 */
@Entity(tableName = "group_member",
    primaryKeys = ["groupId","userId"],
    indices = [Index(value = ["userId","groupId"])]
)
data class GroupMemberEntity(
    // 群ID
    val groupId: Long,
    // 用户ID
    val userId: Long,
    // 显示昵称
    var showNickName: String?,
    // 备注昵称
    var remarkNickName: String? = null,
    // 头像
    var headImage: String? = null,
    // 邀请码
    var inviterCode: String? = null,
    // 是否退出
    var quit: Boolean? = null,
    // 是否在线
    var online: Boolean? = null,
    // 群名称
    var showGroupName: String? = null,
    // 群备注名称
    var remarkGroupName: String? = null,
    // 最近一次操作的地区
    var lastOperCountry: String? = null

)
