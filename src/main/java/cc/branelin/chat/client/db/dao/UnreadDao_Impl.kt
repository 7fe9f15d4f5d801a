package cc.branelin.chat.client.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Room implementation of UnreadDao over `messages` and `group_read_state`. Reads pass true, false to
 * performSuspending (read-only, no transaction), writes false, true.
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
class UnreadDao_Impl(
  __db: RoomDatabase,
) : UnreadDao {
  private val __db: RoomDatabase = __db

  public override suspend fun countUnread(ownerId: Long): Int {
    val _sql: String = "SELECT COUNT(*) FROM messages m WHERE m.send_id != ? AND m.is_show = 1 AND m.content_type NOT BETWEEN 100 AND 299 AND (m.group_id IS NOT NULL OR m.recv_id = ?) AND m.s_msg_id > COALESCE((SELECT r.through_id FROM group_read_state r WHERE r.group_id = COALESCE(m.group_id, -m.send_id)), 0)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, ownerId)
        _stmt.bindLong(2, ownerId)
        // COUNT(*) always yields one row.
        _stmt.step()
        _stmt.getLong(0).toInt()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun countUnreadByConversation(ownerId: Long): List<GroupUnreadCount> {
    val _sql: String = "SELECT COALESCE(m.group_id, -m.send_id) AS groupId, COUNT(*) AS count FROM messages m WHERE m.send_id != ? AND m.is_show = 1 AND m.content_type NOT BETWEEN 100 AND 299 AND (m.group_id IS NOT NULL OR m.recv_id = ?) AND m.s_msg_id > COALESCE((SELECT r.through_id FROM group_read_state r WHERE r.group_id = COALESCE(m.group_id, -m.send_id)), 0) GROUP BY COALESCE(m.group_id, -m.send_id)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, ownerId)
        _stmt.bindLong(2, ownerId)
        val _result: MutableList<GroupUnreadCount> = mutableListOf()
        while (_stmt.step()) {
          _result.add(GroupUnreadCount(_stmt.getLong(0), _stmt.getLong(1)))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markRead(conversationKey: Long, messageIds: List<Long>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("INSERT OR REPLACE INTO group_read_state (group_id, through_id) SELECT ?, MAX(COALESCE(MAX(s_msg_id), 0), COALESCE((SELECT through_id FROM group_read_state WHERE group_id = ?), 0)) FROM messages WHERE id IN (")
    appendPlaceholders(_stringBuilder, messageIds.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, conversationKey)
        _stmt.bindLong(2, conversationKey)
        var _argIndex: Int = 3
        for (_item: Long in messageIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markGroupRead(groupId: Long) {
    val _sql: String = "INSERT OR REPLACE INTO group_read_state (group_id, through_id) SELECT ?, MAX(COALESCE(MAX(s_msg_id), 0), COALESCE((SELECT through_id FROM group_read_state WHERE group_id = ?), 0)) FROM messages WHERE group_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, groupId)
        _stmt.bindLong(2, groupId)
        _stmt.bindLong(3, groupId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
