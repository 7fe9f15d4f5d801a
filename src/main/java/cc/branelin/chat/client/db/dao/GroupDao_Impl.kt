/*
 * Stores and loads group records in the SQLite table xgroups through Room, turning each
 * GroupEntity into the sixteen columns of one row and back. Writes go through two adapters built
 * once in init: an insert adapter that replaces rows on conflict and an update adapter that
 * matches rows by id. Both bind the same sixteen values in the same column order. Reads prepare a
 * SELECT, find each column by name, and rebuild GroupEntity objects from the rows. Nullable
 * Boolean fields are kept as the integers 1 and 0, or as NULL.
 */
package cc.branelin.chat.client.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import cc.branelin.chat.client.db.entity.GroupEntity
import kotlin.reflect.KClass

/**
 * Silences warnings caused by the constructor parameter and the property both being called __db,
 * by the unchecked casts, and by the underscore-prefixed local names used throughout.
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
class GroupDao_Impl(
  __db: RoomDatabase,
) : GroupDao {
  /**
   * The Room database that every DAO method hands to performSuspending, which supplies the
   * connection used to prepare and run statements. It is set once in init and never changed.
   */
  private val __db: RoomDatabase

  /**
   * Reused by insertGroup and insertGroups. It supplies the INSERT OR REPLACE text and binds one
   * entity per execution, so both methods share exactly the same column mapping.
   */
  private val __insertAdapterOfGroupEntity: EntityInsertAdapter<GroupEntity>

  /**
   * Reused by updateGroup and updateGroups. Its statement matches rows by id, so an entity whose
   * id is not in the table changes nothing and adds 0 to the returned count.
   */
  private val __updateAdapterOfGroupEntity: EntityDeleteOrUpdateAdapter<GroupEntity>
  init {
    this.__db = __db
    // The adapter is built as an anonymous subclass so that createQuery and bind stay together.
    // The placeholder positions in the SQL must line up with the indices bound below.
    this.__insertAdapterOfGroupEntity = object : EntityInsertAdapter<GroupEntity>() {
      // On a conflict with a uniqueness or primary-key constraint, SQLite's OR REPLACE deletes the
      // existing row and inserts this one. A repeated insert of the same id therefore overwrites
      // every column, including columns set to NULL, rather than failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `xgroups` (`id`,`group_name`,`owner_id`,`head_image`,`head_image_thumb`,`notice`,`remark_nick_name`,`show_nick_name`,`show_group_name`,`remark_group_name`,`dissolve`,`quit`,`is_banned`,`ban_reason`,`is_top`,`is_not_disturb`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds the sixteen fields to placeholders 1 through 16 in the same order as the column
      // list. Each nullable field becomes SQL NULL when it is null; otherwise it is bound as text
      // or as an integer. If a column is reordered in the SQL, the matching bind index here must
      // change too.
      protected override fun bind(statement: SQLiteStatement, entity: GroupEntity) {
        // id is non-null and is always bound as an integer; only the remaining fields may be NULL.
        statement.bindLong(1, entity.id)
        val _tmpGroupName: String? = entity.groupName
        if (_tmpGroupName == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpGroupName)
        }
        val _tmpOwnerId: Long? = entity.ownerId
        if (_tmpOwnerId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpOwnerId)
        }
        val _tmpHeadImage: String? = entity.headImage
        if (_tmpHeadImage == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpHeadImage)
        }
        val _tmpHeadImageThumb: String? = entity.headImageThumb
        if (_tmpHeadImageThumb == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpHeadImageThumb)
        }
        val _tmpNotice: String? = entity.notice
        if (_tmpNotice == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpNotice)
        }
        val _tmpRemarkNickName: String? = entity.remarkNickName
        if (_tmpRemarkNickName == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpRemarkNickName)
        }
        val _tmpShowNickName: String? = entity.showNickName
        if (_tmpShowNickName == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpShowNickName)
        }
        val _tmpShowGroupName: String? = entity.showGroupName
        if (_tmpShowGroupName == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpShowGroupName)
        }
        val _tmpRemarkGroupName: String? = entity.remarkGroupName
        if (_tmpRemarkGroupName == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpRemarkGroupName)
        }
        // A nullable Boolean is stored as an integer: true becomes 1, false becomes 0, and null
        // becomes SQL NULL. The reading code turns any non-zero value back into true, so all three
        // states survive a round trip. The same encoding is used for quit, is_banned, is_top and
        // is_not_disturb.
        val _tmpDissolve: Int? = entity.dissolve?.let { if (it) 1 else 0 }
        if (_tmpDissolve == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpDissolve.toLong())
        }
        val _tmpQuit: Int? = entity.quit?.let { if (it) 1 else 0 }
        if (_tmpQuit == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpQuit.toLong())
        }
        val _tmpIsBanned: Int? = entity.isBanned?.let { if (it) 1 else 0 }
        if (_tmpIsBanned == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpIsBanned.toLong())
        }
        // The entity property reason is stored in the column ban_reason at position 14, and the
        // SELECT methods read it back from that same column.
        val _tmpReason: String? = entity.reason
        if (_tmpReason == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpReason)
        }
        val _tmpIsTop: Int? = entity.isTop?.let { if (it) 1 else 0 }
        if (_tmpIsTop == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpIsTop.toLong())
        }
        val _tmpIsNotDisturb: Int? = entity.isNotDisturb?.let { if (it) 1 else 0 }
        if (_tmpIsNotDisturb == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmpIsNotDisturb.toLong())
        }
      }
    }
    // Built in the same way as the insert adapter, but its statement needs a seventeenth
    // placeholder for the WHERE clause.
    this.__updateAdapterOfGroupEntity = object : EntityDeleteOrUpdateAdapter<GroupEntity>() {
      // OR ABORT stops this statement and undoes its changes if a constraint is violated, and the
      // error reaches the caller. The SET list writes id back to itself, because positions 1 and
      // 17 are both bound from entity.id, so an update can never move a row to a different key.
      protected override fun createQuery(): String = "UPDATE OR ABORT `xgroups` SET `id` = ?,`group_name` = ?,`owner_id` = ?,`head_image` = ?,`head_image_thumb` = ?,`notice` = ?,`remark_nick_name` = ?,`show_nick_name` = ?,`show_group_name` = ?,`remark_group_name` = ?,`dissolve` = ?,`quit` = ?,`is_banned` = ?,`ban_reason` = ?,`is_top` = ?,`is_not_disturb` = ? WHERE `id` = ?"

      // Positions 1 through 16 are bound exactly as in the insert adapter. Any change to the
      // column mapping has to be made in both bind methods.
      protected override fun bind(statement: SQLiteStatement, entity: GroupEntity) {
        statement.bindLong(1, entity.id)
        val _tmpGroupName: String? = entity.groupName
        if (_tmpGroupName == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpGroupName)
        }
        val _tmpOwnerId: Long? = entity.ownerId
        if (_tmpOwnerId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpOwnerId)
        }
        val _tmpHeadImage: String? = entity.headImage
        if (_tmpHeadImage == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpHeadImage)
        }
        val _tmpHeadImageThumb: String? = entity.headImageThumb
        if (_tmpHeadImageThumb == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpHeadImageThumb)
        }
        val _tmpNotice: String? = entity.notice
        if (_tmpNotice == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpNotice)
        }
        val _tmpRemarkNickName: String? = entity.remarkNickName
        if (_tmpRemarkNickName == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpRemarkNickName)
        }
        val _tmpShowNickName: String? = entity.showNickName
        if (_tmpShowNickName == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpShowNickName)
        }
        val _tmpShowGroupName: String? = entity.showGroupName
        if (_tmpShowGroupName == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpShowGroupName)
        }
        val _tmpRemarkGroupName: String? = entity.remarkGroupName
        if (_tmpRemarkGroupName == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpRemarkGroupName)
        }
        val _tmpDissolve: Int? = entity.dissolve?.let { if (it) 1 else 0 }
        if (_tmpDissolve == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpDissolve.toLong())
        }
        val _tmpQuit: Int? = entity.quit?.let { if (it) 1 else 0 }
        if (_tmpQuit == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpQuit.toLong())
        }
        val _tmpIsBanned: Int? = entity.isBanned?.let { if (it) 1 else 0 }
        if (_tmpIsBanned == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpIsBanned.toLong())
        }
        val _tmpReason: String? = entity.reason
        if (_tmpReason == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpReason)
        }
        val _tmpIsTop: Int? = entity.isTop?.let { if (it) 1 else 0 }
        if (_tmpIsTop == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpIsTop.toLong())
        }
        val _tmpIsNotDisturb: Int? = entity.isNotDisturb?.let { if (it) 1 else 0 }
        if (_tmpIsNotDisturb == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmpIsNotDisturb.toLong())
        }
        // The WHERE id value comes from the same entity. For an entity with id 42, the statement
        // updates the row whose id is 42 and leaves all other rows unchanged.
        statement.bindLong(17, entity.id)
      }
    }
  }

  /**
   * Runs as a writable, transactional operation and returns the SQLite row id of the inserted or
   * replacing row. With OR REPLACE, reusing an existing id yields a row id instead of a constraint
   * error.
   */
  public override suspend fun insertGroup(groupEntity: GroupEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfGroupEntity.insertAndReturnId(_connection, groupEntity)
    _result
  }

  /**
   * Every entity in the list is inserted inside a single transaction. The returned row ids follow
   * the order of the input list, and an empty list produces an empty result.
   */
  public override suspend fun insertGroups(users: List<GroupEntity>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfGroupEntity.insertAndReturnIdsList(_connection, users)
    _result
  }

  /**
   * Returns the number of rows changed, which is 1 when a row with that id exists and 0 when none
   * does. The counter starts at 0, so the result is exactly the count reported by the adapter.
   */
  public override suspend fun updateGroup(user: GroupEntity): Int = performSuspending(__db, false, true) { _connection ->
    var _total: Int = 0
    _total += __updateAdapterOfGroupEntity.handle(_connection, user)
    _total
  }

  /**
   * All updates run in one transaction, and the result is the total number of changed rows across
   * the list. An empty list gives 0. If any update aborts, the exception propagates out of the
   * transaction.
   */
  public override suspend fun updateGroups(users: List<GroupEntity>): Int = performSuspending(__db, false, true) { _connection ->
    var _total: Int = 0
    _total += __updateAdapterOfGroupEntity.handleMultiple(_connection, users)
    _total
  }

  /**
   * Returns the group whose id column equals the argument, or null when no row matches.
   */
  public override suspend fun getGroupById(id: Long): GroupEntity? {
    val _sql: String = "SELECT * FROM xgroups WHERE id = ?"
    // The true/false arguments mark this as a read-only operation that runs outside a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The prepared statement is closed in finally, so it is released even when a column lookup
      // or a read throws.
      try {
        var _argIndex: Int = 1
        // SQLite parameter indices start at 1, so the single id argument goes to position 1.
        _stmt.bindLong(_argIndex, id)
        // Columns are found by name rather than by their position in SELECT *, so a different
        // physical column order in the table does not break the mapping. If any named column is
        // missing, getColumnIndexOrThrow throws instead of reading the wrong data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGroupName: Int = getColumnIndexOrThrow(_stmt, "group_name")
        val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "owner_id")
        val _columnIndexOfHeadImage: Int = getColumnIndexOrThrow(_stmt, "head_image")
        val _columnIndexOfHeadImageThumb: Int = getColumnIndexOrThrow(_stmt, "head_image_thumb")
        val _columnIndexOfNotice: Int = getColumnIndexOrThrow(_stmt, "notice")
        val _columnIndexOfRemarkNickName: Int = getColumnIndexOrThrow(_stmt, "remark_nick_name")
        val _columnIndexOfShowNickName: Int = getColumnIndexOrThrow(_stmt, "show_nick_name")
        val _columnIndexOfShowGroupName: Int = getColumnIndexOrThrow(_stmt, "show_group_name")
        val _columnIndexOfRemarkGroupName: Int = getColumnIndexOrThrow(_stmt, "remark_group_name")
        val _columnIndexOfDissolve: Int = getColumnIndexOrThrow(_stmt, "dissolve")
        val _columnIndexOfQuit: Int = getColumnIndexOrThrow(_stmt, "quit")
        val _columnIndexOfIsBanned: Int = getColumnIndexOrThrow(_stmt, "is_banned")
        val _columnIndexOfBanReason: Int = getColumnIndexOrThrow(_stmt, "ban_reason")
        val _columnIndexOfIsTop: Int = getColumnIndexOrThrow(_stmt, "is_top")
        val _columnIndexOfIsNotDisturb: Int = getColumnIndexOrThrow(_stmt, "is_not_disturb")
        val _result: GroupEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          // id is read without a NULL check because the entity field is non-null.
          _tmpId = _stmt.getLong(_columnIndexOfId)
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
          val _tmpHeadImage: String?
          if (_stmt.isNull(_columnIndexOfHeadImage)) {
            _tmpHeadImage = null
          } else {
            _tmpHeadImage = _stmt.getText(_columnIndexOfHeadImage)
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
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfDissolve)) {
            _tmp = null
          } else {
            // The stored integer is converted back to a nullable Boolean: NULL becomes null, 0
            // becomes false, and any other value becomes true. For example, a stored 1 or 2 both
            // read as true.
            _tmp = _stmt.getLong(_columnIndexOfDissolve).toInt()
          }
          _tmpDissolve = _tmp?.let { it != 0 }
          val _tmpQuit: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfQuit)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfQuit).toInt()
          }
          _tmpQuit = _tmp_1?.let { it != 0 }
          val _tmpIsBanned: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfIsBanned)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfIsBanned).toInt()
          }
          _tmpIsBanned = _tmp_2?.let { it != 0 }
          val _tmpReason: String?
          if (_stmt.isNull(_columnIndexOfBanReason)) {
            _tmpReason = null
          } else {
            _tmpReason = _stmt.getText(_columnIndexOfBanReason)
          }
          val _tmpIsTop: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfIsTop)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfIsTop).toInt()
          }
          _tmpIsTop = _tmp_3?.let { it != 0 }
          val _tmpIsNotDisturb: Boolean?
          val _tmp_4: Int?
          if (_stmt.isNull(_columnIndexOfIsNotDisturb)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfIsNotDisturb).toInt()
          }
          _tmpIsNotDisturb = _tmp_4?.let { it != 0 }
          // The constructor arguments are positional and must follow the order of GroupEntity's
          // parameters. ban_reason, held in _tmpReason, is the fourteenth argument.
          _result = GroupEntity(_tmpId,_tmpGroupName,_tmpOwnerId,_tmpHeadImage,_tmpHeadImageThumb,_tmpNotice,_tmpRemarkNickName,_tmpShowNickName,_tmpShowGroupName,_tmpRemarkGroupName,_tmpDissolve,_tmpQuit,_tmpIsBanned,_tmpReason,_tmpIsTop,_tmpIsNotDisturb)
        } else {
          // Reached when step finds no row, so a missing id yields null instead of an exception.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every row in the table as a GroupEntity, sorted by ascending id.
   */
  public override suspend fun getAllGroups(): List<GroupEntity> {
    val _sql: String = "SELECT * FROM xgroups ORDER BY id ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGroupName: Int = getColumnIndexOrThrow(_stmt, "group_name")
        val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "owner_id")
        val _columnIndexOfHeadImage: Int = getColumnIndexOrThrow(_stmt, "head_image")
        val _columnIndexOfHeadImageThumb: Int = getColumnIndexOrThrow(_stmt, "head_image_thumb")
        val _columnIndexOfNotice: Int = getColumnIndexOrThrow(_stmt, "notice")
        val _columnIndexOfRemarkNickName: Int = getColumnIndexOrThrow(_stmt, "remark_nick_name")
        val _columnIndexOfShowNickName: Int = getColumnIndexOrThrow(_stmt, "show_nick_name")
        val _columnIndexOfShowGroupName: Int = getColumnIndexOrThrow(_stmt, "show_group_name")
        val _columnIndexOfRemarkGroupName: Int = getColumnIndexOrThrow(_stmt, "remark_group_name")
        val _columnIndexOfDissolve: Int = getColumnIndexOrThrow(_stmt, "dissolve")
        val _columnIndexOfQuit: Int = getColumnIndexOrThrow(_stmt, "quit")
        val _columnIndexOfIsBanned: Int = getColumnIndexOrThrow(_stmt, "is_banned")
        val _columnIndexOfBanReason: Int = getColumnIndexOrThrow(_stmt, "ban_reason")
        val _columnIndexOfIsTop: Int = getColumnIndexOrThrow(_stmt, "is_top")
        val _columnIndexOfIsNotDisturb: Int = getColumnIndexOrThrow(_stmt, "is_not_disturb")
        // The list is filled one entity per row. When the table is empty, the loop never runs and
        // an empty list is returned.
        val _result: MutableList<GroupEntity> = mutableListOf()
        // Column indices are looked up once before the loop and then reused for every row.
        while (_stmt.step()) {
          val _item: GroupEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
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
          val _tmpHeadImage: String?
          if (_stmt.isNull(_columnIndexOfHeadImage)) {
            _tmpHeadImage = null
          } else {
            _tmpHeadImage = _stmt.getText(_columnIndexOfHeadImage)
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
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfDissolve)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfDissolve).toInt()
          }
          _tmpDissolve = _tmp?.let { it != 0 }
          val _tmpQuit: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfQuit)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfQuit).toInt()
          }
          _tmpQuit = _tmp_1?.let { it != 0 }
          val _tmpIsBanned: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfIsBanned)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfIsBanned).toInt()
          }
          _tmpIsBanned = _tmp_2?.let { it != 0 }
          val _tmpReason: String?
          if (_stmt.isNull(_columnIndexOfBanReason)) {
            _tmpReason = null
          } else {
            _tmpReason = _stmt.getText(_columnIndexOfBanReason)
          }
          val _tmpIsTop: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfIsTop)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfIsTop).toInt()
          }
          _tmpIsTop = _tmp_3?.let { it != 0 }
          val _tmpIsNotDisturb: Boolean?
          val _tmp_4: Int?
          if (_stmt.isNull(_columnIndexOfIsNotDisturb)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfIsNotDisturb).toInt()
          }
          _tmpIsNotDisturb = _tmp_4?.let { it != 0 }
          // Uses the same positional constructor order as getGroupById, so both methods must be
          // updated together if GroupEntity changes.
          _item = GroupEntity(_tmpId,_tmpGroupName,_tmpOwnerId,_tmpHeadImage,_tmpHeadImageThumb,_tmpNotice,_tmpRemarkNickName,_tmpShowNickName,_tmpShowGroupName,_tmpRemarkGroupName,_tmpDissolve,_tmpQuit,_tmpIsBanned,_tmpReason,_tmpIsTop,_tmpIsNotDisturb)
          _result.add(_item)
        }
        // The list is returned to the caller from inside the block; the finally clause then closes
        // the statement.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the groups whose dissolve flag equals the argument, sorted by ascending id.
   */
  public override suspend fun getGroupsByDissolve(dissolve: Boolean): List<GroupEntity> {
    // Rows whose dissolve column is NULL never match, because in SQL NULL = 0 and NULL = 1 are
    // both unknown. Such rows are left out for both true and false.
    val _sql: String = "SELECT * FROM xgroups WHERE dissolve = ? ORDER BY id ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The argument uses the same integer encoding as the write path: true is bound as 1 and
        // false as 0.
        val _tmp: Int = if (dissolve) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGroupName: Int = getColumnIndexOrThrow(_stmt, "group_name")
        val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "owner_id")
        val _columnIndexOfHeadImage: Int = getColumnIndexOrThrow(_stmt, "head_image")
        val _columnIndexOfHeadImageThumb: Int = getColumnIndexOrThrow(_stmt, "head_image_thumb")
        val _columnIndexOfNotice: Int = getColumnIndexOrThrow(_stmt, "notice")
        val _columnIndexOfRemarkNickName: Int = getColumnIndexOrThrow(_stmt, "remark_nick_name")
        val _columnIndexOfShowNickName: Int = getColumnIndexOrThrow(_stmt, "show_nick_name")
        val _columnIndexOfShowGroupName: Int = getColumnIndexOrThrow(_stmt, "show_group_name")
        val _columnIndexOfRemarkGroupName: Int = getColumnIndexOrThrow(_stmt, "remark_group_name")
        val _columnIndexOfDissolve: Int = getColumnIndexOrThrow(_stmt, "dissolve")
        val _columnIndexOfQuit: Int = getColumnIndexOrThrow(_stmt, "quit")
        val _columnIndexOfIsBanned: Int = getColumnIndexOrThrow(_stmt, "is_banned")
        val _columnIndexOfBanReason: Int = getColumnIndexOrThrow(_stmt, "ban_reason")
        val _columnIndexOfIsTop: Int = getColumnIndexOrThrow(_stmt, "is_top")
        val _columnIndexOfIsNotDisturb: Int = getColumnIndexOrThrow(_stmt, "is_not_disturb")
        val _result: MutableList<GroupEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: GroupEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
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
          val _tmpHeadImage: String?
          if (_stmt.isNull(_columnIndexOfHeadImage)) {
            _tmpHeadImage = null
          } else {
            _tmpHeadImage = _stmt.getText(_columnIndexOfHeadImage)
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
          // The temporary is called _tmp_1 because _tmp already holds the bound argument in this
          // scope. The following flags shift their suffixes by one for the same reason.
          val _tmpDissolve: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfDissolve)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfDissolve).toInt()
          }
          _tmpDissolve = _tmp_1?.let { it != 0 }
          val _tmpQuit: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfQuit)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfQuit).toInt()
          }
          _tmpQuit = _tmp_2?.let { it != 0 }
          val _tmpIsBanned: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfIsBanned)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfIsBanned).toInt()
          }
          _tmpIsBanned = _tmp_3?.let { it != 0 }
          val _tmpReason: String?
          if (_stmt.isNull(_columnIndexOfBanReason)) {
            _tmpReason = null
          } else {
            _tmpReason = _stmt.getText(_columnIndexOfBanReason)
          }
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
          // Uses the same positional field order as the other two read methods.
          _item = GroupEntity(_tmpId,_tmpGroupName,_tmpOwnerId,_tmpHeadImage,_tmpHeadImageThumb,_tmpNotice,_tmpRemarkNickName,_tmpShowNickName,_tmpShowGroupName,_tmpRemarkGroupName,_tmpDissolve,_tmpQuit,_tmpIsBanned,_tmpReason,_tmpIsTop,_tmpIsNotDisturb)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Holds a static member that reports which type-converter classes this DAO depends on.
   */
  public companion object {
    /**
     * Returns an empty list, because every field is bound and read directly as text, an integer or
     * NULL, and so no converter class is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
