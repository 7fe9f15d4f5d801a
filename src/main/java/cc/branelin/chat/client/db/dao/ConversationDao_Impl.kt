package cc.branelin.chat.client.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import cc.branelin.chat.client.db.converters.Converters
import cc.branelin.chat.client.db.data.ConversationWithDetails
import cc.branelin.chat.client.db.entity.ConversationEntity
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.db.entity.GroupEntity
import cc.branelin.chat.client.db.entity.MessageEntity

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class ConversationDao_Impl(
  __db: RoomDatabase,
) : ConversationDao {
  private val __db: RoomDatabase

  /**
   * A single instance is shared by both detail queries to parse the stored at_user_ids text.
   */
  private val __converters: Converters = Converters()

  private val __insertAdapterOfConversationEntity: EntityInsertAdapter<ConversationEntity>

  private val __deleteAdapterOfConversationEntity: EntityDeleteOrUpdateAdapter<ConversationEntity>

  private val __updateAdapterOfConversationEntity: EntityDeleteOrUpdateAdapter<ConversationEntity>
  init {
    this.__db = __db
    // INSERT OR REPLACE (the DAO's strategy) replaces a row whose id already exists; an id of 0 is
    // bound as null so the row gets a new id. The eight placeholders are bound in the order of the
    // column list, so any change to that list must be matched in bind().
    this.__insertAdapterOfConversationEntity = object : EntityInsertAdapter<ConversationEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `conversations` (`id`,`friend_id`,`group_id`,`last_message_id`,`is_pinned`,`is_hidden`,`conversation_type`,`updated_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ConversationEntity) {
        statement.bindLong(1, entity.id)
        val _tmpFriendId: Long? = entity.friendId
        if (_tmpFriendId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpFriendId)
        }
        val _tmpGroupId: Long? = entity.groupId
        if (_tmpGroupId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpGroupId)
        }
        val _tmpLastMessageId: Long? = entity.lastMessageId
        if (_tmpLastMessageId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpLastMessageId)
        }
        // Booleans are stored as 1 or 0. Readers treat any non-zero value as true.
        val _tmp: Int = if (entity.isPinned) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        val _tmp_1: Int = if (entity.isHidden) 1 else 0
        statement.bindLong(6, _tmp_1.toLong())
        statement.bindLong(7, entity.conversationType.toLong())
        statement.bindLong(8, entity.updatedTime)
      }
    }
    // The delete matches on id only, and every other field of the entity is ignored.
    this.__deleteAdapterOfConversationEntity = object : EntityDeleteOrUpdateAdapter<ConversationEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `conversations` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ConversationEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    // Parameter 1 sets id and parameter 9 matches the row by id. Both take entity.id, so the key
    // column is rewritten with its own value and a row can never be moved to another id. UPDATE OR
    // ABORT throws on a constraint conflict and leaves the row as it was.
    this.__updateAdapterOfConversationEntity = object : EntityDeleteOrUpdateAdapter<ConversationEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `conversations` SET `id` = ?,`friend_id` = ?,`group_id` = ?,`last_message_id` = ?,`is_pinned` = ?,`is_hidden` = ?,`conversation_type` = ?,`updated_time` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ConversationEntity) {
        statement.bindLong(1, entity.id)
        val _tmpFriendId: Long? = entity.friendId
        if (_tmpFriendId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpFriendId)
        }
        val _tmpGroupId: Long? = entity.groupId
        if (_tmpGroupId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpGroupId)
        }
        val _tmpLastMessageId: Long? = entity.lastMessageId
        if (_tmpLastMessageId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpLastMessageId)
        }
        val _tmp: Int = if (entity.isPinned) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        val _tmp_1: Int = if (entity.isHidden) 1 else 0
        statement.bindLong(6, _tmp_1.toLong())
        statement.bindLong(7, entity.conversationType.toLong())
        statement.bindLong(8, entity.updatedTime)
        // This is the WHERE key. The row to change is chosen only by entity.id, and every other
        // column of that row is overwritten with the entity's values.
        statement.bindLong(9, entity.id)
      }
    }
  }

  /**
   * The insert runs as a writable transaction and returns the rowid of the new row. A conflict
   * throws and nothing is written.
   */
  public override suspend fun insertConversation(conversation: ConversationEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfConversationEntity.insertAndReturnId(_connection, conversation)
  }

  /**
   * All rows are inserted in one transaction, and the ids come back in the order of the input
   * list. A conflict on any row throws and rolls back the whole batch. An empty list yields an
   * empty result.
   */
  public override suspend fun insertConversations(conversations: List<ConversationEntity>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfConversationEntity.insertAndReturnIdsList(_connection, conversations)
  }

  /**
   * Only entity.id is used to match. The count is 0 when no row has that id and 1 when one does.
   */
  public override suspend fun deleteConversation(entity: ConversationEntity): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __deleteAdapterOfConversationEntity.handle(_connection, entity)
    _result
  }

  /**
   * The count is 0 when no stored row has conversation.id, and the entity is then not inserted.
   */
  public override suspend fun updateConversation(conversation: ConversationEntity): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfConversationEntity.handle(_connection, conversation)
    _result
  }

  /**
   * Positions 0 to 41 in the SELECT list are hard-coded as column indices below, so columns are
   * read by position and not by their alias. Adding, removing or reordering a selected column
   * means shifting every index that follows it. The same list appears in
   * getConversationWithDetails and must change there too.
   */
  public override suspend fun getConversationsWithDetails(): List<ConversationWithDetails> {
    val _sql: String = """
        |
        |        SELECT
        |            c.id AS id,
        |            c.is_pinned AS is_pinned,
        |            c.is_hidden AS is_hidden,
        |            c.conversation_type AS conversation_type,
        |            c.updated_time AS updated_time,
        |
        |            -- 好友表的字段, 自动添加 "friend_" 前缀
        |            f.id AS friend_id,
        |            f.nick_name AS friend_nick_name,
        |            f.head_image AS friend_head_image,
        |            f.inviter_code AS friend_inviter_code,
        |            f.source AS friend_source,
        |            f.unbind AS friend_unbind,
        |            f.is_top AS friend_is_top,
        |            f.is_not_disturb AS friend_is_not_disturb,
        |
        |            -- 群组表的字段, 自动添加 "group_" 前缀
        |            g.id AS group_id,
        |            g.group_name AS group_group_name,
        |            g.owner_id AS group_owner_id,
        |            g.head_image AS group_head_image,
        |            g.head_image_thumb AS group_head_image_thumb,
        |            g.notice AS group_notice,
        |            g.remark_nick_name AS group_remark_nick_name,
        |            g.show_nick_name AS group_show_nick_name,
        |            g.show_group_name AS group_show_group_name,
        |            g.remark_group_name AS group_remark_group_name,
        |            g.dissolve AS group_dissolve,
        |            g.quit AS group_quit,
        |            g.is_banned AS group_is_banned,
        |            g.ban_reason AS group_ban_reason,
        |            g.is_top AS group_is_top,
        |            g.is_not_disturb AS group_is_not_disturb,
        |
        |            -- 消息表的字段, 自动添加 "message_" 前缀
        |            m.id AS message_id,
        |            m.s_msg_id AS message_s_msg_id,
        |            m.send_id AS message_send_id,
        |            m.recv_id AS message_recv_id,
        |            m.group_id AS message_group_id,
        |            m.send_nick_name AS message_send_nick_name,
        |            m.content AS message_content,
        |            m.content_type AS message_content_type,
        |            m.type AS message_type,
        |            m.status AS message_status,
        |            m.send_time AS message_send_time,
        |            m.is_show AS message_is_show,
        |            m.at_user_ids AS message_at_user_ids
        |        FROM conversations c
        |        LEFT JOIN friends f ON c.friend_id = f.id
        |        LEFT JOIN xgroups g ON c.group_id = g.id
        |        LEFT JOIN messages m ON c.last_message_id = m.id
        |        where c.is_hidden = false
        |        ORDER BY c.updated_time DESC  -- 按更新时间倒序排列
        |    
        """.trimMargin()
    // The read runs in a read-only transaction, so all rows come from one consistent snapshot of
    // the four tables.
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // These indices mirror the SELECT order. The friend block is 5 to 12, the group block is
        // 13 to 28 and the message block is 29 to 41. For example, group_dissolve is the 24th
        // selected column and so reads from index 23.
        val _columnIndexOfId: Int = 0
        val _columnIndexOfIsPinned: Int = 1
        val _columnIndexOfIsHidden: Int = 2
        val _columnIndexOfConversationType: Int = 3
        val _columnIndexOfUpdatedTime: Int = 4
        val _columnIndexOfId_1: Int = 5
        val _columnIndexOfNickName: Int = 6
        val _columnIndexOfHeadImage: Int = 7
        val _columnIndexOfInviterCode: Int = 8
        val _columnIndexOfSource: Int = 9
        val _columnIndexOfUnbind: Int = 10
        val _columnIndexOfIsTop: Int = 11
        val _columnIndexOfIsNotDisturb: Int = 12
        val _columnIndexOfId_2: Int = 13
        val _columnIndexOfGroupName: Int = 14
        val _columnIndexOfOwnerId: Int = 15
        val _columnIndexOfHeadImage_1: Int = 16
        val _columnIndexOfHeadImageThumb: Int = 17
        val _columnIndexOfNotice: Int = 18
        val _columnIndexOfRemarkNickName: Int = 19
        val _columnIndexOfShowNickName: Int = 20
        val _columnIndexOfShowGroupName: Int = 21
        val _columnIndexOfRemarkGroupName: Int = 22
        val _columnIndexOfDissolve: Int = 23
        val _columnIndexOfQuit: Int = 24
        val _columnIndexOfIsBanned: Int = 25
        val _columnIndexOfBanReason: Int = 26
        val _columnIndexOfIsTop_1: Int = 27
        val _columnIndexOfIsNotDisturb_1: Int = 28
        val _columnIndexOfId_3: Int = 29
        val _columnIndexOfSMsgId: Int = 30
        val _columnIndexOfSendId: Int = 31
        val _columnIndexOfRecvId: Int = 32
        val _columnIndexOfGroupId: Int = 33
        val _columnIndexOfSendNickName: Int = 34
        val _columnIndexOfContent: Int = 35
        val _columnIndexOfContentType: Int = 36
        val _columnIndexOfType: Int = 37
        val _columnIndexOfStatus: Int = 38
        val _columnIndexOfSendTime: Int = 39
        val _columnIndexOfIsShow: Int = 40
        val _columnIndexOfAtUserIds: Int = 41
        val _result: MutableList<ConversationWithDetails> = mutableListOf()
        while (_stmt.step()) {
          val _item: ConversationWithDetails
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIsPinned: Boolean
          val _tmp: Int
          // Any non-zero stored value gives true. For example, 2 reads as pinned.
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpIsHidden: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsHidden).toInt()
          _tmpIsHidden = _tmp_1 != 0
          val _tmpConversationType: Int
          // Only the low 32 bits of the stored value survive toInt(). For example, 4294967297
          // becomes 1.
          _tmpConversationType = _stmt.getLong(_columnIndexOfConversationType).toInt()
          val _tmpUpdatedTime: Long
          _tmpUpdatedTime = _stmt.getLong(_columnIndexOfUpdatedTime)
          val _tmpFriend: FriendEntity?
          val _tmp_2: Boolean = _stmt.isNull(_columnIndexOfId_1) && _stmt.isNull(_columnIndexOfNickName) && _stmt.isNull(_columnIndexOfHeadImage) && _stmt.isNull(_columnIndexOfInviterCode) && _stmt.isNull(_columnIndexOfSource) && _stmt.isNull(_columnIndexOfUnbind) && _stmt.isNull(_columnIndexOfIsTop) && _stmt.isNull(_columnIndexOfIsNotDisturb)
          if (_tmp_2) {
            _tmpFriend = null
          } else {
            val _tmpId_1: Long
            // The friend id is read as a plain Long even though it is allowed to be NULL in the
            // all-null check above. The branch is taken whenever any other friend column is
            // non-null.
            _tmpId_1 = _stmt.getLong(_columnIndexOfId_1)
            val _tmpNickName: String?
            if (_stmt.isNull(_columnIndexOfNickName)) {
              _tmpNickName = null
            } else {
              _tmpNickName = _stmt.getText(_columnIndexOfNickName)
            }
            val _tmpHeadImage: String?
            if (_stmt.isNull(_columnIndexOfHeadImage)) {
              _tmpHeadImage = null
            } else {
              _tmpHeadImage = _stmt.getText(_columnIndexOfHeadImage)
            }
            val _tmpInviterCode: String?
            if (_stmt.isNull(_columnIndexOfInviterCode)) {
              _tmpInviterCode = null
            } else {
              _tmpInviterCode = _stmt.getText(_columnIndexOfInviterCode)
            }
            val _tmpSource: Int?
            if (_stmt.isNull(_columnIndexOfSource)) {
              _tmpSource = null
            } else {
              _tmpSource = _stmt.getLong(_columnIndexOfSource).toInt()
            }
            val _tmpUnbind: Boolean?
            val _tmp_3: Int?
            if (_stmt.isNull(_columnIndexOfUnbind)) {
              _tmp_3 = null
            } else {
              _tmp_3 = _stmt.getLong(_columnIndexOfUnbind).toInt()
            }
            // NULL stays null, and stored values become true or false, so the tri-state is kept
            // for the nullable Boolean fields.
            _tmpUnbind = _tmp_3?.let { it != 0 }
            val _tmpIsTop: Boolean?
            val _tmp_4: Int?
            if (_stmt.isNull(_columnIndexOfIsTop)) {
              _tmp_4 = null
            } else {
              _tmp_4 = _stmt.getLong(_columnIndexOfIsTop).toInt()
            }
            _tmpIsTop = _tmp_4?.let { it != 0 }
            val _tmpIsNotDisturb: Boolean?
            val _tmp_5: Int?
            if (_stmt.isNull(_columnIndexOfIsNotDisturb)) {
              _tmp_5 = null
            } else {
              _tmp_5 = _stmt.getLong(_columnIndexOfIsNotDisturb).toInt()
            }
            _tmpIsNotDisturb = _tmp_5?.let { it != 0 }
            // The last argument is always null here because the query selects no column for it, so
            // results from this method never carry that value.
            _tmpFriend = FriendEntity(_tmpId_1,_tmpNickName,_tmpHeadImage,_tmpInviterCode,_tmpSource,_tmpUnbind,_tmpIsTop,_tmpIsNotDisturb,null)
          }
          val _tmpGroup: GroupEntity?
          val _tmp_6: Boolean = _stmt.isNull(_columnIndexOfId_2) && _stmt.isNull(_columnIndexOfGroupName) && _stmt.isNull(_columnIndexOfOwnerId) && _stmt.isNull(_columnIndexOfHeadImage_1) && _stmt.isNull(_columnIndexOfHeadImageThumb) && _stmt.isNull(_columnIndexOfNotice) && _stmt.isNull(_columnIndexOfRemarkNickName) && _stmt.isNull(_columnIndexOfShowNickName) && _stmt.isNull(_columnIndexOfShowGroupName) && _stmt.isNull(_columnIndexOfRemarkGroupName) && _stmt.isNull(_columnIndexOfDissolve) && _stmt.isNull(_columnIndexOfQuit) && _stmt.isNull(_columnIndexOfIsBanned) && _stmt.isNull(_columnIndexOfBanReason) && _stmt.isNull(_columnIndexOfIsTop_1) && _stmt.isNull(_columnIndexOfIsNotDisturb_1)
          // As with the friend, the group is null only when all sixteen joined group columns are
          // NULL.
          if (_tmp_6) {
            _tmpGroup = null
          } else {
            val _tmpId_2: Long
            _tmpId_2 = _stmt.getLong(_columnIndexOfId_2)
            val _tmpGroupName: String?
            if (_stmt.isNull(_columnIndexOfGroupName)) {
              _tmpGroupName = null
            } else {
              _tmpGroupName = _stmt.getText(_columnIndexOfGroupName)
            }
            val _tmpOwnerId: Long?
            if (_stmt.isNull(_columnIndexOfOwnerId)) {
              _tmpOwnerId = null
            } else {
              _tmpOwnerId = _stmt.getLong(_columnIndexOfOwnerId)
            }
            val _tmpHeadImage_1: String?
            if (_stmt.isNull(_columnIndexOfHeadImage_1)) {
              _tmpHeadImage_1 = null
            } else {
              _tmpHeadImage_1 = _stmt.getText(_columnIndexOfHeadImage_1)
            }
            val _tmpHeadImageThumb: String?
            if (_stmt.isNull(_columnIndexOfHeadImageThumb)) {
              _tmpHeadImageThumb = null
            } else {
              _tmpHeadImageThumb = _stmt.getText(_columnIndexOfHeadImageThumb)
            }
            val _tmpNotice: String?
            if (_stmt.isNull(_columnIndexOfNotice)) {
              _tmpNotice = null
            } else {
              _tmpNotice = _stmt.getText(_columnIndexOfNotice)
            }
            val _tmpRemarkNickName: String?
            if (_stmt.isNull(_columnIndexOfRemarkNickName)) {
              _tmpRemarkNickName = null
            } else {
              _tmpRemarkNickName = _stmt.getText(_columnIndexOfRemarkNickName)
            }
            val _tmpShowNickName: String?
            if (_stmt.isNull(_columnIndexOfShowNickName)) {
              _tmpShowNickName = null
            } else {
              _tmpShowNickName = _stmt.getText(_columnIndexOfShowNickName)
            }
            val _tmpShowGroupName: String?
            if (_stmt.isNull(_columnIndexOfShowGroupName)) {
              _tmpShowGroupName = null
            } else {
              _tmpShowGroupName = _stmt.getText(_columnIndexOfShowGroupName)
            }
            val _tmpRemarkGroupName: String?
            if (_stmt.isNull(_columnIndexOfRemarkGroupName)) {
              _tmpRemarkGroupName = null
            } else {
              _tmpRemarkGroupName = _stmt.getText(_columnIndexOfRemarkGroupName)
            }
            val _tmpDissolve: Boolean?
            val _tmp_7: Int?
            if (_stmt.isNull(_columnIndexOfDissolve)) {
              _tmp_7 = null
            } else {
              _tmp_7 = _stmt.getLong(_columnIndexOfDissolve).toInt()
            }
            _tmpDissolve = _tmp_7?.let { it != 0 }
            val _tmpQuit: Boolean?
            val _tmp_8: Int?
            if (_stmt.isNull(_columnIndexOfQuit)) {
              _tmp_8 = null
            } else {
              _tmp_8 = _stmt.getLong(_columnIndexOfQuit).toInt()
            }
            _tmpQuit = _tmp_8?.let { it != 0 }
            val _tmpIsBanned: Boolean?
            val _tmp_9: Int?
            if (_stmt.isNull(_columnIndexOfIsBanned)) {
              _tmp_9 = null
            } else {
              _tmp_9 = _stmt.getLong(_columnIndexOfIsBanned).toInt()
            }
            _tmpIsBanned = _tmp_9?.let { it != 0 }
            val _tmpBanReason: String?
            if (_stmt.isNull(_columnIndexOfBanReason)) {
              _tmpBanReason = null
            } else {
              _tmpBanReason = _stmt.getText(_columnIndexOfBanReason)
            }
            val _tmpIsTop_1: Boolean?
            val _tmp_10: Int?
            if (_stmt.isNull(_columnIndexOfIsTop_1)) {
              _tmp_10 = null
            } else {
              _tmp_10 = _stmt.getLong(_columnIndexOfIsTop_1).toInt()
            }
            _tmpIsTop_1 = _tmp_10?.let { it != 0 }
            val _tmpIsNotDisturb_1: Boolean?
            val _tmp_11: Int?
            if (_stmt.isNull(_columnIndexOfIsNotDisturb_1)) {
              _tmp_11 = null
            } else {
              _tmp_11 = _stmt.getLong(_columnIndexOfIsNotDisturb_1).toInt()
            }
            _tmpIsNotDisturb_1 = _tmp_11?.let { it != 0 }
            _tmpGroup = GroupEntity(_tmpId_2,_tmpGroupName,_tmpOwnerId,_tmpHeadImage_1,_tmpHeadImageThumb,_tmpNotice,_tmpRemarkNickName,_tmpShowNickName,_tmpShowGroupName,_tmpRemarkGroupName,_tmpDissolve,_tmpQuit,_tmpIsBanned,_tmpBanReason,_tmpIsTop_1,_tmpIsNotDisturb_1)
          }
          val _tmpLastMessage: MessageEntity?
          val _tmp_12: Boolean = _stmt.isNull(_columnIndexOfId_3) && _stmt.isNull(_columnIndexOfSMsgId) && _stmt.isNull(_columnIndexOfSendId) && _stmt.isNull(_columnIndexOfRecvId) && _stmt.isNull(_columnIndexOfGroupId) && _stmt.isNull(_columnIndexOfSendNickName) && _stmt.isNull(_columnIndexOfContent) && _stmt.isNull(_columnIndexOfContentType) && _stmt.isNull(_columnIndexOfType) && _stmt.isNull(_columnIndexOfStatus) && _stmt.isNull(_columnIndexOfSendTime) && _stmt.isNull(_columnIndexOfIsShow) && _stmt.isNull(_columnIndexOfAtUserIds)
          if (_tmp_12) {
            _tmpLastMessage = null
          } else {
            val _tmpId_3: Long
            // From here on, these non-null fields are read with getLong without a NULL check. The
            // branch is entered as soon as any one message column is non-null.
            _tmpId_3 = _stmt.getLong(_columnIndexOfId_3)
            val _tmpSMsgId: Long
            _tmpSMsgId = _stmt.getLong(_columnIndexOfSMsgId)
            val _tmpSendId: Long
            _tmpSendId = _stmt.getLong(_columnIndexOfSendId)
            val _tmpRecvId: Long?
            if (_stmt.isNull(_columnIndexOfRecvId)) {
              _tmpRecvId = null
            } else {
              _tmpRecvId = _stmt.getLong(_columnIndexOfRecvId)
            }
            val _tmpGroupId: Long?
            if (_stmt.isNull(_columnIndexOfGroupId)) {
              _tmpGroupId = null
            } else {
              _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
            }
            val _tmpSendNickName: String?
            if (_stmt.isNull(_columnIndexOfSendNickName)) {
              _tmpSendNickName = null
            } else {
              _tmpSendNickName = _stmt.getText(_columnIndexOfSendNickName)
            }
            val _tmpContent: String?
            if (_stmt.isNull(_columnIndexOfContent)) {
              _tmpContent = null
            } else {
              _tmpContent = _stmt.getText(_columnIndexOfContent)
            }
            val _tmpContentType: Int
            _tmpContentType = _stmt.getLong(_columnIndexOfContentType).toInt()
            val _tmpType: Int
            _tmpType = _stmt.getLong(_columnIndexOfType).toInt()
            val _tmpStatus: Int
            _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
            val _tmpSendTime: Long
            _tmpSendTime = _stmt.getLong(_columnIndexOfSendTime)
            val _tmpIsShow: Boolean
            val _tmp_13: Int
            _tmp_13 = _stmt.getLong(_columnIndexOfIsShow).toInt()
            _tmpIsShow = _tmp_13 != 0
            val _tmpAtUserIds: List<Long>?
            val _tmp_14: String?
            if (_stmt.isNull(_columnIndexOfAtUserIds)) {
              _tmp_14 = null
            } else {
              _tmp_14 = _stmt.getText(_columnIndexOfAtUserIds)
            }
            // The at_user_ids text, possibly null, is turned into a list by the shared Converters
            // instance. What a null or malformed string becomes is decided there.
            _tmpAtUserIds = __converters.toAtUserIdsList(_tmp_14)
            // The seventh argument is always null because the query selects no message column for
            // it.
            _tmpLastMessage = MessageEntity(_tmpId_3,_tmpSMsgId,_tmpSendId,_tmpRecvId,_tmpGroupId,_tmpSendNickName,null,_tmpContent,_tmpContentType,_tmpType,_tmpStatus,_tmpSendTime,_tmpIsShow,_tmpAtUserIds)
          }
          _item = ConversationWithDetails(
            id = _tmpId,
            user = _tmpFriend,
            group = _tmpGroup,
            lastMessage = _tmpLastMessage,
            isPinned = _tmpIsPinned,
            isHidden = _tmpIsHidden,
            updatedTime = _tmpUpdatedTime,
            conversationType = _tmpConversationType,
          )
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed even when mapping a row throws.
        _stmt.close()
      }
    }
  }

  /**
   * Unlike the list query, this one has no is_hidden filter. A conversation hidden through
   * updateHiddenState still comes back here with isHidden = true.
   */
  public override suspend fun getConversationWithDetails(id: Long): ConversationWithDetails? {
    val _sql: String = """
        |
        |        SELECT
        |            c.id AS id,
        |            c.is_pinned AS is_pinned,
        |            c.is_hidden AS is_hidden,
        |            c.conversation_type AS conversation_type,
        |            c.updated_time AS updated_time,
        |
        |             -- 好友表的字段, 自动添加 "friend_" 前缀
        |            f.id AS friend_id,
        |            f.nick_name AS friend_nick_name,
        |            f.head_image AS friend_head_image,
        |            f.inviter_code AS friend_inviter_code,
        |            f.source AS friend_source,
        |            f.unbind AS friend_unbind,
        |            f.is_top AS friend_is_top,
        |            f.is_not_disturb AS friend_is_not_disturb,
        |
        |            -- 群组表的字段, 自动添加 "group_" 前缀
        |            g.id AS group_id,
        |            g.group_name AS group_group_name,
        |            g.owner_id AS group_owner_id,
        |            g.head_image AS group_head_image,
        |            g.head_image_thumb AS group_head_image_thumb,
        |            g.notice AS group_notice,
        |            g.remark_nick_name AS group_remark_nick_name,
        |            g.show_nick_name AS group_show_nick_name,
        |            g.show_group_name AS group_show_group_name,
        |            g.remark_group_name AS group_remark_group_name,
        |            g.dissolve AS group_dissolve,
        |            g.quit AS group_quit,
        |            g.is_banned AS group_is_banned,
        |            g.ban_reason AS group_ban_reason,
        |            g.is_top AS group_is_top,
        |            g.is_not_disturb AS group_is_not_disturb,
        |
        |            -- 消息表的字段, 自动添加 "message_" 前缀
        |            m.id AS message_id,
        |            m.s_msg_id AS message_s_msg_id,
        |            m.send_id AS message_send_id,
        |            m.recv_id AS message_recv_id,
        |            m.group_id AS message_group_id,
        |            m.send_nick_name AS message_send_nick_name,
        |            m.content AS message_content,
        |            m.content_type AS message_content_type,
        |            m.type AS message_type,
        |            m.status AS message_status,
        |            m.send_time AS message_send_time,
        |            m.is_show AS message_is_show,
        |            m.at_user_ids AS message_at_user_ids
        |        FROM conversations c
        |        LEFT JOIN friends f ON c.friend_id = f.id
        |        LEFT JOIN xgroups g ON c.group_id = g.id
        |        LEFT JOIN messages m ON c.last_message_id = m.id
        |        WHERE c.id = ?
        |    
        """.trimMargin()
    // This read runs in a read-only transaction, like the list query.
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // This binds the only placeholder, the conversation id in WHERE c.id = ?.
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = 0
        val _columnIndexOfIsPinned: Int = 1
        val _columnIndexOfIsHidden: Int = 2
        val _columnIndexOfConversationType: Int = 3
        val _columnIndexOfUpdatedTime: Int = 4
        val _columnIndexOfId_1: Int = 5
        val _columnIndexOfNickName: Int = 6
        val _columnIndexOfHeadImage: Int = 7
        val _columnIndexOfInviterCode: Int = 8
        val _columnIndexOfSource: Int = 9
        val _columnIndexOfUnbind: Int = 10
        val _columnIndexOfIsTop: Int = 11
        val _columnIndexOfIsNotDisturb: Int = 12
        val _columnIndexOfId_2: Int = 13
        val _columnIndexOfGroupName: Int = 14
        val _columnIndexOfOwnerId: Int = 15
        val _columnIndexOfHeadImage_1: Int = 16
        val _columnIndexOfHeadImageThumb: Int = 17
        val _columnIndexOfNotice: Int = 18
        val _columnIndexOfRemarkNickName: Int = 19
        val _columnIndexOfShowNickName: Int = 20
        val _columnIndexOfShowGroupName: Int = 21
        val _columnIndexOfRemarkGroupName: Int = 22
        val _columnIndexOfDissolve: Int = 23
        val _columnIndexOfQuit: Int = 24
        val _columnIndexOfIsBanned: Int = 25
        val _columnIndexOfBanReason: Int = 26
        val _columnIndexOfIsTop_1: Int = 27
        val _columnIndexOfIsNotDisturb_1: Int = 28
        val _columnIndexOfId_3: Int = 29
        val _columnIndexOfSMsgId: Int = 30
        val _columnIndexOfSendId: Int = 31
        val _columnIndexOfRecvId: Int = 32
        val _columnIndexOfGroupId: Int = 33
        val _columnIndexOfSendNickName: Int = 34
        val _columnIndexOfContent: Int = 35
        val _columnIndexOfContentType: Int = 36
        val _columnIndexOfType: Int = 37
        val _columnIndexOfStatus: Int = 38
        val _columnIndexOfSendTime: Int = 39
        val _columnIndexOfIsShow: Int = 40
        val _columnIndexOfAtUserIds: Int = 41
        val _result: ConversationWithDetails?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpIsHidden: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsHidden).toInt()
          _tmpIsHidden = _tmp_1 != 0
          val _tmpConversationType: Int
          _tmpConversationType = _stmt.getLong(_columnIndexOfConversationType).toInt()
          val _tmpUpdatedTime: Long
          _tmpUpdatedTime = _stmt.getLong(_columnIndexOfUpdatedTime)
          val _tmpFriend: FriendEntity?
          val _tmp_2: Boolean = _stmt.isNull(_columnIndexOfId_1) && _stmt.isNull(_columnIndexOfNickName) && _stmt.isNull(_columnIndexOfHeadImage) && _stmt.isNull(_columnIndexOfInviterCode) && _stmt.isNull(_columnIndexOfSource) && _stmt.isNull(_columnIndexOfUnbind) && _stmt.isNull(_columnIndexOfIsTop) && _stmt.isNull(_columnIndexOfIsNotDisturb)
          if (_tmp_2) {
            _tmpFriend = null
          } else {
            val _tmpId_1: Long
            _tmpId_1 = _stmt.getLong(_columnIndexOfId_1)
            val _tmpNickName: String?
            if (_stmt.isNull(_columnIndexOfNickName)) {
              _tmpNickName = null
            } else {
              _tmpNickName = _stmt.getText(_columnIndexOfNickName)
            }
            val _tmpHeadImage: String?
            if (_stmt.isNull(_columnIndexOfHeadImage)) {
              _tmpHeadImage = null
            } else {
              _tmpHeadImage = _stmt.getText(_columnIndexOfHeadImage)
            }
            val _tmpInviterCode: String?
            if (_stmt.isNull(_columnIndexOfInviterCode)) {
              _tmpInviterCode = null
            } else {
              _tmpInviterCode = _stmt.getText(_columnIndexOfInviterCode)
            }
            val _tmpSource: Int?
            if (_stmt.isNull(_columnIndexOfSource)) {
              _tmpSource = null
            } else {
              _tmpSource = _stmt.getLong(_columnIndexOfSource).toInt()
            }
            val _tmpUnbind: Boolean?
            val _tmp_3: Int?
            if (_stmt.isNull(_columnIndexOfUnbind)) {
              _tmp_3 = null
            } else {
              _tmp_3 = _stmt.getLong(_columnIndexOfUnbind).toInt()
            }
            _tmpUnbind = _tmp_3?.let { it != 0 }
            val _tmpIsTop: Boolean?
            val _tmp_4: Int?
            if (_stmt.isNull(_columnIndexOfIsTop)) {
              _tmp_4 = null
            } else {
              _tmp_4 = _stmt.getLong(_columnIndexOfIsTop).toInt()
            }
            _tmpIsTop = _tmp_4?.let { it != 0 }
            val _tmpIsNotDisturb: Boolean?
            val _tmp_5: Int?
            if (_stmt.isNull(_columnIndexOfIsNotDisturb)) {
              _tmp_5 = null
            } else {
              _tmp_5 = _stmt.getLong(_columnIndexOfIsNotDisturb).toInt()
            }
            _tmpIsNotDisturb = _tmp_5?.let { it != 0 }
            _tmpFriend = FriendEntity(_tmpId_1,_tmpNickName,_tmpHeadImage,_tmpInviterCode,_tmpSource,_tmpUnbind,_tmpIsTop,_tmpIsNotDisturb,null)
          }
          val _tmpGroup: GroupEntity?
          val _tmp_6: Boolean = _stmt.isNull(_columnIndexOfId_2) && _stmt.isNull(_columnIndexOfGroupName) && _stmt.isNull(_columnIndexOfOwnerId) && _stmt.isNull(_columnIndexOfHeadImage_1) && _stmt.isNull(_columnIndexOfHeadImageThumb) && _stmt.isNull(_columnIndexOfNotice) && _stmt.isNull(_columnIndexOfRemarkNickName) && _stmt.isNull(_columnIndexOfShowNickName) && _stmt.isNull(_columnIndexOfShowGroupName) && _stmt.isNull(_columnIndexOfRemarkGroupName) && _stmt.isNull(_columnIndexOfDissolve) && _stmt.isNull(_columnIndexOfQuit) && _stmt.isNull(_columnIndexOfIsBanned) && _stmt.isNull(_columnIndexOfBanReason) && _stmt.isNull(_columnIndexOfIsTop_1) && _stmt.isNull(_columnIndexOfIsNotDisturb_1)
          if (_tmp_6) {
            _tmpGroup = null
          } else {
            val _tmpId_2: Long
            _tmpId_2 = _stmt.getLong(_columnIndexOfId_2)
            val _tmpGroupName: String?
            if (_stmt.isNull(_columnIndexOfGroupName)) {
              _tmpGroupName = null
            } else {
              _tmpGroupName = _stmt.getText(_columnIndexOfGroupName)
            }
            val _tmpOwnerId: Long?
            if (_stmt.isNull(_columnIndexOfOwnerId)) {
              _tmpOwnerId = null
            } else {
              _tmpOwnerId = _stmt.getLong(_columnIndexOfOwnerId)
            }
            val _tmpHeadImage_1: String?
            if (_stmt.isNull(_columnIndexOfHeadImage_1)) {
              _tmpHeadImage_1 = null
            } else {
              _tmpHeadImage_1 = _stmt.getText(_columnIndexOfHeadImage_1)
            }
            val _tmpHeadImageThumb: String?
            if (_stmt.isNull(_columnIndexOfHeadImageThumb)) {
              _tmpHeadImageThumb = null
            } else {
              _tmpHeadImageThumb = _stmt.getText(_columnIndexOfHeadImageThumb)
            }
            val _tmpNotice: String?
            if (_stmt.isNull(_columnIndexOfNotice)) {
              _tmpNotice = null
            } else {
              _tmpNotice = _stmt.getText(_columnIndexOfNotice)
            }
            val _tmpRemarkNickName: String?
            if (_stmt.isNull(_columnIndexOfRemarkNickName)) {
              _tmpRemarkNickName = null
            } else {
              _tmpRemarkNickName = _stmt.getText(_columnIndexOfRemarkNickName)
            }
            val _tmpShowNickName: String?
            if (_stmt.isNull(_columnIndexOfShowNickName)) {
              _tmpShowNickName = null
            } else {
              _tmpShowNickName = _stmt.getText(_columnIndexOfShowNickName)
            }
            val _tmpShowGroupName: String?
            if (_stmt.isNull(_columnIndexOfShowGroupName)) {
              _tmpShowGroupName = null
            } else {
              _tmpShowGroupName = _stmt.getText(_columnIndexOfShowGroupName)
            }
            val _tmpRemarkGroupName: String?
            if (_stmt.isNull(_columnIndexOfRemarkGroupName)) {
              _tmpRemarkGroupName = null
            } else {
              _tmpRemarkGroupName = _stmt.getText(_columnIndexOfRemarkGroupName)
            }
            val _tmpDissolve: Boolean?
            val _tmp_7: Int?
            if (_stmt.isNull(_columnIndexOfDissolve)) {
              _tmp_7 = null
            } else {
              _tmp_7 = _stmt.getLong(_columnIndexOfDissolve).toInt()
            }
            _tmpDissolve = _tmp_7?.let { it != 0 }
            val _tmpQuit: Boolean?
            val _tmp_8: Int?
            if (_stmt.isNull(_columnIndexOfQuit)) {
              _tmp_8 = null
            } else {
              _tmp_8 = _stmt.getLong(_columnIndexOfQuit).toInt()
            }
            _tmpQuit = _tmp_8?.let { it != 0 }
            val _tmpIsBanned: Boolean?
            val _tmp_9: Int?
            if (_stmt.isNull(_columnIndexOfIsBanned)) {
              _tmp_9 = null
            } else {
              _tmp_9 = _stmt.getLong(_columnIndexOfIsBanned).toInt()
            }
            _tmpIsBanned = _tmp_9?.let { it != 0 }
            val _tmpBanReason: String?
            if (_stmt.isNull(_columnIndexOfBanReason)) {
              _tmpBanReason = null
            } else {
              _tmpBanReason = _stmt.getText(_columnIndexOfBanReason)
            }
            val _tmpIsTop_1: Boolean?
            val _tmp_10: Int?
            if (_stmt.isNull(_columnIndexOfIsTop_1)) {
              _tmp_10 = null
            } else {
              _tmp_10 = _stmt.getLong(_columnIndexOfIsTop_1).toInt()
            }
            _tmpIsTop_1 = _tmp_10?.let { it != 0 }
            val _tmpIsNotDisturb_1: Boolean?
            val _tmp_11: Int?
            if (_stmt.isNull(_columnIndexOfIsNotDisturb_1)) {
              _tmp_11 = null
            } else {
              _tmp_11 = _stmt.getLong(_columnIndexOfIsNotDisturb_1).toInt()
            }
            _tmpIsNotDisturb_1 = _tmp_11?.let { it != 0 }
            _tmpGroup = GroupEntity(_tmpId_2,_tmpGroupName,_tmpOwnerId,_tmpHeadImage_1,_tmpHeadImageThumb,_tmpNotice,_tmpRemarkNickName,_tmpShowNickName,_tmpShowGroupName,_tmpRemarkGroupName,_tmpDissolve,_tmpQuit,_tmpIsBanned,_tmpBanReason,_tmpIsTop_1,_tmpIsNotDisturb_1)
          }
          val _tmpLastMessage: MessageEntity?
          val _tmp_12: Boolean = _stmt.isNull(_columnIndexOfId_3) && _stmt.isNull(_columnIndexOfSMsgId) && _stmt.isNull(_columnIndexOfSendId) && _stmt.isNull(_columnIndexOfRecvId) && _stmt.isNull(_columnIndexOfGroupId) && _stmt.isNull(_columnIndexOfSendNickName) && _stmt.isNull(_columnIndexOfContent) && _stmt.isNull(_columnIndexOfContentType) && _stmt.isNull(_columnIndexOfType) && _stmt.isNull(_columnIndexOfStatus) && _stmt.isNull(_columnIndexOfSendTime) && _stmt.isNull(_columnIndexOfIsShow) && _stmt.isNull(_columnIndexOfAtUserIds)
          if (_tmp_12) {
            _tmpLastMessage = null
          } else {
            val _tmpId_3: Long
            _tmpId_3 = _stmt.getLong(_columnIndexOfId_3)
            val _tmpSMsgId: Long
            _tmpSMsgId = _stmt.getLong(_columnIndexOfSMsgId)
            val _tmpSendId: Long
            _tmpSendId = _stmt.getLong(_columnIndexOfSendId)
            val _tmpRecvId: Long?
            if (_stmt.isNull(_columnIndexOfRecvId)) {
              _tmpRecvId = null
            } else {
              _tmpRecvId = _stmt.getLong(_columnIndexOfRecvId)
            }
            val _tmpGroupId: Long?
            if (_stmt.isNull(_columnIndexOfGroupId)) {
              _tmpGroupId = null
            } else {
              _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
            }
            val _tmpSendNickName: String?
            if (_stmt.isNull(_columnIndexOfSendNickName)) {
              _tmpSendNickName = null
            } else {
              _tmpSendNickName = _stmt.getText(_columnIndexOfSendNickName)
            }
            val _tmpContent: String?
            if (_stmt.isNull(_columnIndexOfContent)) {
              _tmpContent = null
            } else {
              _tmpContent = _stmt.getText(_columnIndexOfContent)
            }
            val _tmpContentType: Int
            _tmpContentType = _stmt.getLong(_columnIndexOfContentType).toInt()
            val _tmpType: Int
            _tmpType = _stmt.getLong(_columnIndexOfType).toInt()
            val _tmpStatus: Int
            _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
            val _tmpSendTime: Long
            _tmpSendTime = _stmt.getLong(_columnIndexOfSendTime)
            val _tmpIsShow: Boolean
            val _tmp_13: Int
            _tmp_13 = _stmt.getLong(_columnIndexOfIsShow).toInt()
            _tmpIsShow = _tmp_13 != 0
            val _tmpAtUserIds: List<Long>?
            val _tmp_14: String?
            if (_stmt.isNull(_columnIndexOfAtUserIds)) {
              _tmp_14 = null
            } else {
              _tmp_14 = _stmt.getText(_columnIndexOfAtUserIds)
            }
            _tmpAtUserIds = __converters.toAtUserIdsList(_tmp_14)
            _tmpLastMessage = MessageEntity(_tmpId_3,_tmpSMsgId,_tmpSendId,_tmpRecvId,_tmpGroupId,_tmpSendNickName,null,_tmpContent,_tmpContentType,_tmpType,_tmpStatus,_tmpSendTime,_tmpIsShow,_tmpAtUserIds)
          }
          _result = ConversationWithDetails(
            id = _tmpId,
            user = _tmpFriend,
            group = _tmpGroup,
            lastMessage = _tmpLastMessage,
            isPinned = _tmpIsPinned,
            isHidden = _tmpIsHidden,
            updatedTime = _tmpUpdatedTime,
            conversationType = _tmpConversationType,
          )
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getConversationById(id: Long): ConversationEntity? {
    // SELECT * returns columns in table order, so each index is looked up by name.
    // getColumnIndexOrThrow fails if the table lacks any of the eight columns.
    val _sql: String = "SELECT * FROM conversations WHERE id = ?"
    // This is a single read-only statement, so it runs without opening a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFriendId: Int = getColumnIndexOrThrow(_stmt, "friend_id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
        val _columnIndexOfLastMessageId: Int = getColumnIndexOrThrow(_stmt, "last_message_id")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "is_pinned")
        val _columnIndexOfIsHidden: Int = getColumnIndexOrThrow(_stmt, "is_hidden")
        val _columnIndexOfConversationType: Int = getColumnIndexOrThrow(_stmt, "conversation_type")
        val _columnIndexOfUpdatedTime: Int = getColumnIndexOrThrow(_stmt, "updated_time")
        val _result: ConversationEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFriendId: Long?
          if (_stmt.isNull(_columnIndexOfFriendId)) {
            _tmpFriendId = null
          } else {
            _tmpFriendId = _stmt.getLong(_columnIndexOfFriendId)
          }
          val _tmpGroupId: Long?
          if (_stmt.isNull(_columnIndexOfGroupId)) {
            _tmpGroupId = null
          } else {
            _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
          }
          val _tmpLastMessageId: Long?
          if (_stmt.isNull(_columnIndexOfLastMessageId)) {
            _tmpLastMessageId = null
          } else {
            _tmpLastMessageId = _stmt.getLong(_columnIndexOfLastMessageId)
          }
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpIsHidden: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsHidden).toInt()
          _tmpIsHidden = _tmp_1 != 0
          val _tmpConversationType: Int
          _tmpConversationType = _stmt.getLong(_columnIndexOfConversationType).toInt()
          val _tmpUpdatedTime: Long
          _tmpUpdatedTime = _stmt.getLong(_columnIndexOfUpdatedTime)
          _result = ConversationEntity(_tmpId,_tmpFriendId,_tmpGroupId,_tmpLastMessageId,_tmpIsPinned,_tmpIsHidden,_tmpConversationType,_tmpUpdatedTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getConversationByFriendId(friendId: Long): ConversationEntity? {
    // With no ORDER BY, if several conversations share this friend_id, the one returned is
    // whichever row SQLite yields first. A conversation whose friend_id is NULL never matches,
    // because comparing with = against NULL is never true.
    val _sql: String = "SELECT * FROM conversations WHERE friend_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, friendId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFriendId: Int = getColumnIndexOrThrow(_stmt, "friend_id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
        val _columnIndexOfLastMessageId: Int = getColumnIndexOrThrow(_stmt, "last_message_id")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "is_pinned")
        val _columnIndexOfIsHidden: Int = getColumnIndexOrThrow(_stmt, "is_hidden")
        val _columnIndexOfConversationType: Int = getColumnIndexOrThrow(_stmt, "conversation_type")
        val _columnIndexOfUpdatedTime: Int = getColumnIndexOrThrow(_stmt, "updated_time")
        val _result: ConversationEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFriendId: Long?
          if (_stmt.isNull(_columnIndexOfFriendId)) {
            _tmpFriendId = null
          } else {
            _tmpFriendId = _stmt.getLong(_columnIndexOfFriendId)
          }
          val _tmpGroupId: Long?
          if (_stmt.isNull(_columnIndexOfGroupId)) {
            _tmpGroupId = null
          } else {
            _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
          }
          val _tmpLastMessageId: Long?
          if (_stmt.isNull(_columnIndexOfLastMessageId)) {
            _tmpLastMessageId = null
          } else {
            _tmpLastMessageId = _stmt.getLong(_columnIndexOfLastMessageId)
          }
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpIsHidden: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsHidden).toInt()
          _tmpIsHidden = _tmp_1 != 0
          val _tmpConversationType: Int
          _tmpConversationType = _stmt.getLong(_columnIndexOfConversationType).toInt()
          val _tmpUpdatedTime: Long
          _tmpUpdatedTime = _stmt.getLong(_columnIndexOfUpdatedTime)
          _result = ConversationEntity(_tmpId,_tmpFriendId,_tmpGroupId,_tmpLastMessageId,_tmpIsPinned,_tmpIsHidden,_tmpConversationType,_tmpUpdatedTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getConversationByGroupId(groupId: Long): ConversationEntity? {
    // If several rows share this group_id, the one returned is whichever row SQLite yields first.
    // A NULL group_id never matches.
    val _sql: String = "SELECT * FROM conversations WHERE group_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, groupId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFriendId: Int = getColumnIndexOrThrow(_stmt, "friend_id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
        val _columnIndexOfLastMessageId: Int = getColumnIndexOrThrow(_stmt, "last_message_id")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "is_pinned")
        val _columnIndexOfIsHidden: Int = getColumnIndexOrThrow(_stmt, "is_hidden")
        val _columnIndexOfConversationType: Int = getColumnIndexOrThrow(_stmt, "conversation_type")
        val _columnIndexOfUpdatedTime: Int = getColumnIndexOrThrow(_stmt, "updated_time")
        val _result: ConversationEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFriendId: Long?
          if (_stmt.isNull(_columnIndexOfFriendId)) {
            _tmpFriendId = null
          } else {
            _tmpFriendId = _stmt.getLong(_columnIndexOfFriendId)
          }
          val _tmpGroupId: Long?
          if (_stmt.isNull(_columnIndexOfGroupId)) {
            _tmpGroupId = null
          } else {
            _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
          }
          val _tmpLastMessageId: Long?
          if (_stmt.isNull(_columnIndexOfLastMessageId)) {
            _tmpLastMessageId = null
          } else {
            _tmpLastMessageId = _stmt.getLong(_columnIndexOfLastMessageId)
          }
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpIsHidden: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsHidden).toInt()
          _tmpIsHidden = _tmp_1 != 0
          val _tmpConversationType: Int
          _tmpConversationType = _stmt.getLong(_columnIndexOfConversationType).toInt()
          val _tmpUpdatedTime: Long
          _tmpUpdatedTime = _stmt.getLong(_columnIndexOfUpdatedTime)
          _result = ConversationEntity(_tmpId,_tmpFriendId,_tmpGroupId,_tmpLastMessageId,_tmpIsPinned,_tmpIsHidden,_tmpConversationType,_tmpUpdatedTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteConversationById(conversationId: Long): Int {
    // This deletes by key alone, with no entity needed. The count is 0 when the id does not exist.
    val _sql: String = "DELETE FROM conversations WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, conversationId)
        _stmt.step()
        // The count is read from the connection right after step(), so it reflects this DELETE
        // only. Running another write on the connection first would change it.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateHiddenState(conversationId: Long, isHidden: Boolean): Int {
    // Only is_hidden changes. updated_time stays the same, so an un-hidden conversation comes back
    // at its old place in the ordered list.
    val _sql: String = "UPDATE conversations SET is_hidden = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The flag is written as 1 or 0, matching what the list query's is_hidden = false filter
        // compares against.
        val _tmp: Int = if (isHidden) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        // The second placeholder is the id in WHERE id = ?.
        _argIndex = 2
        _stmt.bindLong(_argIndex, conversationId)
        _stmt.step()
        // The count is 0 when no conversation has this id.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Converters is built inside this class, so no converter has to be supplied from outside and
     * the list is empty.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
