/*
 * Three adapters that share bindFriend write the rows, and queryFriends runs each read and maps
 * its rows into FriendEntity. This file also declares the package-level helpers bindText,
 * bindBoolean, readText and readBoolean, which this DAO and FriendApplyDao_Impl both use to turn
 * Kotlin nulls into SQL NULL and back.
 */
package cc.branelin.chat.client.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import cc.branelin.chat.client.db.entity.FriendEntity
import kotlin.reflect.KClass

/**
 * Room implementation of FriendDao over the `friends` table. Nullable Booleans are stored as 1, 0
 * or NULL. Reads pass true, false to performSuspending, writes false, true.
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
class FriendDao_Impl(
  __db: RoomDatabase,
) : FriendDao {
  private val __db: RoomDatabase = __db

  private val __insertAdapterOfFriendEntity: EntityInsertAdapter<FriendEntity> = object : EntityInsertAdapter<FriendEntity>() {
    // INSERT OR REPLACE, so inserting a friend whose id is already stored overwrites the whole
    // row, including its is_top and is_not_disturb flags.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `friends` (`id`,`nick_name`,`head_image`,`inviter_code`,`source`,`unbind`,`is_top`,`is_not_disturb`,`last_oper_country`) VALUES (?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: FriendEntity) = bindFriend(statement, entity)
  }

  private val __updateAdapterOfFriendEntity: EntityDeleteOrUpdateAdapter<FriendEntity> = object : EntityDeleteOrUpdateAdapter<FriendEntity>() {
    // The tenth placeholder is the WHERE id, bound from the same entity id, so an update can
    // change every column except the id.
    protected override fun createQuery(): String = "UPDATE OR ABORT `friends` SET `id` = ?,`nick_name` = ?,`head_image` = ?,`inviter_code` = ?,`source` = ?,`unbind` = ?,`is_top` = ?,`is_not_disturb` = ?,`last_oper_country` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: FriendEntity) {
      bindFriend(statement, entity)
      statement.bindLong(10, entity.id)
    }
  }

  private val __deleteAdapterOfFriendEntity: EntityDeleteOrUpdateAdapter<FriendEntity> = object : EntityDeleteOrUpdateAdapter<FriendEntity>() {
    protected override fun createQuery(): String = "DELETE FROM `friends` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: FriendEntity) {
      statement.bindLong(1, entity.id)
    }
  }

  // Positions 1 to 9 follow the column list of the insert and update queries.
  private fun bindFriend(statement: SQLiteStatement, entity: FriendEntity) {
    statement.bindLong(1, entity.id)
    bindText(statement, 2, entity.nickName)
    bindText(statement, 3, entity.headImage)
    bindText(statement, 4, entity.inviterCode)
    // The property friendSource is stored in the column named source; null is bound as NULL rather
    // than as a number.
    val _tmpSource: Int? = entity.friendSource
    if (_tmpSource == null) statement.bindNull(5) else statement.bindLong(5, _tmpSource.toLong())
    bindBoolean(statement, 6, entity.unbind)
    bindBoolean(statement, 7, entity.isTop)
    bindBoolean(statement, 8, entity.isNotDisturb)
    bindText(statement, 9, entity.lastOperCountry)
  }

  /**
   * Returns the SQLite rowid of the inserted row.
   */
  public override suspend fun insertFriend(user: FriendEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFriendEntity.insertAndReturnId(_connection, user)
  }

  /**
   * One transaction covers the whole list, and the ids come back in list order.
   */
  public override suspend fun insertFriends(users: List<FriendEntity>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFriendEntity.insertAndReturnIdsList(_connection, users)
  }

  public override suspend fun updateFriend(user: FriendEntity): Int = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfFriendEntity.handle(_connection, user)
  }

  /**
   * Returns the total number of rows changed across the list.
   */
  public override suspend fun updateFriends(users: List<FriendEntity>): Int = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfFriendEntity.handleMultiple(_connection, users)
  }

  public override suspend fun deleteFriend(user: FriendEntity): Int = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfFriendEntity.handle(_connection, user)
  }

  /**
   * LIMIT 1 picks a single row when several friends share an inviter code; without ORDER BY,
   * SQLite decides which one.
   */
  public override suspend fun getFriendByInviterCode(inviterCode: String): FriendEntity? =
      queryFriends("SELECT * FROM friends WHERE inviter_code = ? LIMIT 1") { it.bindText(1, inviterCode) }.firstOrNull()

  /**
   * Null when no row has this id.
   */
  public override suspend fun getFriendById(id: Long): FriendEntity? =
      queryFriends("SELECT * FROM friends WHERE id = ?") { it.bindLong(1, id) }.firstOrNull()

  /**
   * Every stored friend row except the given ids (the owner's own row), in id order. An empty list
   * gives "NOT IN ()", which SQLite treats as true for every row.
   */
  public override suspend fun getAllFriendsExcluding(excludedIds: List<Long>): List<FriendEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM friends WHERE id NOT IN (")
    // For excludedIds [5, 9] this builds "NOT IN (?,?)", and the loop below binds 5 at position 1
    // and 9 at position 2.
    appendPlaceholders(_stringBuilder, excludedIds.size)
    _stringBuilder.append(") ORDER BY id ASC")
    return queryFriends(_stringBuilder.toString()) { _stmt ->
      var _argIndex: Int = 1
      for (_item: Long in excludedIds) {
        _stmt.bindLong(_argIndex, _item)
        _argIndex++
      }
    }
  }

  // Columns are found by name, since SELECT * returns them in the table's declared order.
  private suspend fun queryFriends(_sql: String, bind: (SQLiteStatement) -> Unit): List<FriendEntity> = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Binding happens before the column lookup and the first step, so the caller's values are in
      // place when the query runs.
      bind(_stmt)
      // getColumnIndexOrThrow fails here if a column is missing from the result, before any row is
      // read.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfNickName: Int = getColumnIndexOrThrow(_stmt, "nick_name")
      val _columnIndexOfHeadImage: Int = getColumnIndexOrThrow(_stmt, "head_image")
      val _columnIndexOfInviterCode: Int = getColumnIndexOrThrow(_stmt, "inviter_code")
      val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
      val _columnIndexOfUnbind: Int = getColumnIndexOrThrow(_stmt, "unbind")
      val _columnIndexOfIsTop: Int = getColumnIndexOrThrow(_stmt, "is_top")
      val _columnIndexOfIsNotDisturb: Int = getColumnIndexOrThrow(_stmt, "is_not_disturb")
      val _columnIndexOfLastOperCountry: Int = getColumnIndexOrThrow(_stmt, "last_oper_country")
      val _result: MutableList<FriendEntity> = mutableListOf()
      // Each step moves to the next row, and the loop ends when step returns false, which gives an
      // empty list when nothing matches.
      while (_stmt.step()) {
        _result.add(FriendEntity(
          _stmt.getLong(_columnIndexOfId),
          readText(_stmt, _columnIndexOfNickName),
          readText(_stmt, _columnIndexOfHeadImage),
          readText(_stmt, _columnIndexOfInviterCode),
          if (_stmt.isNull(_columnIndexOfSource)) null else _stmt.getLong(_columnIndexOfSource).toInt(),
          readBoolean(_stmt, _columnIndexOfUnbind),
          readBoolean(_stmt, _columnIndexOfIsTop),
          readBoolean(_stmt, _columnIndexOfIsNotDisturb),
          readText(_stmt, _columnIndexOfLastOperCountry),
        ))
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * FriendEntity needs no TypeConverters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/**
 * Used by both DAOs in this package: a null string binds SQL NULL, and any other string binds as
 * text.
 */
internal fun bindText(statement: SQLiteStatement, index: Int, value: String?) {
  if (value == null) statement.bindNull(index) else statement.bindText(index, value)
}

/**
 * true binds 1 and false binds 0, so readBoolean returns the same value; null binds NULL.
 */
internal fun bindBoolean(statement: SQLiteStatement, index: Int, value: Boolean?) {
  if (value == null) statement.bindNull(index) else statement.bindLong(index, if (value) 1L else 0L)
}

/**
 * isNull is checked first, so a NULL column gives null rather than whatever getText returns for
 * NULL.
 */
internal fun readText(statement: SQLiteStatement, index: Int): String? =
    if (statement.isNull(index)) null else statement.getText(index)

// 0 reads as false, any other number as true, NULL as null.
internal fun readBoolean(statement: SQLiteStatement, index: Int): Boolean? =
    if (statement.isNull(index)) null else statement.getLong(index) != 0L
