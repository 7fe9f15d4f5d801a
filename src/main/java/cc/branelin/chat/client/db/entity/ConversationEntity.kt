/*
 * Room entity for the conversations table, linking a friend or group id to its latest message,
 * with pinned, hidden and update-time state.
 */
package cc.branelin.chat.client.db.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Cascade means deleting the message referenced by lastMessageId deletes this conversation row;
 * the index keeps that foreign-key lookup from scanning the table.
 */
@Entity(
    tableName = "conversations",
    foreignKeys = [ForeignKey(
        entity = MessageEntity::class,
        parentColumns = ["id"],
        childColumns = ["lastMessageId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index(value = ["lastMessageId"])]
)
/**
 * An id of 0 lets Room assign one on insert; updatedTime defaults to creation time in
 * milliseconds.
 */
data class ConversationEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    val friendId: Long?,

    val groupId: Long?,

    var lastMessageId: Long?,

    var isPinned: Boolean = false,

    var isHidden: Boolean = false,

    val conversationType: Int,

    var updatedTime:Long=System.currentTimeMillis()

)
