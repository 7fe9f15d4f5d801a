/*
 * Stores and reads chat messages in the messages table through Room's connection-based API. Three
 * statement adapters are built once in init, and each turns a MessageEntity into bound parameters
 * for an insert, a delete or an update. Each query method prepares its own SQL, binds arguments by
 * position, steps through the rows and rebuilds MessageEntity objects column by column. Writes run
 * through performSuspending as read-write calls inside a transaction, and reads run as read-only
 * calls without one. A single Converters instance turns the at-user id list into text and back on
 * every write and read path, so the two directions must agree.
 */
package cc.branelin.chat.client.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import cc.branelin.chat.client.db.converters.Converters
import cc.branelin.chat.client.db.data.MessageWithSenderInfo
import cc.branelin.chat.client.db.entity.MessageEntity
import kotlin.reflect.KClass

/**
 * Receives the RoomDatabase whose connections every method borrows through performSuspending or
 * performInTransactionSuspending. The adapters and the converter are assigned once during
 * construction and never reassigned, so every call works with the same statement text and the same
 * converter object.
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
public class MessageDao_Impl(
  __db: RoomDatabase,
) : MessageDao {
  /**
   * Serves only as the source of connections and transactions. Nothing in this class opens or
   * closes the database itself.
   */
  private val __db: RoomDatabase

  /**
   * One converter instance is shared by the insert binder, the update binder and every row reader.
   * The at-user list therefore goes into text and comes back out through the same object.
   */
  private val __converters: Converters = Converters()

  /**
   * Holds the INSERT OR REPLACE statement and its binder. Both insertMessage and insertMessages go
   * through this one adapter.
   */
  private val __insertAdapterOfMessageEntity: EntityInsertAdapter<MessageEntity>

  /**
   * Deletes by primary key only. deleteMessage is its only user.
   */
  private val __deleteAdapterOfMessageEntity: EntityDeleteOrUpdateAdapter<MessageEntity>

  /**
   * Rewrites every column of the row whose id matches the entity. updateMessage and updateMessages
   * share it.
   */
  private val __updateAdapterOfMessageEntity: EntityDeleteOrUpdateAdapter<MessageEntity>
  /**
   * The adapter fields are vals declared without initializers, so each must be assigned exactly
   * once in this block. They must be set before any DAO method can run.
   */
  init {
    this.__db = __db
    // The insert adapter decides how a new entity becomes a row, including the id handling and the
    // conflict behaviour.
    this.__insertAdapterOfMessageEntity = object : EntityInsertAdapter<MessageEntity>() {
      // OR REPLACE means a row that collides with an existing one on a unique constraint, such as
      // the same id, is removed and the new row is written in its place. Inserting a message twice
      // therefore overwrites it instead of failing. nullif(?, 0) turns an id of 0 into NULL, so an
      // entity that was never saved is not stored with id 0. Instead the database supplies the
      // key, as SQLite does for a NULL integer primary key.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `messages` (`id`,`s_msg_id`,`send_id`,`recv_id`,`group_id`,`send_nick_name`,`send_head_image`,`content`,`content_type`,`type`,`status`,`send_time`,`is_show`,`at_user_ids`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds fourteen parameters in the same order as the column list in createQuery. Adding,
      // removing or reordering a column means changing both places together; otherwise values land
      // silently in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: MessageEntity) {
        // The raw id is bound here, and 0 stays 0 at this point. The substitution with NULL
        // happens in the SQL through nullif.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.serverMsgSId)
        statement.bindLong(3, entity.sendId)
        // A null recvId is stored as SQL NULL rather than as a number. An equality filter such as
        // recv_id = ? never matches NULL, so such rows stay out of the receiver-based queries
        // below.
        val _tmpRecvId: Long? = entity.recvId
        if (_tmpRecvId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpRecvId)
        }
        // A null groupId becomes SQL NULL. getReceiptLatestGroupMessageId relies on this, because
        // it uses group_id IS NOT NULL to tell rows that carry a group id apart from the rest.
        val _tmpGroupId: Long? = entity.groupId
        if (_tmpGroupId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpGroupId)
        }
        // The sender's nickname is copied onto the row at write time. A null nickname is stored as
        // NULL and reads back as null.
        val _tmpSendNickName: String? = entity.sendNickName
        if (_tmpSendNickName == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpSendNickName)
        }
        // The avatar text stored on the message. It is separate from the sender_head_image alias
        // that the paging queries take from joined tables.
        val _tmpSendHeadImage: String? = entity.sendHeadImage
        if (_tmpSendHeadImage == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpSendHeadImage)
        }
        // Null content is stored as NULL. The search queries wrap content in COALESCE(content,
        // ''), so such rows behave like empty text there.
        val _tmpContent: String? = entity.content
        if (_tmpContent == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpContent)
        }
        // contentType, type and status are Int fields widened to Long for binding. Every reader
        // narrows them back with toInt().
        statement.bindLong(9, entity.contentType.toLong())
        statement.bindLong(10, entity.type.toLong())
        statement.bindLong(11, entity.status.toLong())
        // sendTime is the column that every ordering and the paging cursor compare against. Values
        // written here decide where a message falls in each ORDER BY send_time.
        statement.bindLong(12, entity.sendTime)
        // The Boolean is stored as 1 or 0. The is_show = 1 filters in the queries match only rows
        // written as true here, and readers treat any non-zero value as true.
        val _tmp: Int = if (entity.isShow) 1 else 0
        statement.bindLong(13, _tmp.toLong())
        val _tmp_1: List<Long>? = entity.atUserIds
        // The list is flattened into one text value by the shared converter. Whatever format
        // fromAtUserIdsList produces is what toAtUserIdsList must parse when rows are read back.
        val _tmpAtUserIds: String? = __converters.fromAtUserIdsList(_tmp_1)
        // When the converter yields null, the column is bound as NULL, and the readers pass that
        // null back into toAtUserIdsList.
        if (_tmpAtUserIds == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpAtUserIds)
        }
      }
    }
    // The delete adapter needs only the entity's key.
    this.__deleteAdapterOfMessageEntity = object : EntityDeleteOrUpdateAdapter<MessageEntity>() {
      // Only the id matters. Every other field of the passed entity is ignored, so an entity with
      // outdated fields still deletes the right row.
      protected override fun createQuery(): String = "DELETE FROM `messages` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: MessageEntity) {
        // The single parameter is the primary key; an id that matches no row deletes nothing.
        statement.bindLong(1, entity.id)
      }
    }
    // The update adapter rewrites the whole row identified by the entity's id.
    this.__updateAdapterOfMessageEntity = object : EntityDeleteOrUpdateAdapter<MessageEntity>() {
      // OR ABORT makes a constraint violation stop this statement and undo its change, and the
      // error reaches the caller. Every column is rewritten, so any field that is out of date in
      // the passed entity overwrites the value currently in the row. Callers should read the row
      // first, change it, then pass it back.
      protected override fun createQuery(): String = "UPDATE OR ABORT `messages` SET `id` = ?,`s_msg_id` = ?,`send_id` = ?,`recv_id` = ?,`group_id` = ?,`send_nick_name` = ?,`send_head_image` = ?,`content` = ?,`content_type` = ?,`type` = ?,`status` = ?,`send_time` = ?,`is_show` = ?,`at_user_ids` = ? WHERE `id` = ?"

      // Binds the same fourteen values in the same order as the insert binder, then the key as a
      // fifteenth parameter for the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: MessageEntity) {
        // Parameter 1 sets id to the entity's own id, so the SET clause leaves the key unchanged.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.serverMsgSId)
        statement.bindLong(3, entity.sendId)
        // Null handling matches the insert path, so an update can clear recv_id to NULL.
        val _tmpRecvId: Long? = entity.recvId
        if (_tmpRecvId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpRecvId)
        }
        // Passing a null groupId turns a group row into one with NULL group_id. After that, the
        // group queries no longer find it.
        val _tmpGroupId: Long? = entity.groupId
        if (_tmpGroupId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpGroupId)
        }
        val _tmpSendNickName: String? = entity.sendNickName
        if (_tmpSendNickName == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpSendNickName)
        }
        val _tmpSendHeadImage: String? = entity.sendHeadImage
        if (_tmpSendHeadImage == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpSendHeadImage)
        }
        // Setting content to null clears the stored text. The search queries then treat it as
        // empty.
        val _tmpContent: String? = entity.content
        if (_tmpContent == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpContent)
        }
        // The integer fields are widened to Long exactly as on insert.
        statement.bindLong(9, entity.contentType.toLong())
        statement.bindLong(10, entity.type.toLong())
        statement.bindLong(11, entity.status.toLong())
        statement.bindLong(12, entity.sendTime)
        // is_show is written from the entity as well, so an update can show a message again after
        // one of the hide methods set it to 0.
        val _tmp: Int = if (entity.isShow) 1 else 0
        statement.bindLong(13, _tmp.toLong())
        val _tmp_1: List<Long>? = entity.atUserIds
        // The at-user list goes through the same converter as on insert, so the stored format is
        // identical on both paths.
        val _tmpAtUserIds: String? = __converters.fromAtUserIdsList(_tmp_1)
        if (_tmpAtUserIds == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpAtUserIds)
        }
        // Parameter 15 is the WHERE key, and parameter 1 writes that same value back. For example,
        // an entity with id 42 binds 42 to both and touches only row 42; if no row has id 42,
        // nothing changes.
        statement.bindLong(15, entity.id)
      }
    }
  }

  /**
   * Runs as a read-write call inside a transaction (the false and true flags) and returns the row
   * id the insert produced. An entity passed with id 0 gets back the id the database assigned. An
   * entity whose id already exists replaces that row and returns the same id.
   */
  public override suspend fun insertMessage(messageEntity: MessageEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfMessageEntity.insertAndReturnId(_connection, messageEntity)
    // The returned id is the value callers must use with getMessageById or the hide methods to
    // refer to this row later.
    _result
  }

  /**
   * All entities are inserted under one transaction, so a failure part-way through rolls back the
   * whole batch. The adapter collects one id per entity as it inserts them in list order.
   */
  public override suspend fun insertMessages(messages: List<MessageEntity>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfMessageEntity.insertAndReturnIdsList(_connection,
        messages)
    // The list of ids follows the order of the input entities.
    _result
  }

  /**
   * Returns how many rows the delete removed. 0 means no row had that id, and 1 means it was
   * removed.
   */
  public override suspend fun deleteMessage(messageEntity: MessageEntity): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    // handle runs the bound DELETE and yields the number of rows it changed, which is added to a
    // starting count of 0.
    _result += __deleteAdapterOfMessageEntity.handle(_connection, messageEntity)
    _result
  }

  /**
   * Returns the number of rows changed. 0 means no row with that id existed, so the update did
   * nothing instead of inserting.
   */
  public override suspend fun updateMessage(messageEntity: MessageEntity): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    // The count comes straight from the single execution of the bound UPDATE.
    _result += __updateAdapterOfMessageEntity.handle(_connection, messageEntity)
    _result
  }

  /**
   * handleMultiple runs the update once per entity on the same connection and sums the counts. For
   * example, three entities where one id is missing return 2. All the updates share one
   * transaction, so an abort on one of them rolls back the others.
   */
  public override suspend fun updateMessages(messages: List<MessageEntity>): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    // An empty list performs no updates, so the result stays 0.
    _result += __updateAdapterOfMessageEntity.handleMultiple(_connection, messages)
    _result
  }

  // Runs the DAO's own implementation inside a transaction.
  public override suspend fun mergeOutgoingReceipt(message: MessageEntity): Unit = performInTransactionSuspending(__db) {
    // Calling super reaches the default body declared in MessageDao. Any DAO calls that body makes
    // on this object run inside the surrounding transaction, so its reads and writes commit
    // together or, if it throws, roll back together.
    super@MessageDao_Impl.mergeOutgoingReceipt(message)
  }

  /**
   * Pages through the conversation between two users, newest first, and attaches the sender's
   * friend profile. lastMessageTime is the cursor: null starts at the newest message, and any
   * other value returns only messages strictly older than it. For example, pageSize 20 with a null
   * cursor gives the 20 latest visible messages. Passing the send_time of the twentieth as
   * lastMessageTime then gives the next older ones.
   */
  public override suspend fun
      getPrivateMessagesWithSenderInfo(sendId: Long, recvId: Long, lastMessageTime: Long?,
      pageSize: Int, privateMessageType: Int): List<MessageWithSenderInfo> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = """
        |
        |        SELECT m.*, f.nick_name AS sender_name, f.head_image AS sender_head_image
        |        FROM messages m
        |        LEFT JOIN friends f ON m.send_id = f.id AND m.type = ?
        |        WHERE ((m.send_id = ? AND m.recv_id = ?) 
        |        OR (m.send_id = ? AND m.recv_id = ?))
        |        AND m.send_time < COALESCE(?, 9223372036854775807)
        |        AND m.is_show = 1
        |        AND m.content_type NOT BETWEEN 100 AND 299
        |        ORDER BY m.send_time DESC 
        |        LIMIT ?
        |    
        """.trimMargin()
    // The statement is prepared on the borrowed connection and closed in finally. An exception
    // while binding or reading therefore never leaves it open.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Parameter 1 feeds the join condition, not the WHERE clause. Only messages whose type
      // equals privateMessageType look up a friend row. Any other message is still returned, with
      // sender_name and sender_head_image null, because the join is a LEFT JOIN.
      _stmt.bindLong(_argIndex, privateMessageType.toLong())
      _argIndex = 2
      // Parameters 2 to 5 bind sendId, recvId, recvId and sendId, matching the two OR branches.
      // Messages in either direction between the pair are included, so swapping which user is
      // passed as sendId gives the same rows.
      _stmt.bindLong(_argIndex, sendId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, recvId)
      _argIndex = 4
      _stmt.bindLong(_argIndex, recvId)
      _argIndex = 5
      _stmt.bindLong(_argIndex, sendId)
      _argIndex = 6
      // A null cursor is bound as NULL. COALESCE then turns it into 9223372036854775807, the
      // largest signed 64-bit value, so every stored send_time passes the < test.
      if (lastMessageTime == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, lastMessageTime)
      }
      _argIndex = 7
      // LIMIT takes pageSize as given. A pageSize of 0 returns an empty list, and SQLite treats a
      // negative limit as no limit.
      _stmt.bindLong(_argIndex, pageSize.toLong())
      // Column positions are looked up by name once per call instead of once per row.
      // getColumnIndexOrThrow throws if the SELECT stops producing a column, for example when an
      // alias below is renamed.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfServerMsgSId: Int = getColumnIndexOrThrow(_stmt, "s_msg_id")
      val _columnIndexOfSendId: Int = getColumnIndexOrThrow(_stmt, "send_id")
      val _columnIndexOfRecvId: Int = getColumnIndexOrThrow(_stmt, "recv_id")
      val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
      val _columnIndexOfSendNickName: Int = getColumnIndexOrThrow(_stmt, "send_nick_name")
      val _columnIndexOfSendHeadImage: Int = getColumnIndexOrThrow(_stmt, "send_head_image")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "content_type")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfSendTime: Int = getColumnIndexOrThrow(_stmt, "send_time")
      val _columnIndexOfIsShow: Int = getColumnIndexOrThrow(_stmt, "is_show")
      val _columnIndexOfAtUserIds: Int = getColumnIndexOrThrow(_stmt, "at_user_ids")
      // These two aliases come from the joined friends row, not from the message row.
      // send_head_image above is the copy stored on the message itself.
      val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "sender_name")
      val _columnIndexOfSenderHeadImage: Int = getColumnIndexOrThrow(_stmt, "sender_head_image")
      val _result: MutableList<MessageWithSenderInfo> =
          mutableListOf<MessageWithSenderInfo>()
      // Each step advances one row, and the loop ends when step returns false. No matching
      // messages gives an empty list, not null.
      while (_stmt.step()) {
        val _item: MessageWithSenderInfo
        val _tmpSenderName: String?
        if (_stmt.isNull(_columnIndexOfSenderName)) {
          _tmpSenderName = null
        } else {
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
        }
        val _tmpSenderHeadImage: String?
        if (_stmt.isNull(_columnIndexOfSenderHeadImage)) {
          _tmpSenderHeadImage = null
        } else {
          _tmpSenderHeadImage = _stmt.getText(_columnIndexOfSenderHeadImage)
        }
        val _tmpMessage: MessageEntity
        val _tmpId: Long
        // id, s_msg_id and send_id are read without a null check, because the entity declares them
        // as non-null Longs.
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpServerMsgSId: Long
        _tmpServerMsgSId = _stmt.getLong(_columnIndexOfServerMsgSId)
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
        val _tmpSendHeadImage: String?
        if (_stmt.isNull(_columnIndexOfSendHeadImage)) {
          _tmpSendHeadImage = null
        } else {
          _tmpSendHeadImage = _stmt.getText(_columnIndexOfSendHeadImage)
        }
        val _tmpContent: String?
        if (_stmt.isNull(_columnIndexOfContent)) {
          _tmpContent = null
        } else {
          _tmpContent = _stmt.getText(_columnIndexOfContent)
        }
        val _tmpContentType: Int
        // Integer columns are read as Long and narrowed with toInt(). A stored value outside the
        // Int range would wrap, so these columns must hold values written from the Int fields.
        _tmpContentType = _stmt.getLong(_columnIndexOfContentType).toInt()
        val _tmpType: Int
        _tmpType = _stmt.getLong(_columnIndexOfType).toInt()
        val _tmpStatus: Int
        _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
        val _tmpSendTime: Long
        _tmpSendTime = _stmt.getLong(_columnIndexOfSendTime)
        val _tmpIsShow: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsShow).toInt()
        // Any non-zero is_show reads as true. The WHERE clause already limits this query to rows
        // with is_show = 1.
        _tmpIsShow = _tmp != 0
        val _tmpAtUserIds: List<Long>?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfAtUserIds)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfAtUserIds)
        }
        // The stored text, or null, goes back through the same converter that wrote it.
        _tmpAtUserIds = __converters.toAtUserIdsList(_tmp_1)
        // The arguments are positional, so their order must follow the MessageEntity constructor.
        // Swapping two arguments of the same type, such as sendId and recvId, would still compile
        // but would mix up the fields.
        _tmpMessage =
            MessageEntity(_tmpId,_tmpServerMsgSId,_tmpSendId,_tmpRecvId,_tmpGroupId,_tmpSendNickName,_tmpSendHeadImage,_tmpContent,_tmpContentType,_tmpType,_tmpStatus,_tmpSendTime,_tmpIsShow,_tmpAtUserIds)
        // The message and the two joined fields are wrapped together. The message's own
        // sendNickName and the joined sender_name stay side by side for callers to choose between.
        _item =
            MessageWithSenderInfo(message = _tmpMessage, senderName = _tmpSenderName, senderHeadImage = _tmpSenderHeadImage)
        _result.add(_item)
      }
      // Rows arrive newest first because of ORDER BY send_time DESC. Callers that display in
      // chronological order must reverse each page.
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Uses the same paging scheme as the private variant, but for one group. The LEFT JOIN takes the
   * member's show_nick_name and head_image from group_members and matches on both sender and
   * group, so the sender's membership row from another group is never used. A sender with no
   * membership row still appears, with null sender fields.
   */
  public override suspend fun
      getGroupMessagesWithSenderInfo(groupId: Long, lastMessageTime: Long?, pageSize: Int):
      List<MessageWithSenderInfo> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = """
        |
        |        SELECT m.*, gm.show_nick_name AS sender_name, gm.head_image AS sender_head_image
        |        FROM messages m
        |        LEFT JOIN group_members gm 
        |            ON m.send_id = gm.user_id AND m.group_id = gm.group_id 
        |        WHERE m.group_id = ? 
        |        AND m.send_time < COALESCE(?, 9223372036854775807)
        |        AND m.is_show = 1
        |        AND m.content_type NOT BETWEEN 100 AND 299
        |        ORDER BY m.send_time DESC 
        |        LIMIT ?
        |    
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Binding order is groupId, then the cursor, then pageSize, matching the three placeholders
      // from top to bottom.
      _stmt.bindLong(_argIndex, groupId)
      _argIndex = 2
      // A null cursor becomes 9223372036854775807 through COALESCE, so the first page starts from
      // the newest message.
      if (lastMessageTime == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, lastMessageTime)
      }
      _argIndex = 3
      // The page size limits the rows after filtering and ordering, so hidden messages and the
      // excluded content types do not use up slots in the page.
      _stmt.bindLong(_argIndex, pageSize.toLong())
      // Names are resolved against the combined result of m.* and the two aliases. A missing
      // column throws before any row is read.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfServerMsgSId: Int = getColumnIndexOrThrow(_stmt, "s_msg_id")
      val _columnIndexOfSendId: Int = getColumnIndexOrThrow(_stmt, "send_id")
      val _columnIndexOfRecvId: Int = getColumnIndexOrThrow(_stmt, "recv_id")
      val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
      val _columnIndexOfSendNickName: Int = getColumnIndexOrThrow(_stmt, "send_nick_name")
      val _columnIndexOfSendHeadImage: Int = getColumnIndexOrThrow(_stmt, "send_head_image")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "content_type")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfSendTime: Int = getColumnIndexOrThrow(_stmt, "send_time")
      val _columnIndexOfIsShow: Int = getColumnIndexOrThrow(_stmt, "is_show")
      val _columnIndexOfAtUserIds: Int = getColumnIndexOrThrow(_stmt, "at_user_ids")
      // sender_name here is the group display name from group_members, not a friend nickname.
      val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "sender_name")
      val _columnIndexOfSenderHeadImage: Int = getColumnIndexOrThrow(_stmt, "sender_head_image")
      val _result: MutableList<MessageWithSenderInfo> =
          mutableListOf<MessageWithSenderInfo>()
      // An empty group, or a cursor older than every message, ends the loop immediately and
      // returns an empty list.
      while (_stmt.step()) {
        val _item: MessageWithSenderInfo
        val _tmpSenderName: String?
        if (_stmt.isNull(_columnIndexOfSenderName)) {
          _tmpSenderName = null
        } else {
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
        }
        val _tmpSenderHeadImage: String?
        if (_stmt.isNull(_columnIndexOfSenderHeadImage)) {
          _tmpSenderHeadImage = null
        } else {
          _tmpSenderHeadImage = _stmt.getText(_columnIndexOfSenderHeadImage)
        }
        val _tmpMessage: MessageEntity
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpServerMsgSId: Long
        _tmpServerMsgSId = _stmt.getLong(_columnIndexOfServerMsgSId)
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
        val _tmpSendHeadImage: String?
        if (_stmt.isNull(_columnIndexOfSendHeadImage)) {
          _tmpSendHeadImage = null
        } else {
          _tmpSendHeadImage = _stmt.getText(_columnIndexOfSendHeadImage)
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
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsShow).toInt()
        _tmpIsShow = _tmp != 0
        val _tmpAtUserIds: List<Long>?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfAtUserIds)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfAtUserIds)
        }
        // The at-user text is decoded for every row, whether or not the message mentions anyone.
        _tmpAtUserIds = __converters.toAtUserIdsList(_tmp_1)
        _tmpMessage =
            MessageEntity(_tmpId,_tmpServerMsgSId,_tmpSendId,_tmpRecvId,_tmpGroupId,_tmpSendNickName,_tmpSendHeadImage,_tmpContent,_tmpContentType,_tmpType,_tmpStatus,_tmpSendTime,_tmpIsShow,_tmpAtUserIds)
        _item =
            MessageWithSenderInfo(message = _tmpMessage, senderName = _tmpSenderName, senderHeadImage = _tmpSenderHeadImage)
        _result.add(_item)
      }
      // The list is newest first, and its last element's send_time is the cursor for the next
      // page.
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Looks up one row by local id regardless of is_show, so hidden messages are still found.
   * Returns null when no row matches.
   */
  public override suspend fun getMessageById(id: Long): MessageEntity? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM messages WHERE id = ? LIMIT 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfServerMsgSId: Int = getColumnIndexOrThrow(_stmt, "s_msg_id")
      val _columnIndexOfSendId: Int = getColumnIndexOrThrow(_stmt, "send_id")
      val _columnIndexOfRecvId: Int = getColumnIndexOrThrow(_stmt, "recv_id")
      val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
      val _columnIndexOfSendNickName: Int = getColumnIndexOrThrow(_stmt, "send_nick_name")
      val _columnIndexOfSendHeadImage: Int = getColumnIndexOrThrow(_stmt, "send_head_image")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "content_type")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfSendTime: Int = getColumnIndexOrThrow(_stmt, "send_time")
      val _columnIndexOfIsShow: Int = getColumnIndexOrThrow(_stmt, "is_show")
      val _columnIndexOfAtUserIds: Int = getColumnIndexOrThrow(_stmt, "at_user_ids")
      val _result: MessageEntity?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpServerMsgSId: Long
        _tmpServerMsgSId = _stmt.getLong(_columnIndexOfServerMsgSId)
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
        val _tmpSendHeadImage: String?
        if (_stmt.isNull(_columnIndexOfSendHeadImage)) {
          _tmpSendHeadImage = null
        } else {
          _tmpSendHeadImage = _stmt.getText(_columnIndexOfSendHeadImage)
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
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsShow).toInt()
        _tmpIsShow = _tmp != 0
        val _tmpAtUserIds: List<Long>?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfAtUserIds)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfAtUserIds)
        }
        _tmpAtUserIds = __converters.toAtUserIdsList(_tmp_1)
        _result =
            MessageEntity(_tmpId,_tmpServerMsgSId,_tmpSendId,_tmpRecvId,_tmpGroupId,_tmpSendNickName,_tmpSendHeadImage,_tmpContent,_tmpContentType,_tmpType,_tmpStatus,_tmpSendTime,_tmpIsShow,_tmpAtUserIds)
      } else {
        // The null result is the only signal that the id does not exist; no exception is thrown.
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Finds a row by s_msg_id, including hidden rows. If several rows share that value, LIMIT 1
   * returns only one of them, and because there is no ORDER BY, which one is not specified.
   */
  public override suspend fun getMessageByServerMsgId(msgId: Long): MessageEntity? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM messages WHERE s_msg_id = ? LIMIT 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // msgId is compared with s_msg_id, not with the local id column that getMessageById uses.
      _stmt.bindLong(_argIndex, msgId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfServerMsgSId: Int = getColumnIndexOrThrow(_stmt, "s_msg_id")
      val _columnIndexOfSendId: Int = getColumnIndexOrThrow(_stmt, "send_id")
      val _columnIndexOfRecvId: Int = getColumnIndexOrThrow(_stmt, "recv_id")
      val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
      val _columnIndexOfSendNickName: Int = getColumnIndexOrThrow(_stmt, "send_nick_name")
      val _columnIndexOfSendHeadImage: Int = getColumnIndexOrThrow(_stmt, "send_head_image")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "content_type")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfSendTime: Int = getColumnIndexOrThrow(_stmt, "send_time")
      val _columnIndexOfIsShow: Int = getColumnIndexOrThrow(_stmt, "is_show")
      val _columnIndexOfAtUserIds: Int = getColumnIndexOrThrow(_stmt, "at_user_ids")
      val _result: MessageEntity?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpServerMsgSId: Long
        _tmpServerMsgSId = _stmt.getLong(_columnIndexOfServerMsgSId)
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
        val _tmpSendHeadImage: String?
        if (_stmt.isNull(_columnIndexOfSendHeadImage)) {
          _tmpSendHeadImage = null
        } else {
          _tmpSendHeadImage = _stmt.getText(_columnIndexOfSendHeadImage)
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
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsShow).toInt()
        _tmpIsShow = _tmp != 0
        val _tmpAtUserIds: List<Long>?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfAtUserIds)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfAtUserIds)
        }
        _tmpAtUserIds = __converters.toAtUserIdsList(_tmp_1)
        _result =
            MessageEntity(_tmpId,_tmpServerMsgSId,_tmpSendId,_tmpRecvId,_tmpGroupId,_tmpSendNickName,_tmpSendHeadImage,_tmpContent,_tmpContentType,_tmpType,_tmpStatus,_tmpSendTime,_tmpIsShow,_tmpAtUserIds)
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns every row, hidden ones included, newest first. The whole table is built into memory in
   * one list, with no paging.
   */
  public override suspend fun getAllMessages(): List<MessageEntity> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM messages ORDER BY send_time DESC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfServerMsgSId: Int = getColumnIndexOrThrow(_stmt, "s_msg_id")
      val _columnIndexOfSendId: Int = getColumnIndexOrThrow(_stmt, "send_id")
      val _columnIndexOfRecvId: Int = getColumnIndexOrThrow(_stmt, "recv_id")
      val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
      val _columnIndexOfSendNickName: Int = getColumnIndexOrThrow(_stmt, "send_nick_name")
      val _columnIndexOfSendHeadImage: Int = getColumnIndexOrThrow(_stmt, "send_head_image")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "content_type")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfSendTime: Int = getColumnIndexOrThrow(_stmt, "send_time")
      val _columnIndexOfIsShow: Int = getColumnIndexOrThrow(_stmt, "is_show")
      val _columnIndexOfAtUserIds: Int = getColumnIndexOrThrow(_stmt, "at_user_ids")
      val _result: MutableList<MessageEntity> = mutableListOf<MessageEntity>()
      // The loop size grows with the table, and each row also passes through the converter.
      while (_stmt.step()) {
        val _item: MessageEntity
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpServerMsgSId: Long
        _tmpServerMsgSId = _stmt.getLong(_columnIndexOfServerMsgSId)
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
        val _tmpSendHeadImage: String?
        if (_stmt.isNull(_columnIndexOfSendHeadImage)) {
          _tmpSendHeadImage = null
        } else {
          _tmpSendHeadImage = _stmt.getText(_columnIndexOfSendHeadImage)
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
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsShow).toInt()
        _tmpIsShow = _tmp != 0
        val _tmpAtUserIds: List<Long>?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfAtUserIds)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfAtUserIds)
        }
        _tmpAtUserIds = __converters.toAtUserIdsList(_tmp_1)
        _item =
            MessageEntity(_tmpId,_tmpServerMsgSId,_tmpSendId,_tmpRecvId,_tmpGroupId,_tmpSendNickName,_tmpSendHeadImage,_tmpContent,_tmpContentType,_tmpType,_tmpStatus,_tmpSendTime,_tmpIsShow,_tmpAtUserIds)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns everything one user sent, across private and group chats, including hidden rows,
   * newest first.
   */
  public override suspend fun getMessagesBySendId(sendId: Long): List<MessageEntity> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM messages WHERE send_id = ? ORDER BY send_time DESC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Only send_id is filtered, so messages the user received do not appear.
      _stmt.bindLong(_argIndex, sendId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfServerMsgSId: Int = getColumnIndexOrThrow(_stmt, "s_msg_id")
      val _columnIndexOfSendId: Int = getColumnIndexOrThrow(_stmt, "send_id")
      val _columnIndexOfRecvId: Int = getColumnIndexOrThrow(_stmt, "recv_id")
      val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
      val _columnIndexOfSendNickName: Int = getColumnIndexOrThrow(_stmt, "send_nick_name")
      val _columnIndexOfSendHeadImage: Int = getColumnIndexOrThrow(_stmt, "send_head_image")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "content_type")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfSendTime: Int = getColumnIndexOrThrow(_stmt, "send_time")
      val _columnIndexOfIsShow: Int = getColumnIndexOrThrow(_stmt, "is_show")
      val _columnIndexOfAtUserIds: Int = getColumnIndexOrThrow(_stmt, "at_user_ids")
      val _result: MutableList<MessageEntity> = mutableListOf<MessageEntity>()
      while (_stmt.step()) {
        val _item: MessageEntity
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpServerMsgSId: Long
        _tmpServerMsgSId = _stmt.getLong(_columnIndexOfServerMsgSId)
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
        val _tmpSendHeadImage: String?
        if (_stmt.isNull(_columnIndexOfSendHeadImage)) {
          _tmpSendHeadImage = null
        } else {
          _tmpSendHeadImage = _stmt.getText(_columnIndexOfSendHeadImage)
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
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsShow).toInt()
        _tmpIsShow = _tmp != 0
        val _tmpAtUserIds: List<Long>?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfAtUserIds)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfAtUserIds)
        }
        _tmpAtUserIds = __converters.toAtUserIdsList(_tmp_1)
        _item =
            MessageEntity(_tmpId,_tmpServerMsgSId,_tmpSendId,_tmpRecvId,_tmpGroupId,_tmpSendNickName,_tmpSendHeadImage,_tmpContent,_tmpContentType,_tmpType,_tmpStatus,_tmpSendTime,_tmpIsShow,_tmpAtUserIds)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns all rows for one group, including hidden ones. This differs from the group paging and
   * latest-message queries, which filter on is_show = 1.
   */
  public override suspend fun getMessagesByGroupId(groupId: Long): List<MessageEntity> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM messages WHERE group_id = ? ORDER BY send_time DESC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Rows with a NULL group_id never equal the bound value, so they are never returned here.
      _stmt.bindLong(_argIndex, groupId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfServerMsgSId: Int = getColumnIndexOrThrow(_stmt, "s_msg_id")
      val _columnIndexOfSendId: Int = getColumnIndexOrThrow(_stmt, "send_id")
      val _columnIndexOfRecvId: Int = getColumnIndexOrThrow(_stmt, "recv_id")
      val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
      val _columnIndexOfSendNickName: Int = getColumnIndexOrThrow(_stmt, "send_nick_name")
      val _columnIndexOfSendHeadImage: Int = getColumnIndexOrThrow(_stmt, "send_head_image")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "content_type")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfSendTime: Int = getColumnIndexOrThrow(_stmt, "send_time")
      val _columnIndexOfIsShow: Int = getColumnIndexOrThrow(_stmt, "is_show")
      val _columnIndexOfAtUserIds: Int = getColumnIndexOrThrow(_stmt, "at_user_ids")
      val _result: MutableList<MessageEntity> = mutableListOf<MessageEntity>()
      while (_stmt.step()) {
        val _item: MessageEntity
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpServerMsgSId: Long
        _tmpServerMsgSId = _stmt.getLong(_columnIndexOfServerMsgSId)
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
        val _tmpSendHeadImage: String?
        if (_stmt.isNull(_columnIndexOfSendHeadImage)) {
          _tmpSendHeadImage = null
        } else {
          _tmpSendHeadImage = _stmt.getText(_columnIndexOfSendHeadImage)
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
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsShow).toInt()
        _tmpIsShow = _tmp != 0
        val _tmpAtUserIds: List<Long>?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfAtUserIds)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfAtUserIds)
        }
        _tmpAtUserIds = __converters.toAtUserIdsList(_tmp_1)
        _item =
            MessageEntity(_tmpId,_tmpServerMsgSId,_tmpSendId,_tmpRecvId,_tmpGroupId,_tmpSendNickName,_tmpSendHeadImage,_tmpContent,_tmpContentType,_tmpType,_tmpStatus,_tmpSendTime,_tmpIsShow,_tmpAtUserIds)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Searches one private conversation, in both directions between ownerId and friendId. Only
   * visible messages with content_type 0 that contain keyword count, returned newest first and
   * capped at limit rows.
   */
  public override suspend fun searchPrivateTextMessages(
    ownerId: Long,
    friendId: Long,
    keyword: String,
    limit: Int,
  ): List<MessageEntity> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = """
        |
        |        SELECT * FROM messages
        |        WHERE ((send_id = ? AND recv_id = ?)
        |            OR (send_id = ? AND recv_id = ?))
        |          AND is_show = 1
        |          AND content_type = 0
        |          AND instr(lower(COALESCE(content, '')), lower(?)) > 0
        |        ORDER BY send_time DESC
        |        LIMIT ?
        |        
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The ids are bound as ownerId, friendId, friendId and ownerId, covering both OR branches of
      // the WHERE clause.
      _stmt.bindLong(_argIndex, ownerId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, friendId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, friendId)
      _argIndex = 4
      _stmt.bindLong(_argIndex, ownerId)
      _argIndex = 5
      // instr(lower(content), lower(keyword)) > 0 is a case-insensitive substring test. For
      // example, keyword Hello matches "say hello!". SQLite's built-in lower folds only ASCII
      // letters, so case is not ignored in other scripts. The keyword is not a LIKE pattern, so %
      // and _ match themselves. An empty keyword makes instr return 1, so every visible text
      // message matches.
      _stmt.bindText(_argIndex, keyword)
      _argIndex = 6
      // limit caps the matches after ordering, so the newest matching messages are the ones kept.
      _stmt.bindLong(_argIndex, limit.toLong())
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfServerMsgSId: Int = getColumnIndexOrThrow(_stmt, "s_msg_id")
      val _columnIndexOfSendId: Int = getColumnIndexOrThrow(_stmt, "send_id")
      val _columnIndexOfRecvId: Int = getColumnIndexOrThrow(_stmt, "recv_id")
      val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
      val _columnIndexOfSendNickName: Int = getColumnIndexOrThrow(_stmt, "send_nick_name")
      val _columnIndexOfSendHeadImage: Int = getColumnIndexOrThrow(_stmt, "send_head_image")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "content_type")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfSendTime: Int = getColumnIndexOrThrow(_stmt, "send_time")
      val _columnIndexOfIsShow: Int = getColumnIndexOrThrow(_stmt, "is_show")
      val _columnIndexOfAtUserIds: Int = getColumnIndexOrThrow(_stmt, "at_user_ids")
      val _result: MutableList<MessageEntity> = mutableListOf<MessageEntity>()
      while (_stmt.step()) {
        val _item: MessageEntity
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpServerMsgSId: Long
        _tmpServerMsgSId = _stmt.getLong(_columnIndexOfServerMsgSId)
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
        val _tmpSendHeadImage: String?
        if (_stmt.isNull(_columnIndexOfSendHeadImage)) {
          _tmpSendHeadImage = null
        } else {
          _tmpSendHeadImage = _stmt.getText(_columnIndexOfSendHeadImage)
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
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsShow).toInt()
        _tmpIsShow = _tmp != 0
        val _tmpAtUserIds: List<Long>?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfAtUserIds)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfAtUserIds)
        }
        _tmpAtUserIds = __converters.toAtUserIdsList(_tmp_1)
        _item =
            MessageEntity(_tmpId,_tmpServerMsgSId,_tmpSendId,_tmpRecvId,_tmpGroupId,_tmpSendNickName,_tmpSendHeadImage,_tmpContent,_tmpContentType,_tmpType,_tmpStatus,_tmpSendTime,_tmpIsShow,_tmpAtUserIds)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Searches one group with the same rules as the private search: only visible rows with
   * content_type 0, a case-insensitive substring match, newest first and at most limit rows.
   */
  public override suspend fun searchGroupTextMessages(
    groupId: Long,
    keyword: String,
    limit: Int,
  ): List<MessageEntity> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = """
        |
        |        SELECT * FROM messages
        |        WHERE group_id = ?
        |          AND is_show = 1
        |          AND content_type = 0
        |          AND instr(lower(COALESCE(content, '')), lower(?)) > 0
        |        ORDER BY send_time DESC
        |        LIMIT ?
        |        
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Only group_id is bound as the scope, so group messages from every sender are searched.
      _stmt.bindLong(_argIndex, groupId)
      _argIndex = 2
      // The keyword is bound as text and lower-cased inside SQL, so callers need not normalise it.
      _stmt.bindText(_argIndex, keyword)
      _argIndex = 3
      // A limit of 0 returns nothing, and a negative limit returns all matches.
      _stmt.bindLong(_argIndex, limit.toLong())
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfServerMsgSId: Int = getColumnIndexOrThrow(_stmt, "s_msg_id")
      val _columnIndexOfSendId: Int = getColumnIndexOrThrow(_stmt, "send_id")
      val _columnIndexOfRecvId: Int = getColumnIndexOrThrow(_stmt, "recv_id")
      val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
      val _columnIndexOfSendNickName: Int = getColumnIndexOrThrow(_stmt, "send_nick_name")
      val _columnIndexOfSendHeadImage: Int = getColumnIndexOrThrow(_stmt, "send_head_image")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "content_type")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfSendTime: Int = getColumnIndexOrThrow(_stmt, "send_time")
      val _columnIndexOfIsShow: Int = getColumnIndexOrThrow(_stmt, "is_show")
      val _columnIndexOfAtUserIds: Int = getColumnIndexOrThrow(_stmt, "at_user_ids")
      val _result: MutableList<MessageEntity> = mutableListOf<MessageEntity>()
      while (_stmt.step()) {
        val _item: MessageEntity
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpServerMsgSId: Long
        _tmpServerMsgSId = _stmt.getLong(_columnIndexOfServerMsgSId)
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
        val _tmpSendHeadImage: String?
        if (_stmt.isNull(_columnIndexOfSendHeadImage)) {
          _tmpSendHeadImage = null
        } else {
          _tmpSendHeadImage = _stmt.getText(_columnIndexOfSendHeadImage)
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
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsShow).toInt()
        _tmpIsShow = _tmp != 0
        val _tmpAtUserIds: List<Long>?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfAtUserIds)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfAtUserIds)
        }
        _tmpAtUserIds = __converters.toAtUserIdsList(_tmp_1)
        _item =
            MessageEntity(_tmpId,_tmpServerMsgSId,_tmpSendId,_tmpRecvId,_tmpGroupId,_tmpSendNickName,_tmpSendHeadImage,_tmpContent,_tmpContentType,_tmpType,_tmpStatus,_tmpSendTime,_tmpIsShow,_tmpAtUserIds)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns all rows with one status value, newest first, including hidden rows. The Int status is
   * widened to Long for the comparison.
   */
  public override suspend fun getMessagesByStatus(status: Int): List<MessageEntity> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM messages WHERE status = ? ORDER BY send_time DESC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Status is matched exactly, so callers needing several states must call once per value.
      _stmt.bindLong(_argIndex, status.toLong())
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfServerMsgSId: Int = getColumnIndexOrThrow(_stmt, "s_msg_id")
      val _columnIndexOfSendId: Int = getColumnIndexOrThrow(_stmt, "send_id")
      val _columnIndexOfRecvId: Int = getColumnIndexOrThrow(_stmt, "recv_id")
      val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
      val _columnIndexOfSendNickName: Int = getColumnIndexOrThrow(_stmt, "send_nick_name")
      val _columnIndexOfSendHeadImage: Int = getColumnIndexOrThrow(_stmt, "send_head_image")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "content_type")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfSendTime: Int = getColumnIndexOrThrow(_stmt, "send_time")
      val _columnIndexOfIsShow: Int = getColumnIndexOrThrow(_stmt, "is_show")
      val _columnIndexOfAtUserIds: Int = getColumnIndexOrThrow(_stmt, "at_user_ids")
      val _result: MutableList<MessageEntity> = mutableListOf<MessageEntity>()
      while (_stmt.step()) {
        val _item: MessageEntity
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpServerMsgSId: Long
        _tmpServerMsgSId = _stmt.getLong(_columnIndexOfServerMsgSId)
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
        val _tmpSendHeadImage: String?
        if (_stmt.isNull(_columnIndexOfSendHeadImage)) {
          _tmpSendHeadImage = null
        } else {
          _tmpSendHeadImage = _stmt.getText(_columnIndexOfSendHeadImage)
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
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsShow).toInt()
        _tmpIsShow = _tmp != 0
        val _tmpAtUserIds: List<Long>?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfAtUserIds)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfAtUserIds)
        }
        _tmpAtUserIds = __converters.toAtUserIdsList(_tmp_1)
        _item =
            MessageEntity(_tmpId,_tmpServerMsgSId,_tmpSendId,_tmpRecvId,_tmpGroupId,_tmpSendNickName,_tmpSendHeadImage,_tmpContent,_tmpContentType,_tmpType,_tmpStatus,_tmpSendTime,_tmpIsShow,_tmpAtUserIds)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the newest row whose recv_id equals recvId, including hidden rows and any content
   * type. Rows whose recv_id is NULL never match.
   */
  public override suspend fun getLatestMessageByReceiverId(recvId: Long): MessageEntity? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = """
        |
        |        SELECT * FROM messages 
        |        WHERE recv_id = ? 
        |        ORDER BY send_time DESC 
        |        LIMIT 1
        |    
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Only the receiver is bound, so the sender can be anyone.
      _stmt.bindLong(_argIndex, recvId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfServerMsgSId: Int = getColumnIndexOrThrow(_stmt, "s_msg_id")
      val _columnIndexOfSendId: Int = getColumnIndexOrThrow(_stmt, "send_id")
      val _columnIndexOfRecvId: Int = getColumnIndexOrThrow(_stmt, "recv_id")
      val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
      val _columnIndexOfSendNickName: Int = getColumnIndexOrThrow(_stmt, "send_nick_name")
      val _columnIndexOfSendHeadImage: Int = getColumnIndexOrThrow(_stmt, "send_head_image")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "content_type")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfSendTime: Int = getColumnIndexOrThrow(_stmt, "send_time")
      val _columnIndexOfIsShow: Int = getColumnIndexOrThrow(_stmt, "is_show")
      val _columnIndexOfAtUserIds: Int = getColumnIndexOrThrow(_stmt, "at_user_ids")
      val _result: MessageEntity?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpServerMsgSId: Long
        _tmpServerMsgSId = _stmt.getLong(_columnIndexOfServerMsgSId)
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
        val _tmpSendHeadImage: String?
        if (_stmt.isNull(_columnIndexOfSendHeadImage)) {
          _tmpSendHeadImage = null
        } else {
          _tmpSendHeadImage = _stmt.getText(_columnIndexOfSendHeadImage)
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
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsShow).toInt()
        _tmpIsShow = _tmp != 0
        val _tmpAtUserIds: List<Long>?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfAtUserIds)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfAtUserIds)
        }
        _tmpAtUserIds = __converters.toAtUserIdsList(_tmp_1)
        _result =
            MessageEntity(_tmpId,_tmpServerMsgSId,_tmpSendId,_tmpRecvId,_tmpGroupId,_tmpSendNickName,_tmpSendHeadImage,_tmpContent,_tmpContentType,_tmpType,_tmpStatus,_tmpSendTime,_tmpIsShow,_tmpAtUserIds)
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the newest visible message between the two users, in either direction, skipping
   * content types 100 through 107. That range is narrower than the 100 to 299 excluded by the
   * paging queries, so a message with a content type from 108 to 299 can be returned here but not
   * in getPrivateMessagesWithSenderInfo. No type filter applies.
   */
  public override suspend fun getLatestPrivateMessage(recvId: Long, sendId: Long): MessageEntity? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = """
        |
        |        SELECT * FROM messages 
        |        WHERE ((send_id = ? AND recv_id = ?)
        |        OR (send_id = ? AND recv_id = ?))
        |        AND is_show = 1
        |        AND content_type NOT BETWEEN 100 AND 107
        |        ORDER BY send_time DESC 
        |        LIMIT 1
        |    
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // sendId is bound first even though it is the second parameter. Because both directions are
      // matched, the order makes no difference to the result.
      _stmt.bindLong(_argIndex, sendId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, recvId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, recvId)
      _argIndex = 4
      _stmt.bindLong(_argIndex, sendId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfServerMsgSId: Int = getColumnIndexOrThrow(_stmt, "s_msg_id")
      val _columnIndexOfSendId: Int = getColumnIndexOrThrow(_stmt, "send_id")
      val _columnIndexOfRecvId: Int = getColumnIndexOrThrow(_stmt, "recv_id")
      val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
      val _columnIndexOfSendNickName: Int = getColumnIndexOrThrow(_stmt, "send_nick_name")
      val _columnIndexOfSendHeadImage: Int = getColumnIndexOrThrow(_stmt, "send_head_image")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "content_type")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfSendTime: Int = getColumnIndexOrThrow(_stmt, "send_time")
      val _columnIndexOfIsShow: Int = getColumnIndexOrThrow(_stmt, "is_show")
      val _columnIndexOfAtUserIds: Int = getColumnIndexOrThrow(_stmt, "at_user_ids")
      val _result: MessageEntity?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpServerMsgSId: Long
        _tmpServerMsgSId = _stmt.getLong(_columnIndexOfServerMsgSId)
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
        val _tmpSendHeadImage: String?
        if (_stmt.isNull(_columnIndexOfSendHeadImage)) {
          _tmpSendHeadImage = null
        } else {
          _tmpSendHeadImage = _stmt.getText(_columnIndexOfSendHeadImage)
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
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsShow).toInt()
        _tmpIsShow = _tmp != 0
        val _tmpAtUserIds: List<Long>?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfAtUserIds)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfAtUserIds)
        }
        _tmpAtUserIds = __converters.toAtUserIdsList(_tmp_1)
        _result =
            MessageEntity(_tmpId,_tmpServerMsgSId,_tmpSendId,_tmpRecvId,_tmpGroupId,_tmpSendNickName,_tmpSendHeadImage,_tmpContent,_tmpContentType,_tmpType,_tmpStatus,_tmpSendTime,_tmpIsShow,_tmpAtUserIds)
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the newest visible row in the group, with no content_type filter, so a message of any
   * content type can be returned.
   */
  public override suspend fun getLatestMessageByGroupId(groupId: Long): MessageEntity? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = """
        |
        |        SELECT * FROM messages 
        |        WHERE group_id = ? 
        |        AND is_show = 1
        |        ORDER BY send_time DESC 
        |        LIMIT 1
        |    
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // groupId is the only binding. is_show = 1 is fixed in the SQL, so hidden group messages are
      // skipped.
      _stmt.bindLong(_argIndex, groupId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfServerMsgSId: Int = getColumnIndexOrThrow(_stmt, "s_msg_id")
      val _columnIndexOfSendId: Int = getColumnIndexOrThrow(_stmt, "send_id")
      val _columnIndexOfRecvId: Int = getColumnIndexOrThrow(_stmt, "recv_id")
      val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
      val _columnIndexOfSendNickName: Int = getColumnIndexOrThrow(_stmt, "send_nick_name")
      val _columnIndexOfSendHeadImage: Int = getColumnIndexOrThrow(_stmt, "send_head_image")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "content_type")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfSendTime: Int = getColumnIndexOrThrow(_stmt, "send_time")
      val _columnIndexOfIsShow: Int = getColumnIndexOrThrow(_stmt, "is_show")
      val _columnIndexOfAtUserIds: Int = getColumnIndexOrThrow(_stmt, "at_user_ids")
      val _result: MessageEntity?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpServerMsgSId: Long
        _tmpServerMsgSId = _stmt.getLong(_columnIndexOfServerMsgSId)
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
        val _tmpSendHeadImage: String?
        if (_stmt.isNull(_columnIndexOfSendHeadImage)) {
          _tmpSendHeadImage = null
        } else {
          _tmpSendHeadImage = _stmt.getText(_columnIndexOfSendHeadImage)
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
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsShow).toInt()
        _tmpIsShow = _tmp != 0
        val _tmpAtUserIds: List<Long>?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfAtUserIds)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfAtUserIds)
        }
        _tmpAtUserIds = __converters.toAtUserIdsList(_tmp_1)
        _result =
            MessageEntity(_tmpId,_tmpServerMsgSId,_tmpSendId,_tmpRecvId,_tmpGroupId,_tmpSendNickName,_tmpSendHeadImage,_tmpContent,_tmpContentType,_tmpType,_tmpStatus,_tmpSendTime,_tmpIsShow,_tmpAtUserIds)
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns only the local ids of one sender's messages whose status is unsendStatus or one of the
   * two fixed values in the SQL, oldest first. ORDER BY send_time, id breaks ties between equal
   * send_time values by id, so the order is the same on every call.
   */
  public override suspend fun getUnsentMessageIds(senderId: Long, unsendStatus: Int): List<Long> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = """
        |
        |        SELECT id FROM messages 
        |        WHERE status IN (?, 8, 9) AND send_id = ? ORDER BY send_time, id
        |    
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The first placeholder sits inside the IN list alongside the fixed values. If unsendStatus
      // equals one of them, the set simply has one member fewer.
      _stmt.bindLong(_argIndex, unsendStatus.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, senderId)
      val _result: MutableList<Long> = mutableListOf<Long>()
      while (_stmt.step()) {
        val _item: Long
        // Only id is selected, so it is read from column 0 directly, with no name lookup.
        _item = _stmt.getLong(0)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the s_msg_id of the newest message addressed to recvId that recvId did not send,
   * limited to rows of type privateMessageType. Null results when no row matches or when the
   * matched s_msg_id is NULL; callers cannot tell the two apart.
   */
  public override suspend fun
      getReceiptLatestPrivateMessageId(recvId: Long, privateMessageType: Int): Long? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = """
        |
        |        SELECT s_msg_id FROM messages 
        |        WHERE recv_id = ? AND send_id != ? AND type = ?
        |        ORDER BY send_time DESC 
        |        LIMIT 1
        |    
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // recvId is bound twice: once as the receiver and once in send_id != ?, which drops messages
      // a user addressed to themself.
      _stmt.bindLong(_argIndex, recvId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, recvId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, privateMessageType.toLong())
      val _result: Long?
      if (_stmt.step()) {
        val _tmp: Long?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0)
        }
        _result = _tmp
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the s_msg_id of the newest message of type groupMessageType, in any group, that recvId
   * did not send. No group id is bound, so the search spans every group stored locally.
   */
  public override suspend fun getReceiptLatestGroupMessageId(recvId: Long, groupMessageType: Int): Long? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = """
        |
        |        SELECT s_msg_id FROM messages 
        |        WHERE group_id IS NOT NULL AND send_id != ? AND type = ?
        |        ORDER BY send_time DESC 
        |        LIMIT 1
        |    
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // recvId is used only to exclude the user's own messages; it is never compared with recv_id.
      _stmt.bindLong(_argIndex, recvId)
      _argIndex = 2
      // The type filter is the second and last placeholder.
      _stmt.bindLong(_argIndex, groupMessageType.toLong())
      val _result: Long?
      if (_stmt.step()) {
        val _tmp: Long?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0)
        }
        _result = _tmp
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Matches one direction only, from sendId to recvId, with the given status, oldest first,
   * including hidden rows. Messages going the other way are not returned.
   */
  public override suspend fun
      getMessagesBySenderAndReceiver(sendId: Long, recvId: Long, status: Int):
      List<MessageEntity> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = """
        |
        |        SELECT * FROM messages
        |        WHERE send_id = ? AND recv_id = ? AND status = ?
        |        ORDER BY send_time ASC
        |        
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The three placeholders take sendId, recvId and status in order. Status is widened from
      // Int.
      _stmt.bindLong(_argIndex, sendId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, recvId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, status.toLong())
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfServerMsgSId: Int = getColumnIndexOrThrow(_stmt, "s_msg_id")
      val _columnIndexOfSendId: Int = getColumnIndexOrThrow(_stmt, "send_id")
      val _columnIndexOfRecvId: Int = getColumnIndexOrThrow(_stmt, "recv_id")
      val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
      val _columnIndexOfSendNickName: Int = getColumnIndexOrThrow(_stmt, "send_nick_name")
      val _columnIndexOfSendHeadImage: Int = getColumnIndexOrThrow(_stmt, "send_head_image")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "content_type")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfSendTime: Int = getColumnIndexOrThrow(_stmt, "send_time")
      val _columnIndexOfIsShow: Int = getColumnIndexOrThrow(_stmt, "is_show")
      val _columnIndexOfAtUserIds: Int = getColumnIndexOrThrow(_stmt, "at_user_ids")
      val _result: MutableList<MessageEntity> = mutableListOf<MessageEntity>()
      // Ascending order means the first element is the oldest match.
      while (_stmt.step()) {
        val _item: MessageEntity
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpServerMsgSId: Long
        _tmpServerMsgSId = _stmt.getLong(_columnIndexOfServerMsgSId)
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
        val _tmpSendHeadImage: String?
        if (_stmt.isNull(_columnIndexOfSendHeadImage)) {
          _tmpSendHeadImage = null
        } else {
          _tmpSendHeadImage = _stmt.getText(_columnIndexOfSendHeadImage)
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
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsShow).toInt()
        _tmpIsShow = _tmp != 0
        val _tmpAtUserIds: List<Long>?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfAtUserIds)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfAtUserIds)
        }
        _tmpAtUserIds = __converters.toAtUserIdsList(_tmp_1)
        _item =
            MessageEntity(_tmpId,_tmpServerMsgSId,_tmpSendId,_tmpRecvId,_tmpGroupId,_tmpSendNickName,_tmpSendHeadImage,_tmpContent,_tmpContentType,_tmpType,_tmpStatus,_tmpSendTime,_tmpIsShow,_tmpAtUserIds)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Hides every message between the two users, in both directions, by setting is_show to 0 inside
   * a read-write transaction. The rows are kept, so lookups without an is_show filter, such as
   * getMessageById or getAllMessages, still return them. Paging, search and the latest-message
   * queries skip them.
   */
  public override suspend fun hideMessagesFromFriend(sendId: Long, recvId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE messages 
        |        SET is_show = 0 
        |        WHERE (send_id = ? AND recv_id = ?) 
        |        OR (send_id = ? AND recv_id = ?)
        |    
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The ids are bound as sendId, recvId, recvId and sendId, so which user is passed first does
      // not matter.
      _stmt.bindLong(_argIndex, sendId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, recvId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, recvId)
      _argIndex = 4
      _stmt.bindLong(_argIndex, sendId)
      // A single step runs the UPDATE. The affected row count is not read and nothing is returned,
      // so hiding a conversation with no messages completes without any signal.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Hides every message carrying this group id by setting is_show to 0. The rows stay in the table
   * for queries that do not filter on is_show.
   */
  public override suspend fun hideMessagesFromGroup(groupId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE messages 
        |        SET is_show = 0 
        |        WHERE group_id = ?
        |    
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, groupId)
      // The UPDATE runs once, and its row count is discarded.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Hides one row by local id. An unknown id updates nothing and raises no error.
   */
  public override suspend fun hideMessageById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE messages SET is_show = 0 WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      // Running the UPDATE again on an already hidden row leaves is_show at 0, so repeated calls
      // are harmless.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * getRequiredConverters lists no classes, so the database is not asked to supply any converter
   * instance; Converters is constructed directly in this class instead.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
