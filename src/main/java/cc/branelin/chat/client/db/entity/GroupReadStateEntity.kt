/*
 * Keeps one Room row per group, holding the id of the last message read in that group.
 */
package cc.branelin.chat.client.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "group_read_state")
data class GroupReadStateEntity(
    // 群ID
    @PrimaryKey
    val groupId: Long,
    // 最后已读消息Id
    val throughId: Long
)
