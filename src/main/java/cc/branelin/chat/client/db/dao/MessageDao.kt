/*
 * Reads and writes chat messages in t_message, where recv_type separates private rows from group
 * rows. The paged reads join friend, user, owner, group and member rows to attach a display name
 * and avatar to each message. Hiding sets panel_hidden to 1 rather than deleting. The paged and
 * latest reads require 0, so they drop hidden rows, while the other queries still return them.
 * mergeOutgoingReceipt builds on the generated lookup, delete and update.
 */
package cc.branelin.chat.client.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import cc.branelin.chat.client.data.CommandType
import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.db.data.MessageWithSenderInfo
import cc.branelin.chat.client.db.entity.MessageEntity

@Dao
interface MessageDao {

    // 插入单条消息
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessage(messageEntity: MessageEntity): Long

    /**
     * Matches by primary key and returns the number of rows changed, so 0 means the id is not
     * stored.
     */
    @Update
    suspend fun updateMessage(messageEntity: MessageEntity): Int



    // 根据 ID 查询消息
    @Query("SELECT * FROM t_message WHERE id = :id")
    suspend fun getMessageById(id: Long): MessageEntity?

   @Query("SELECT * FROM t_message WHERE server_msg_sid = :msgId limit 1")
   suspend fun getMessageByServerMsgId(msgId: Long): MessageEntity?

    // 根据发送者 ID 查询消息
    @Query("SELECT * FROM t_message WHERE send_id = :sendId order by id desc")
    suspend fun getMessagesBySendId(sendId: Long): List<MessageEntity>

    @Query("SELECT * FROM messages WHERE group_id = :groupId ORDER BY send_time DESC")
    suspend fun getMessagesByGroupId(groupId: Long): List<MessageEntity>
    // 获取所有消息
    @Query("SELECT * FROM t_message order by id asc")
    suspend fun getAllMessages(): List<MessageEntity>

    // 删除消息
    @Delete
    suspend fun deleteMessage(messageEntity: MessageEntity): Int

    // 查询最新消息（按时间戳降序排序，取最新一条消息）
    @Query("SELECT * FROM t_message WHERE recv_id = :recvId ORDER BY timestamp DESC LIMIT 1")
    suspend fun getLatestMessageByReceiverId(recvId: Long): MessageEntity?

    @Query("SELECT * FROM t_message WHERE status = :status ORDER BY timestamp ASC")
    suspend fun getMessagesByStatus(status: Int): List<MessageEntity>

    /**
     * Returns messages in both directions between the two ids, only with status 0 or 1, oldest
     * first; e.g. sendId 1 and recvId 2 match rows going 1 to 2 and 2 to 1.
     */
    @Query("""SELECT * FROM t_message WHERE (send_id = :sendId AND recv_id = :recvId AND status IN (0,1))
    OR (send_id = :recvId AND recv_id = :sendId AND status IN (0,1))
    ORDER BY timestamp ASC""")
    suspend fun getMessagesBySenderAndReceiver(sendId: Long, recvId: Long,status: Int): List<MessageEntity>

    /**
     * Returns the highest server_msg_id received by recvId under recv_type, or null when there is
     * none; e.g. rows 40 and 52 give 52. The private variant differs only in its default type.
     */
    @Query("""SELECT server_msg_id FROM t_message WHERE recv_id = :recvId AND recv_type = :groupMessageType ORDER BY server_msg_id DESC limit 1""")
    suspend fun getReceiptLatestGroupMessageId(recvId: Long,groupMessageType: Int = CommandType.GROUP_MESSAGE.code): Long?

    @Query("""SELECT server_msg_id FROM t_message WHERE recv_id = :recvId AND recv_type = :privateMessageType ORDER BY server_msg_id DESC limit 1""")
    suspend fun getReceiptLatestPrivateMessageId(recvId: Long,privateMessageType: Int = CommandType.PRIVATE_MESSAGE.code): Long?

    @Query("SELECT server_msg_id FROM t_message WHERE send_id = :senderId AND status = :unsendStatus AND server_msg_id > 0")
    suspend fun getUnsentMessageIds(senderId: Long, unsendStatus: Int = MessageStatus.UNSEND.code): List<Long>

    /**
     * Does a case-insensitive substring match on text rows (msg_type 0) in either direction,
     * newest first. NULL content counts as empty, so it matches only an empty keyword. Because of
     * the backslash escape, \% or \_ in keyword matches a literal percent sign or underscore.
     */
    @Query("""
        SELECT * FROM t_message 
        WHERE ((send_id = :ownerId AND recv_id = :friendId) OR (send_id = :friendId AND recv_id = :ownerId))
        AND msg_type = 0
        AND LOWER(COALESCE(content,'')) LIKE LOWER('%' || :keyword || '%') ESCAPE '\'
        ORDER BY timestamp DESC
        LIMIT :limit
    """)
    suspend fun searchPrivateTextMessages(
        ownerId: Long,
        friendId: Long,
        keyword: String,
        limit: Int = 200
    ): List<MessageEntity>

    /**
     * Uses the same matching as the private search, over text rows sent to the group; hidden rows
     * are still searched.
     */
    @Query("""
        SELECT * FROM t_message
        WHERE recv_id = :groupId
        AND recv_type = 2
        AND msg_type = 0
        AND LOWER(COALESCE(content,'')) LIKE LOWER('%' || :keyword || '%') ESCAPE '\'
        ORDER BY timestamp DESC
        LIMIT :limit
    """)
    suspend fun searchGroupTextMessages(
        groupId: Long,
        keyword: String,
        limit: Int = 200
    ): List<MessageEntity>

    /**
     * Keyset paging: returns rows older than lastMessageTime, newest first, at most pageSize of
     * them. Rows sent by sendId need status 0 or 1, while rows from recvId need status 1. A null
     * lastMessageTime makes the comparison NULL, so no row matches.
     */
    @Query("""SELECT t.*, 
    COALESCE(o.nickname, f.nickname, g.group_name, g.group_name, u.nickname) as expand, 
    COALESCE(f.mark_name, g.group_name, g.group_name, u.nickname) as markName, 
    COALESCE(f.remark, g.group_name, g.group_name, u.nickname) as remark,
    COALESCE(o.avator,f.avator,g.`group_face`) as avator FROM t_message t  
    LEFT JOIN `friend` f ON f.id = t.send_id
    LEFT JOIN user u ON u.id = t.send_id
    LEFT JOIN `owner` o on o.id = t.send_id
    LEFT JOIN `group` g ON g.id = t.recv_id AND t.recv_type = 2
    WHERE t.timestamp < :lastMessageTime AND ((t.recv_id = :sendId AND t.send_id = :recvId AND t.status = 1) OR (t.send_id = :sendId AND t.recv_id = :recvId and t.status IN(0,1))) AND t.recv_type = :privateMessageType and t.panel_hidden = 0 ORDER BY t.timestamp DESC LIMIT :pageSize""")
    /**
     * To get the next page, pass the timestamp of the last row returned; e.g. a page that ends at
     * 5000 is followed by a call with 5000.
     */
    suspend fun getPrivateMessagesWithSenderInfo(
        sendId: Long,
        recvId: Long,
        lastMessageTime: Long?,
        pageSize : Int = 100,
        privateMessageType: Int = CommandType.PRIVATE_MESSAGE.code,
    ): List<MessageWithSenderInfo>

    /**
     * Names prefer the member's group_alias in this group, then the friend, group and user values.
     * The member join is tied to :groupId, so an alias set in another group never applies. Group
     * rows have no status filter.
     */
    @Query("""SELECT t.*, 
    COALESCE(o.nickname, f.nickname, g.group_name, u.nickname,gf.nickname) as expand, 
    COALESCE(gf.group_alias, f.mark_name, g.group_name, u.nickname,gf.nickname) as markName, 
    COALESCE(gf.group_alias, f.remark, g.group_name, u.nickname, gf.nickname) as remark,
    COALESCE(o.avator,gf.user_avator,f.avator,u.avator) as avator FROM t_message t  
    LEFT JOIN `friend` f ON f.id = t.send_id
    LEFT JOIN user u ON u.id = t.send_id
    LEFT JOIN `owner` o ON o.id = t.send_id
    LEFT JOIN `group` g ON g.id = t.recv_id
    LEFT JOIN `groupMember` gf ON gf.user_id = t.send_id AND gf.group_id = :groupId
    WHERE t.timestamp < :lastMessageTime AND t.recv_id = :groupId AND t.recv_type = 2 and t.panel_hidden = 0 ORDER BY t.timestamp DESC LIMIT :pageSize""")
    suspend fun getGroupMessagesWithSenderInfo(
        groupId: Long,
        lastMessageTime: Long?,
        pageSize : Int = 100,
    ): List<MessageWithSenderInfo>

    /**
     * Hides one row from the panel reads; the row stays stored and remains searchable.
     */
    @Query("UPDATE t_message SET panel_hidden = 1 WHERE id = :id")
    suspend fun hideMessageById(id: Long)

    @Query("UPDATE t_message SET panel_hidden = 1 WHERE recv_type = 2 and recv_id = :groupId")
    suspend fun hideMessagesFromGroup(groupId: Long)

    /**
     * Hides the private rows in both directions between the pair and leaves group rows alone.
     */
    @Query("UPDATE t_message SET panel_hidden = 1 WHERE recv_type = 1 and ((send_id = :sendId AND recv_id = :recvId) OR (send_id = :recvId AND recv_id = :sendId))")
    suspend fun hideMessagesFromFriend(sendId: Long, recvId: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessages(messages: List<MessageEntity>):  List<Long>

    @Update
    suspend fun updateMessages(messages: List<MessageEntity>): Int

    /**
     * Room maps only the first row to a single entity, so this returns the newest visible group
     * message, or null.
     */
    @Query("SELECT * FROM t_message t  WHERE t.recv_id = :groupId and t.recv_type = 2 AND t.panel_hidden = 0 ORDER BY t.timestamp DESC LIMIT 100")
    suspend fun getLatestMessageByGroupId(groupId: Long): MessageEntity?

    @Query("SELECT * FROM t_message t  WHERE ((t.recv_id = :recvId AND t.send_id = :sendId) OR (t.recv_id = :sendId AND t.send_id = :recvId)) AND t.recv_type = 1 AND t.panel_hidden = 0 ORDER BY t.timestamp DESC LIMIT 100")
    suspend fun getLatestPrivateMessage(recvId: Long, sendId: Long): MessageEntity?

    // Drops any other local row carrying the same server id before saving the receipt
    suspend fun mergeOutgoingReceipt(message: MessageEntity) {
        // Server ids of 0 or less skip the duplicate lookup.
        if (message.serverMsgSId > 0L) {
            val existing = getMessageByServerMsgId(message.serverMsgSId)
            // Skipping the row with the same id stops the message from deleting itself; e.g. with
            // local id 7 and a copy at id 9 sharing the server id, row 9 is deleted and row 7 is
            // updated.
            if (existing != null && existing.id != message.id) {
                deleteMessage(existing)
            }
        }
        // The update matches on id, so nothing is written when no row has message.id, and the row
        // count is discarded.
        updateMessage(message)
    }
}
