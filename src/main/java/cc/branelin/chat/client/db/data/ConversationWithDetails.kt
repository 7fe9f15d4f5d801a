/*
 * Flattened conversation row for display, carrying its id, pinned and hidden flags, update time
 * and type alongside nullable friend, group and last-message entities.
 */
package cc.branelin.chat.client.db.data

import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.db.entity.GroupEntity
import cc.branelin.chat.client.db.entity.MessageEntity

/**
 * Any of user, group and lastMessage may be null.
 */
data class ConversationWithDetails(
    val id: Long,

    val user: FriendEntity?,
    val group: GroupEntity?,

    val lastMessage: MessageEntity?,

    val isPinned: Boolean,

    val isHidden: Boolean,

    val updatedTime: Long,

    val conversationType: Int

)
