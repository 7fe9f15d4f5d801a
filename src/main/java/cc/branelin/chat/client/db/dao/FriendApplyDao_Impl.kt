/*
 * Writes go through three statement adapters that share bindApply for their column positions, and
 * every read goes through queryApplys, which maps rows to FriendApplyEntity by column name.
 * performSuspending takes isReadOnly and inTransaction flags: reads pass true, false and writes
 * pass false, true, so each write runs in its own transaction. The null-aware bind and read
 * helpers are the package-level ones declared beside FriendDao_Impl.
 */
package cc.branelin.chat.client.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import cc.branelin.chat.client.db.entity.FriendApplyEntity
import kotlin.reflect.KClass

/**
 * Room implementation of FriendApplyDao over the `friends_apply` table. An apply is unchecked while
 * its checked column is 0 or NULL; the status argument of the unchecked queries selects the
 * applies still waiting (FriendApplyStatus.WAIT).
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
class FriendApplyDao_Impl(
  __db: RoomDatabase,
) : FriendApplyDao {
  private val __db: RoomDatabase = __db

  /**
   * INSERT OR REPLACE deletes any row that clashes on id or another unique key and stores the new
   * one, so inserting an existing apply overwrites it.
   */
  private val __insertAdapterOfFriendApplyEntity: EntityInsertAdapter<FriendApplyEntity> = object : EntityInsertAdapter<FriendApplyEntity>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `friends_apply` (`id`,`user_id`,`friend_id`,`nick_name`,`head_image`,`inviter_code`,`apply_reason`,`status`,`checked`,`createTime`) VALUES (?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: FriendApplyEntity) = bindApply(statement, entity)
  }

  private val __updateAdapterOfFriendApplyEntity: EntityDeleteOrUpdateAdapter<FriendApplyEntity> = object : EntityDeleteOrUpdateAdapter<FriendApplyEntity>() {
    // Position 11 repeats the id in the WHERE clause, so SET id rewrites it to the same value and
    // the row keeps its id; under OR ABORT a constraint failure aborts the statement and throws.
    protected override fun createQuery(): String = "UPDATE OR ABORT `friends_apply` SET `id` = ?,`user_id` = ?,`friend_id` = ?,`nick_name` = ?,`head_image` = ?,`inviter_code` = ?,`apply_reason` = ?,`status` = ?,`checked` = ?,`createTime` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: FriendApplyEntity) {
      bindApply(statement, entity)
      statement.bindLong(11, entity.id)
    }
  }

  private val __deleteAdapterOfFriendApplyEntity: EntityDeleteOrUpdateAdapter<FriendApplyEntity> = object : EntityDeleteOrUpdateAdapter<FriendApplyEntity>() {
    protected override fun createQuery(): String = "DELETE FROM `friends_apply` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: FriendApplyEntity) {
      statement.bindLong(1, entity.id)
    }
  }

  /**
   * Positions 1 to 10 follow the column list shared by the insert and update queries, so adding or
   * reordering a column means changing both queries and this method together.
   */
  private fun bindApply(statement: SQLiteStatement, entity: FriendApplyEntity) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.userId)
    statement.bindLong(3, entity.friendId)
    bindText(statement, 4, entity.nickName)
    bindText(statement, 5, entity.headImage)
    bindText(statement, 6, entity.inviterCode)
    bindText(statement, 7, entity.applyReason)
    statement.bindLong(8, entity.status.toLong())
    // A null checked is stored as NULL, which the queries in this class treat like 0 through
    // COALESCE.
    bindBoolean(statement, 9, entity.checked)
    val _tmpCreateTime: Long? = entity.createTime
    if (_tmpCreateTime == null) statement.bindNull(10) else statement.bindLong(10, _tmpCreateTime)
  }

  /**
   * Returns the SQLite rowid of the stored row.
   */
  public override suspend fun insertFriendApply(user: FriendApplyEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFriendApplyEntity.insertAndReturnId(_connection, user)
  }

  /**
   * Runs in one transaction, so a failure partway stores none of the list; the ids come back in
   * list order.
   */
  public override suspend fun insertFriendApplys(users: List<FriendApplyEntity>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFriendApplyEntity.insertAndReturnIdsList(_connection, users)
  }

  /**
   * Returns the number of rows changed, which is 0 when no row has this id.
   */
  public override suspend fun updateFriendApply(user: FriendApplyEntity): Int = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfFriendApplyEntity.handle(_connection, user)
  }

  public override suspend fun updateFriendApplys(users: List<FriendApplyEntity>): Int = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfFriendApplyEntity.handleMultiple(_connection, users)
  }

  public override suspend fun deleteFriendApply(user: FriendApplyEntity): Int = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfFriendApplyEntity.handle(_connection, user)
  }

  public override suspend fun getFriendApplyById(id: Long): FriendApplyEntity? =
      queryApplys("SELECT * FROM friends_apply WHERE id = ?") { it.bindLong(1, id) }.firstOrNull()

  /**
   * If several rows share the pair, SQLite decides which comes first, since the query has no ORDER
   * BY.
   */
  public override suspend fun getFriendApply(userId: Long, friendId: Long): FriendApplyEntity? =
      queryApplys("SELECT * FROM friends_apply WHERE user_id = ? AND friend_id = ?") {
        it.bindLong(1, userId)
        it.bindLong(2, friendId)
      }.firstOrNull()

  /** Unchecked applies first, then the newest. */
  public override suspend fun getAllFriendApplys(): List<FriendApplyEntity> =
      queryApplys("SELECT * FROM friends_apply ORDER BY COALESCE(checked, 0), id DESC") {}

  public override suspend fun getUncheckedApplyCount(status: Int): Int = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT COUNT(*) FROM friends_apply WHERE status = ? AND COALESCE(checked, 0) = 0")
    try {
      _stmt.bindLong(1, status.toLong())
      // COUNT(*) always yields one row, so a single step is enough and the result is 0 when
      // nothing matches.
      _stmt.step()
      _stmt.getLong(0).toInt()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The highest id stands for the newest apply; status decides which unchecked applies are
   * considered.
   */
  public override suspend fun getLatestUncheckedApply(status: Int): FriendApplyEntity? =
      queryApplys("SELECT * FROM friends_apply WHERE status = ? AND COALESCE(checked, 0) = 0 ORDER BY id DESC LIMIT 1") {
        it.bindLong(1, status.toLong())
      }.firstOrNull()

  /**
   * Marks every unchecked row whatever its status, unlike the two queries above, which filter by
   * status.
   */
  public override suspend fun markAllAsChecked(): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("UPDATE friends_apply SET checked = 1 WHERE COALESCE(checked, 0) = 0")
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun deleteFriendApplysByIds(ids: List<Long>): Int {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM friends_apply WHERE id IN (")
    // The number of placeholders depends on ids.size, so the SQL is built on each call: three ids
    // give "IN (?,?,?)". An empty list gives "IN ()", which SQLite accepts and which matches no
    // row, so the result is 0.
    appendPlaceholders(_stringBuilder, ids.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: Long in ids) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
        // Reads the connection's change count for the DELETE that just ran and returns it.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  private suspend fun queryApplys(_sql: String, bind: (SQLiteStatement) -> Unit): List<FriendApplyEntity> = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // bind runs before the first step, which is when SQLite executes the query with those
      // values.
      bind(_stmt)
      // getColumnIndexOrThrow throws if the result lacks the column, so a schema without it fails
      // here instead of reading the wrong column.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
      val _columnIndexOfFriendId: Int = getColumnIndexOrThrow(_stmt, "friend_id")
      val _columnIndexOfNickName: Int = getColumnIndexOrThrow(_stmt, "nick_name")
      val _columnIndexOfHeadImage: Int = getColumnIndexOrThrow(_stmt, "head_image")
      val _columnIndexOfInviterCode: Int = getColumnIndexOrThrow(_stmt, "inviter_code")
      val _columnIndexOfApplyReason: Int = getColumnIndexOrThrow(_stmt, "apply_reason")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfChecked: Int = getColumnIndexOrThrow(_stmt, "checked")
      val _columnIndexOfCreateTime: Int = getColumnIndexOrThrow(_stmt, "createTime")
      val _result: MutableList<FriendApplyEntity> = mutableListOf()
      // step returns false after the last row, so no match gives an empty list, and the callers'
      // firstOrNull then gives null.
      while (_stmt.step()) {
        _result.add(FriendApplyEntity(
          _stmt.getLong(_columnIndexOfId),
          _stmt.getLong(_columnIndexOfUserId),
          _stmt.getLong(_columnIndexOfFriendId),
          readText(_stmt, _columnIndexOfNickName),
          readText(_stmt, _columnIndexOfHeadImage),
          readText(_stmt, _columnIndexOfInviterCode),
          readText(_stmt, _columnIndexOfApplyReason),
          _stmt.getLong(_columnIndexOfStatus).toInt(),
          readBoolean(_stmt, _columnIndexOfChecked),
          if (_stmt.isNull(_columnIndexOfCreateTime)) null else _stmt.getLong(_columnIndexOfCreateTime),
        ))
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The entity needs no TypeConverters, since every column is bound as text or an integer
     * directly.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
