package cc.branelin.chat.client.db.dao

import androidx.room.Dao
import androidx.room.Query

/**
 * Unread messages are visible messages others sent to the owner, privately or in a group, whose
 * server id is above their conversation's read boundary in group_read_state. A group's row is keyed
 * by the group id, a private chat's by the negated friend id; no row means nothing was read.
 */
@Dao
interface UnreadDao {

    @Query("""SELECT COUNT(*) FROM messages m WHERE m.send_id != :ownerId AND m.is_show = 1
        AND m.content_type NOT BETWEEN 100 AND 299 AND (m.group_id IS NOT NULL OR m.recv_id = :ownerId)
        AND m.s_msg_id > COALESCE((SELECT r.through_id FROM group_read_state r
            WHERE r.group_id = COALESCE(m.group_id, -m.send_id)), 0)""")
    suspend fun countUnread(ownerId: Long): Int

    /** The same messages counted by conversation key (groupId holds a group id or a negated friend id). */
    @Query("""SELECT COALESCE(m.group_id, -m.send_id) AS groupId, COUNT(*) AS count FROM messages m WHERE m.send_id != :ownerId
        AND m.is_show = 1 AND m.content_type NOT BETWEEN 100 AND 299 AND (m.group_id IS NOT NULL OR m.recv_id = :ownerId)
        AND m.s_msg_id > COALESCE((SELECT r.through_id FROM group_read_state r
            WHERE r.group_id = COALESCE(m.group_id, -m.send_id)), 0) GROUP BY COALESCE(m.group_id, -m.send_id)""")
    suspend fun countUnreadByConversation(ownerId: Long): List<GroupUnreadCount>

    /** Raises the boundary of conversationKey to the newest of these messages; it never goes down. */
    @Query("""INSERT OR REPLACE INTO group_read_state (group_id, through_id)
        SELECT :conversationKey, MAX(COALESCE(MAX(s_msg_id), 0), COALESCE((SELECT through_id
            FROM group_read_state WHERE group_id = :conversationKey), 0))
        FROM messages WHERE id IN (:messageIds)""")
    suspend fun markRead(conversationKey: Long, messageIds: List<Long>)

    /** Raises a group's boundary to its newest stored message. */
    @Query("""INSERT OR REPLACE INTO group_read_state (group_id, through_id)
        SELECT :groupId, MAX(COALESCE(MAX(s_msg_id), 0), COALESCE((SELECT through_id
            FROM group_read_state WHERE group_id = :groupId), 0))
        FROM messages WHERE group_id = :groupId""")
    suspend fun markGroupRead(groupId: Long)
}
