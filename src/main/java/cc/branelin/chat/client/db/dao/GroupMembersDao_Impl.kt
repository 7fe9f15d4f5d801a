/*
 * Maps `GroupMemberEntity` objects to and from rows of the `group_members` table in a Room
 * database. Two adapters are built once in the initializer. They hold the insert and update SQL
 * and bind an entity's eleven properties to numbered parameters, and the write methods hand them
 * to `performSuspending` inside a read-write transaction. Each read method prepares its own
 * SELECT, binds its arguments left to right, finds the result columns by name, turns each row back
 * into an entity, and closes the statement in `finally`. Nullable text and boolean properties are
 * stored as SQL NULL, and booleans are stored as 1 or 0.
 */
package cc.branelin.chat.client.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import cc.branelin.chat.client.db.entity.GroupMemberEntity

import kotlin.reflect.KClass

/**
 * Implements `GroupMembersDao` over the given `RoomDatabase`. Rows are read back by column name
 * and written by parameter position, so every query string and column name here must match the
 * `group_members` schema.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class GroupMembersDao_Impl(
    __db: RoomDatabase,
) : GroupMembersDao {
    /**
     * Database that every method runs against through `performSuspending`; it supplies the
     * connection passed to each block.
     */
    private val __db: RoomDatabase

    /**
     * Shared by the single and batch insert methods; its SQL text and bind order are fixed once in
     * `init`.
     */
    private val __insertAdapterOfGroupMemberEntity: EntityInsertAdapter<GroupMemberEntity>

    /**
     * Shared by the single and batch update methods. Its statement changes only the row whose
     * `group_id` and `user_id` equal the entity's own values, which it binds again as parameters
     * 12 and 13.
     */
    private val __updateAdapterOfGroupMemberEntity: EntityDeleteOrUpdateAdapter<GroupMemberEntity>
    init {
        // The constructor argument is stored first, so the adapters below and every method use the
        // same database.
        this.__db = __db
        // The insert adapter writes all eleven columns, so every property of the entity reaches
        // the row, nulls included.
        this.__insertAdapterOfGroupMemberEntity = object : EntityInsertAdapter<GroupMemberEntity>() {
            // With OR REPLACE, if the new row collides with an existing one on a uniqueness
            // constraint, SQLite deletes the old row and inserts this one. Inserting the same
            // member twice therefore keeps only the latest values instead of failing.
            protected override fun createQuery(): String = "INSERT OR REPLACE INTO `group_members` (`group_id`,`user_id`,`show_nick_name`,`remark_nick_name`,`head_image`,`inviter_code`,`quit`,`online`,`show_group_name`,`remark_group_name`,`last_oper_country`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

            // Parameter numbers start at 1 and follow the column list in `createQuery`. Adding,
            // removing or reordering a column means changing both places together, or values land
            // in the wrong columns.
            protected override fun bind(statement: SQLiteStatement, entity: GroupMemberEntity) {
                // The two ids are non-null `Long` properties and are bound directly, with no null
                // check.
                statement.bindLong(1, entity.groupId)
                statement.bindLong(2, entity.userId)
                // Each nullable text property binds SQL NULL when absent and its text otherwise.
                // The same pattern repeats for parameters 3 to 6 and 9 to 11.
                val _tmpShowNickName: String? = entity.showNickName
                if (_tmpShowNickName == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindText(3, _tmpShowNickName)
                }
                val _tmpRemarkNickName: String? = entity.remarkNickName
                if (_tmpRemarkNickName == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, _tmpRemarkNickName)
                }
                val _tmpHeadImage: String? = entity.headImage
                if (_tmpHeadImage == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindText(5, _tmpHeadImage)
                }
                val _tmpInviterCode: String? = entity.inviterCode
                if (_tmpInviterCode == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindText(6, _tmpInviterCode)
                }
                // Booleans are stored as integers: true binds 1 and false binds 0. A null `quit`
                // stays NULL instead of being forced to 0, and the `quit = 0` filters in the group
                // queries below do not match such a row.
                val _tmpQuit: Boolean? = entity.quit
                val _tmp: Int? = _tmpQuit?.let { if (it) 1 else 0 }
                if (_tmp == null) {
                    statement.bindNull(7)
                } else {
                    // The value is widened with `toLong` only because `bindLong` takes a Long; 1
                    // and 0 are unchanged.
                    statement.bindLong(7, _tmp.toLong())
                }
                // `online` is encoded the same way as `quit` and bound to parameter 8.
                val _tmpOnline: Boolean? = entity.online
                val _tmp_1: Int? = _tmpOnline?.let { if (it) 1 else 0 }
                if (_tmp_1 == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindLong(8, _tmp_1.toLong())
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
                val _tmpLastOperCountry: String? = entity.lastOperCountry
                if (_tmpLastOperCountry == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindText(11, _tmpLastOperCountry)
                }
            }
        }
        // The update adapter rewrites all eleven columns of one existing row; it never inserts
        // when no row matches.
        this.__updateAdapterOfGroupMemberEntity = object : EntityDeleteOrUpdateAdapter<GroupMemberEntity>() {
            // With OR ABORT, a constraint violation stops this statement, backs out its changes
            // and raises an error to the caller. The SET clause writes the same key values that
            // the WHERE clause looks up, so the key columns keep their values.
            protected override fun createQuery(): String = "UPDATE OR ABORT `group_members` SET `group_id` = ?,`user_id` = ?,`show_nick_name` = ?,`remark_nick_name` = ?,`head_image` = ?,`inviter_code` = ?,`quit` = ?,`online` = ?,`show_group_name` = ?,`remark_group_name` = ?,`last_oper_country` = ? WHERE `group_id` = ? AND `user_id` = ?"

            // Parameters 1 to 11 are bound exactly as in the insert adapter; only the two WHERE
            // parameters are added at the end.
            protected override fun bind(statement: SQLiteStatement, entity: GroupMemberEntity) {
                statement.bindLong(1, entity.groupId)
                statement.bindLong(2, entity.userId)
                val _tmpShowNickName: String? = entity.showNickName
                if (_tmpShowNickName == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindText(3, _tmpShowNickName)
                }
                val _tmpRemarkNickName: String? = entity.remarkNickName
                if (_tmpRemarkNickName == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, _tmpRemarkNickName)
                }
                val _tmpHeadImage: String? = entity.headImage
                if (_tmpHeadImage == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindText(5, _tmpHeadImage)
                }
                val _tmpInviterCode: String? = entity.inviterCode
                if (_tmpInviterCode == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindText(6, _tmpInviterCode)
                }
                // Uses the same 1, 0 or NULL mapping as the insert, so an updated row reads back
                // the same way an inserted one does.
                val _tmpQuit: Boolean? = entity.quit
                val _tmp: Int? = _tmpQuit?.let { if (it) 1 else 0 }
                if (_tmp == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindLong(7, _tmp.toLong())
                }
                val _tmpOnline: Boolean? = entity.online
                val _tmp_1: Int? = _tmpOnline?.let { if (it) 1 else 0 }
                if (_tmp_1 == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindLong(8, _tmp_1.toLong())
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
                val _tmpLastOperCountry: String? = entity.lastOperCountry
                if (_tmpLastOperCountry == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindText(11, _tmpLastOperCountry)
                }
                // Parameters 12 and 13 select the row to change. For an entity with groupId 7 and
                // userId 42, the statement updates the row where `group_id` is 7 and `user_id` is
                // 42. If no such row exists, nothing changes and the update count is 0.
                statement.bindLong(12, entity.groupId)
                statement.bindLong(13, entity.userId)
            }
        }
    }

    /**
     * Runs inside a write transaction (read-only false, in-transaction true). It returns the row
     * id that `insertAndReturnId` reports for the inserted row.
     */
    public override suspend fun insertGroupMember(groupMemberEntity: GroupMemberEntity): Long = performSuspending(__db, false, true) { _connection ->
        val _result: Long = __insertAdapterOfGroupMemberEntity.insertAndReturnId(_connection, groupMemberEntity)
        _result
    }

    /**
     * Inserts the whole list in one transaction, so a failure partway rolls back the rows already
     * written. The returned ids follow the order of the input list, one per entity.
     */
    public override suspend fun insertGroupMembers(groupMemberEntitys: List<GroupMemberEntity>): List<Long> = performSuspending(__db, false, true) { _connection ->
        val _result: List<Long> = __insertAdapterOfGroupMemberEntity.insertAndReturnIdsList(_connection, groupMemberEntitys)
        _result
    }

    /**
     * Returns the number of rows changed: 1 when a row with the same group and user ids exists, 0
     * when none does.
     */
    public override suspend fun updateGroupMember(groupMemberEntity: GroupMemberEntity): Int = performSuspending(__db, false, true) { _connection ->
        var _result: Int = 0
        // `handle` reports the changed-row count for this one entity, which is added to the
        // starting 0.
        _result += __updateAdapterOfGroupMemberEntity.handle(_connection, groupMemberEntity)
        _result
    }

    /**
     * Applies each entity's update in one transaction and returns the total number of rows
     * changed. For three entities of which two exist, the result is 2; an empty list changes
     * nothing and returns 0.
     */
    public override suspend fun updateGroupMembers(groupMemberEntitys: List<GroupMemberEntity>): Int = performSuspending(__db, false, true) { _connection ->
        var _result: Int = 0
        // `handleMultiple` runs the same prepared update for every entity and sums the per-entity
        // counts.
        _result += __updateAdapterOfGroupMemberEntity.handleMultiple(_connection, groupMemberEntitys)
        _result
    }

    /**
     * Reads every row of the table, including members whose `quit` is true or NULL. An empty table
     * gives an empty list.
     */
    public override suspend fun getAllGroupMembers(): List<GroupMemberEntity> {
        // Fixed SQL with no parameters, so nothing is bound before the column lookups.
        val _sql: String = "SELECT * FROM group_members"
        // Read-only and outside a transaction: the flags are (true, false), the reverse of the
        // write methods.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            // Everything after `prepare` sits inside this try, so the statement is closed in
            // `finally` even when a column lookup or row mapping throws.
            try {
                // Columns are located by name, not by position, because `SELECT *` returns them in
                // table order. If a column is missing, this lookup throws before any row is read.
                val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfShowNickName: Int = getColumnIndexOrThrow(_stmt, "show_nick_name")
                val _columnIndexOfRemarkNickName: Int = getColumnIndexOrThrow(_stmt, "remark_nick_name")
                val _columnIndexOfHeadImage: Int = getColumnIndexOrThrow(_stmt, "head_image")
                val _columnIndexOfInviterCode: Int = getColumnIndexOrThrow(_stmt, "inviter_code")
                val _columnIndexOfQuit: Int = getColumnIndexOrThrow(_stmt, "quit")
                val _columnIndexOfOnline: Int = getColumnIndexOrThrow(_stmt, "online")
                val _columnIndexOfShowGroupName: Int = getColumnIndexOrThrow(_stmt, "show_group_name")
                val _columnIndexOfRemarkGroupName: Int = getColumnIndexOrThrow(_stmt, "remark_group_name")
                val _columnIndexOfLastOperCountry: Int = getColumnIndexOrThrow(_stmt, "last_oper_country")
                // Receives one entity per result row, in the order SQLite returns them. The query
                // has no ORDER BY, so that order is not fixed.
                val _result: MutableList<GroupMemberEntity> = mutableListOf()
                // `step` moves to the next row and returns false once the result is exhausted,
                // which ends the loop.
                while (_stmt.step()) {
                    val _item: GroupMemberEntity
                    val _tmpGroupId: Long
                    // The id columns are read with `getLong` without a NULL check, matching their
                    // non-null entity types.
                    _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
                    val _tmpUserId: Long
                    _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
                    // Text columns are checked with `isNull` first, so a stored NULL becomes a
                    // Kotlin null rather than text.
                    val _tmpShowNickName: String?
                    if (_stmt.isNull(_columnIndexOfShowNickName)) {
                        _tmpShowNickName = null
                    } else {
                        _tmpShowNickName = _stmt.getText(_columnIndexOfShowNickName)
                    }
                    val _tmpRemarkNickName: String?
                    if (_stmt.isNull(_columnIndexOfRemarkNickName)) {
                        _tmpRemarkNickName = null
                    } else {
                        _tmpRemarkNickName = _stmt.getText(_columnIndexOfRemarkNickName)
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
                    val _tmpQuit: Boolean?
                    val _tmp: Int?
                    if (_stmt.isNull(_columnIndexOfQuit)) {
                        _tmp = null
                    } else {
                        // The stored integer is read as a Long and narrowed to Int before the
                        // boolean test.
                        _tmp = _stmt.getLong(_columnIndexOfQuit).toInt()
                    }
                    // Any non-zero value reads as true and 0 reads as false, so a stored 2 gives
                    // true. A NULL column gives a null `quit`.
                    _tmpQuit = _tmp?.let { it != 0 }
                    val _tmpOnline: Boolean?
                    val _tmp_1: Int?
                    if (_stmt.isNull(_columnIndexOfOnline)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getLong(_columnIndexOfOnline).toInt()
                    }
                    _tmpOnline = _tmp_1?.let { it != 0 }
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
                    val _tmpLastOperCountry: String?
                    if (_stmt.isNull(_columnIndexOfLastOperCountry)) {
                        _tmpLastOperCountry = null
                    } else {
                        _tmpLastOperCountry = _stmt.getText(_columnIndexOfLastOperCountry)
                    }
                    // Built with named arguments, so the order of the entity's constructor
                    // parameters does not matter here.
                    _item = GroupMemberEntity(
                        groupId = _tmpGroupId,
                        userId = _tmpUserId,
                        showNickName = _tmpShowNickName,
                        remarkNickName = _tmpRemarkNickName,
                        headImage = _tmpHeadImage,
                        inviterCode = _tmpInviterCode,
                        quit = _tmpQuit,
                        online = _tmpOnline,
                        showGroupName = _tmpShowGroupName,
                        remarkGroupName = _tmpRemarkGroupName,
                        lastOperCountry = _tmpLastOperCountry,
                    )
                    _result.add(_item)
                }
                // The list is returned from the block and becomes the method's result; it is empty
                // when the table has no rows.
                _result
            } finally {
                // Closing releases the prepared statement; each call prepares a fresh one.
                _stmt.close()
            }
        }
    }

    /**
     * Looks up one member by its group and user ids and returns null when no row matches.
     */
    public override suspend fun getGroupMemberById(groupId: Long, userId: Long): GroupMemberEntity? {
        // LIMIT 1 stops after the first matching row, so at most one entity is built.
        val _sql: String = "SELECT * FROM group_members WHERE group_id = ? AND user_id = ? LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Arguments are bound in the order their placeholders appear: the group id as 1
                // and the user id as 2.
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, groupId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, userId)
                val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfShowNickName: Int = getColumnIndexOrThrow(_stmt, "show_nick_name")
                val _columnIndexOfRemarkNickName: Int = getColumnIndexOrThrow(_stmt, "remark_nick_name")
                val _columnIndexOfHeadImage: Int = getColumnIndexOrThrow(_stmt, "head_image")
                val _columnIndexOfInviterCode: Int = getColumnIndexOrThrow(_stmt, "inviter_code")
                val _columnIndexOfQuit: Int = getColumnIndexOrThrow(_stmt, "quit")
                val _columnIndexOfOnline: Int = getColumnIndexOrThrow(_stmt, "online")
                val _columnIndexOfShowGroupName: Int = getColumnIndexOrThrow(_stmt, "show_group_name")
                val _columnIndexOfRemarkGroupName: Int = getColumnIndexOrThrow(_stmt, "remark_group_name")
                val _columnIndexOfLastOperCountry: Int = getColumnIndexOrThrow(_stmt, "last_oper_country")
                val _result: GroupMemberEntity?
                if (_stmt.step()) {
                    val _tmpGroupId: Long
                    _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
                    val _tmpUserId: Long
                    _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
                    val _tmpShowNickName: String?
                    if (_stmt.isNull(_columnIndexOfShowNickName)) {
                        _tmpShowNickName = null
                    } else {
                        _tmpShowNickName = _stmt.getText(_columnIndexOfShowNickName)
                    }
                    val _tmpRemarkNickName: String?
                    if (_stmt.isNull(_columnIndexOfRemarkNickName)) {
                        _tmpRemarkNickName = null
                    } else {
                        _tmpRemarkNickName = _stmt.getText(_columnIndexOfRemarkNickName)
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
                    val _tmpQuit: Boolean?
                    val _tmp: Int?
                    if (_stmt.isNull(_columnIndexOfQuit)) {
                        _tmp = null
                    } else {
                        _tmp = _stmt.getLong(_columnIndexOfQuit).toInt()
                    }
                    _tmpQuit = _tmp?.let { it != 0 }
                    val _tmpOnline: Boolean?
                    val _tmp_1: Int?
                    if (_stmt.isNull(_columnIndexOfOnline)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getLong(_columnIndexOfOnline).toInt()
                    }
                    _tmpOnline = _tmp_1?.let { it != 0 }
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
                    val _tmpLastOperCountry: String?
                    if (_stmt.isNull(_columnIndexOfLastOperCountry)) {
                        _tmpLastOperCountry = null
                    } else {
                        _tmpLastOperCountry = _stmt.getText(_columnIndexOfLastOperCountry)
                    }
                    _result = GroupMemberEntity(
                        groupId = _tmpGroupId,
                        userId = _tmpUserId,
                        showNickName = _tmpShowNickName,
                        remarkNickName = _tmpRemarkNickName,
                        headImage = _tmpHeadImage,
                        inviterCode = _tmpInviterCode,
                        quit = _tmpQuit,
                        online = _tmpOnline,
                        showGroupName = _tmpShowGroupName,
                        remarkGroupName = _tmpRemarkGroupName,
                        lastOperCountry = _tmpLastOperCountry,
                    )
                } else {
                    // When no row exists for the pair, for example groupId 7 with a userId that
                    // was never inserted, the result is null rather than an exception.
                    _result = null
                }
                // Either the mapped entity or null is returned from the connection block.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns one user's rows across every group. This query has no `quit` filter, so it includes
     * groups the user has quit.
     */
    public override suspend fun getGroupMembersByUserId(userId: Long): List<GroupMemberEntity> {
        // Only `user_id` is compared, so a user in three groups yields three entities.
        val _sql: String = "SELECT * FROM group_members WHERE user_id = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // The single parameter is the user id at position 1.
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, userId)
                val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfShowNickName: Int = getColumnIndexOrThrow(_stmt, "show_nick_name")
                val _columnIndexOfRemarkNickName: Int = getColumnIndexOrThrow(_stmt, "remark_nick_name")
                val _columnIndexOfHeadImage: Int = getColumnIndexOrThrow(_stmt, "head_image")
                val _columnIndexOfInviterCode: Int = getColumnIndexOrThrow(_stmt, "inviter_code")
                val _columnIndexOfQuit: Int = getColumnIndexOrThrow(_stmt, "quit")
                val _columnIndexOfOnline: Int = getColumnIndexOrThrow(_stmt, "online")
                val _columnIndexOfShowGroupName: Int = getColumnIndexOrThrow(_stmt, "show_group_name")
                val _columnIndexOfRemarkGroupName: Int = getColumnIndexOrThrow(_stmt, "remark_group_name")
                val _columnIndexOfLastOperCountry: Int = getColumnIndexOrThrow(_stmt, "last_oper_country")
                val _result: MutableList<GroupMemberEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: GroupMemberEntity
                    val _tmpGroupId: Long
                    _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
                    val _tmpUserId: Long
                    _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
                    val _tmpShowNickName: String?
                    if (_stmt.isNull(_columnIndexOfShowNickName)) {
                        _tmpShowNickName = null
                    } else {
                        _tmpShowNickName = _stmt.getText(_columnIndexOfShowNickName)
                    }
                    val _tmpRemarkNickName: String?
                    if (_stmt.isNull(_columnIndexOfRemarkNickName)) {
                        _tmpRemarkNickName = null
                    } else {
                        _tmpRemarkNickName = _stmt.getText(_columnIndexOfRemarkNickName)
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
                    val _tmpQuit: Boolean?
                    val _tmp: Int?
                    if (_stmt.isNull(_columnIndexOfQuit)) {
                        _tmp = null
                    } else {
                        _tmp = _stmt.getLong(_columnIndexOfQuit).toInt()
                    }
                    _tmpQuit = _tmp?.let { it != 0 }
                    val _tmpOnline: Boolean?
                    val _tmp_1: Int?
                    if (_stmt.isNull(_columnIndexOfOnline)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getLong(_columnIndexOfOnline).toInt()
                    }
                    _tmpOnline = _tmp_1?.let { it != 0 }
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
                    val _tmpLastOperCountry: String?
                    if (_stmt.isNull(_columnIndexOfLastOperCountry)) {
                        _tmpLastOperCountry = null
                    } else {
                        _tmpLastOperCountry = _stmt.getText(_columnIndexOfLastOperCountry)
                    }
                    _item = GroupMemberEntity(
                        groupId = _tmpGroupId,
                        userId = _tmpUserId,
                        showNickName = _tmpShowNickName,
                        remarkNickName = _tmpRemarkNickName,
                        headImage = _tmpHeadImage,
                        inviterCode = _tmpInviterCode,
                        quit = _tmpQuit,
                        online = _tmpOnline,
                        showGroupName = _tmpShowGroupName,
                        remarkGroupName = _tmpRemarkGroupName,
                        lastOperCountry = _tmpLastOperCountry,
                    )
                    _result.add(_item)
                }
                // Empty when the user has no rows in any group.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns the current members of one group, meaning rows whose `quit` is exactly 0.
     */
    public override suspend fun getGroupMembersByGroupId(groupId: Long): List<GroupMemberEntity> {
        // `quit = 0` excludes rows stored as 1. It also excludes rows where `quit` is NULL,
        // because a NULL compared with 0 is not true in SQL.
        val _sql: String = "SELECT * FROM group_members WHERE group_id = ? AND quit = 0"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // The group id binds to the only parameter.
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, groupId)
                val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfShowNickName: Int = getColumnIndexOrThrow(_stmt, "show_nick_name")
                val _columnIndexOfRemarkNickName: Int = getColumnIndexOrThrow(_stmt, "remark_nick_name")
                val _columnIndexOfHeadImage: Int = getColumnIndexOrThrow(_stmt, "head_image")
                val _columnIndexOfInviterCode: Int = getColumnIndexOrThrow(_stmt, "inviter_code")
                val _columnIndexOfQuit: Int = getColumnIndexOrThrow(_stmt, "quit")
                val _columnIndexOfOnline: Int = getColumnIndexOrThrow(_stmt, "online")
                val _columnIndexOfShowGroupName: Int = getColumnIndexOrThrow(_stmt, "show_group_name")
                val _columnIndexOfRemarkGroupName: Int = getColumnIndexOrThrow(_stmt, "remark_group_name")
                val _columnIndexOfLastOperCountry: Int = getColumnIndexOrThrow(_stmt, "last_oper_country")
                val _result: MutableList<GroupMemberEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: GroupMemberEntity
                    val _tmpGroupId: Long
                    _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
                    val _tmpUserId: Long
                    _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
                    val _tmpShowNickName: String?
                    if (_stmt.isNull(_columnIndexOfShowNickName)) {
                        _tmpShowNickName = null
                    } else {
                        _tmpShowNickName = _stmt.getText(_columnIndexOfShowNickName)
                    }
                    val _tmpRemarkNickName: String?
                    if (_stmt.isNull(_columnIndexOfRemarkNickName)) {
                        _tmpRemarkNickName = null
                    } else {
                        _tmpRemarkNickName = _stmt.getText(_columnIndexOfRemarkNickName)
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
                    val _tmpQuit: Boolean?
                    val _tmp: Int?
                    if (_stmt.isNull(_columnIndexOfQuit)) {
                        _tmp = null
                    } else {
                        _tmp = _stmt.getLong(_columnIndexOfQuit).toInt()
                    }
                    // Every entity returned here has `quit` false, since the WHERE clause admits
                    // only 0.
                    _tmpQuit = _tmp?.let { it != 0 }
                    val _tmpOnline: Boolean?
                    val _tmp_1: Int?
                    if (_stmt.isNull(_columnIndexOfOnline)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getLong(_columnIndexOfOnline).toInt()
                    }
                    _tmpOnline = _tmp_1?.let { it != 0 }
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
                    val _tmpLastOperCountry: String?
                    if (_stmt.isNull(_columnIndexOfLastOperCountry)) {
                        _tmpLastOperCountry = null
                    } else {
                        _tmpLastOperCountry = _stmt.getText(_columnIndexOfLastOperCountry)
                    }
                    _item = GroupMemberEntity(
                        groupId = _tmpGroupId,
                        userId = _tmpUserId,
                        showNickName = _tmpShowNickName,
                        remarkNickName = _tmpRemarkNickName,
                        headImage = _tmpHeadImage,
                        inviterCode = _tmpInviterCode,
                        quit = _tmpQuit,
                        online = _tmpOnline,
                        showGroupName = _tmpShowGroupName,
                        remarkGroupName = _tmpRemarkGroupName,
                        lastOperCountry = _tmpLastOperCountry,
                    )
                    _result.add(_item)
                }
                // Empty when the group has no current members or has no rows at all.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Uses the same filter as the one-argument overload but stops after `maxCount` rows. There is
     * no ORDER BY, so which rows are returned is not specified.
     */
    public override suspend fun getGroupMembersByGroupId(groupId: Long, maxCount: Int): List<GroupMemberEntity> {
        // LIMIT takes its value from the second parameter. In SQLite a negative limit means no
        // limit, and 0 returns no rows.
        val _sql: String = "SELECT * FROM group_members WHERE group_id = ? AND quit = 0 LIMIT ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, groupId)
                _argIndex = 2
                // The Int is widened to Long for binding; the value is unchanged.
                _stmt.bindLong(_argIndex, maxCount.toLong())
                val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfShowNickName: Int = getColumnIndexOrThrow(_stmt, "show_nick_name")
                val _columnIndexOfRemarkNickName: Int = getColumnIndexOrThrow(_stmt, "remark_nick_name")
                val _columnIndexOfHeadImage: Int = getColumnIndexOrThrow(_stmt, "head_image")
                val _columnIndexOfInviterCode: Int = getColumnIndexOrThrow(_stmt, "inviter_code")
                val _columnIndexOfQuit: Int = getColumnIndexOrThrow(_stmt, "quit")
                val _columnIndexOfOnline: Int = getColumnIndexOrThrow(_stmt, "online")
                val _columnIndexOfShowGroupName: Int = getColumnIndexOrThrow(_stmt, "show_group_name")
                val _columnIndexOfRemarkGroupName: Int = getColumnIndexOrThrow(_stmt, "remark_group_name")
                val _columnIndexOfLastOperCountry: Int = getColumnIndexOrThrow(_stmt, "last_oper_country")
                val _result: MutableList<GroupMemberEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: GroupMemberEntity
                    val _tmpGroupId: Long
                    _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
                    val _tmpUserId: Long
                    _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
                    val _tmpShowNickName: String?
                    if (_stmt.isNull(_columnIndexOfShowNickName)) {
                        _tmpShowNickName = null
                    } else {
                        _tmpShowNickName = _stmt.getText(_columnIndexOfShowNickName)
                    }
                    val _tmpRemarkNickName: String?
                    if (_stmt.isNull(_columnIndexOfRemarkNickName)) {
                        _tmpRemarkNickName = null
                    } else {
                        _tmpRemarkNickName = _stmt.getText(_columnIndexOfRemarkNickName)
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
                    val _tmpQuit: Boolean?
                    val _tmp: Int?
                    if (_stmt.isNull(_columnIndexOfQuit)) {
                        _tmp = null
                    } else {
                        _tmp = _stmt.getLong(_columnIndexOfQuit).toInt()
                    }
                    _tmpQuit = _tmp?.let { it != 0 }
                    val _tmpOnline: Boolean?
                    val _tmp_1: Int?
                    if (_stmt.isNull(_columnIndexOfOnline)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getLong(_columnIndexOfOnline).toInt()
                    }
                    _tmpOnline = _tmp_1?.let { it != 0 }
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
                    val _tmpLastOperCountry: String?
                    if (_stmt.isNull(_columnIndexOfLastOperCountry)) {
                        _tmpLastOperCountry = null
                    } else {
                        _tmpLastOperCountry = _stmt.getText(_columnIndexOfLastOperCountry)
                    }
                    _item = GroupMemberEntity(
                        groupId = _tmpGroupId,
                        userId = _tmpUserId,
                        showNickName = _tmpShowNickName,
                        remarkNickName = _tmpRemarkNickName,
                        headImage = _tmpHeadImage,
                        inviterCode = _tmpInviterCode,
                        quit = _tmpQuit,
                        online = _tmpOnline,
                        showGroupName = _tmpShowGroupName,
                        remarkGroupName = _tmpRemarkGroupName,
                        lastOperCountry = _tmpLastOperCountry,
                    )
                    _result.add(_item)
                }
                // Holds at most `maxCount` entities.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns the current members of a group except the listed users. The SQL text depends on the
     * list size, so it is built before entering `performSuspending`.
     */
    public override suspend fun getGroupMembersByGroupId(groupId: Long, excludedUserIds: List<Long>): List<GroupMemberEntity> {
        // Built fresh on each call because the number of placeholders follows the size of the
        // list.
        val _stringBuilder: StringBuilder = StringBuilder()
        // The group id placeholder comes first, then one placeholder per excluded id inside NOT
        // IN.
        _stringBuilder.append("SELECT * FROM group_members WHERE group_id = ? AND quit = 0 AND user_id NOT IN (")
        val _inputSize: Int = excludedUserIds.size
        // `appendPlaceholders` writes one `?` per element, separated by commas. For three excluded
        // ids, the SQL ends with `NOT IN (?,?,?)`.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        // The finished SQL is captured by the block below and prepared once per call.
        val _sql: String = _stringBuilder.toString()
        // An empty list leaves `NOT IN ()`, which SQLite accepts. No row is then excluded, and the
        // result is the same as from the one-argument overload.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, groupId)
                // Excluded ids start at parameter 2 because parameter 1 already holds the group
                // id.
                _argIndex = 2
                // Ids bind in list order. With groupId 7 and the list [3, 9], parameter 1 gets 7,
                // 2 gets 3 and 3 gets 9, and `_argIndex` ends at 4. A repeated id only repeats a
                // value in the NOT IN list and does not change the result.
                for (_item: Long in excludedUserIds) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfShowNickName: Int = getColumnIndexOrThrow(_stmt, "show_nick_name")
                val _columnIndexOfRemarkNickName: Int = getColumnIndexOrThrow(_stmt, "remark_nick_name")
                val _columnIndexOfHeadImage: Int = getColumnIndexOrThrow(_stmt, "head_image")
                val _columnIndexOfInviterCode: Int = getColumnIndexOrThrow(_stmt, "inviter_code")
                val _columnIndexOfQuit: Int = getColumnIndexOrThrow(_stmt, "quit")
                val _columnIndexOfOnline: Int = getColumnIndexOrThrow(_stmt, "online")
                val _columnIndexOfShowGroupName: Int = getColumnIndexOrThrow(_stmt, "show_group_name")
                val _columnIndexOfRemarkGroupName: Int = getColumnIndexOrThrow(_stmt, "remark_group_name")
                val _columnIndexOfLastOperCountry: Int = getColumnIndexOrThrow(_stmt, "last_oper_country")
                val _result: MutableList<GroupMemberEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item_1: GroupMemberEntity
                    val _tmpGroupId: Long
                    _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
                    val _tmpUserId: Long
                    _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
                    val _tmpShowNickName: String?
                    if (_stmt.isNull(_columnIndexOfShowNickName)) {
                        _tmpShowNickName = null
                    } else {
                        _tmpShowNickName = _stmt.getText(_columnIndexOfShowNickName)
                    }
                    val _tmpRemarkNickName: String?
                    if (_stmt.isNull(_columnIndexOfRemarkNickName)) {
                        _tmpRemarkNickName = null
                    } else {
                        _tmpRemarkNickName = _stmt.getText(_columnIndexOfRemarkNickName)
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
                    val _tmpQuit: Boolean?
                    val _tmp: Int?
                    if (_stmt.isNull(_columnIndexOfQuit)) {
                        _tmp = null
                    } else {
                        _tmp = _stmt.getLong(_columnIndexOfQuit).toInt()
                    }
                    _tmpQuit = _tmp?.let { it != 0 }
                    val _tmpOnline: Boolean?
                    val _tmp_1: Int?
                    if (_stmt.isNull(_columnIndexOfOnline)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getLong(_columnIndexOfOnline).toInt()
                    }
                    _tmpOnline = _tmp_1?.let { it != 0 }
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
                    val _tmpLastOperCountry: String?
                    if (_stmt.isNull(_columnIndexOfLastOperCountry)) {
                        _tmpLastOperCountry = null
                    } else {
                        _tmpLastOperCountry = _stmt.getText(_columnIndexOfLastOperCountry)
                    }
                    _item_1 = GroupMemberEntity(
                        groupId = _tmpGroupId,
                        userId = _tmpUserId,
                        showNickName = _tmpShowNickName,
                        remarkNickName = _tmpRemarkNickName,
                        headImage = _tmpHeadImage,
                        inviterCode = _tmpInviterCode,
                        quit = _tmpQuit,
                        online = _tmpOnline,
                        showGroupName = _tmpShowGroupName,
                        remarkGroupName = _tmpRemarkGroupName,
                        lastOperCountry = _tmpLastOperCountry,
                    )
                    _result.add(_item_1)
                }
                // Holds the group's current members whose ids are not listed, in the order SQLite
                // returns them.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns the rows of one group whose user id is in the list. Unlike the group-id queries, it
     * has no `quit` filter, so members who have quit are returned too.
     */
    public override suspend fun getGroupMembersByIds(groupId: Long, userIds: List<Long>): List<GroupMemberEntity> {
        val _stringBuilder: StringBuilder = StringBuilder()
        // Uses the same placeholder layout as the exclusion query: the group id first, then one
        // placeholder per requested id.
        _stringBuilder.append("SELECT * FROM group_members WHERE group_id = ? AND user_id IN (")
        val _inputSize: Int = userIds.size
        // For userIds [4, 5], the clause becomes `IN (?,?)`. An empty list gives `IN ()`, which
        // matches no row, so the result is empty.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        // Built per call because the placeholder count depends on `userIds`.
        val _sql: String = _stringBuilder.toString()
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, groupId)
                // Requested ids take parameters 2 onward, in list order.
                _argIndex = 2
                // A repeated id in the list does not repeat a row: IN only tests membership, so
                // each matching row is returned once.
                for (_item: Long in userIds) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "group_id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfShowNickName: Int = getColumnIndexOrThrow(_stmt, "show_nick_name")
                val _columnIndexOfRemarkNickName: Int = getColumnIndexOrThrow(_stmt, "remark_nick_name")
                val _columnIndexOfHeadImage: Int = getColumnIndexOrThrow(_stmt, "head_image")
                val _columnIndexOfInviterCode: Int = getColumnIndexOrThrow(_stmt, "inviter_code")
                val _columnIndexOfQuit: Int = getColumnIndexOrThrow(_stmt, "quit")
                val _columnIndexOfOnline: Int = getColumnIndexOrThrow(_stmt, "online")
                val _columnIndexOfShowGroupName: Int = getColumnIndexOrThrow(_stmt, "show_group_name")
                val _columnIndexOfRemarkGroupName: Int = getColumnIndexOrThrow(_stmt, "remark_group_name")
                val _columnIndexOfLastOperCountry: Int = getColumnIndexOrThrow(_stmt, "last_oper_country")
                val _result: MutableList<GroupMemberEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item_1: GroupMemberEntity
                    val _tmpGroupId: Long
                    _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
                    val _tmpUserId: Long
                    _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
                    val _tmpShowNickName: String?
                    if (_stmt.isNull(_columnIndexOfShowNickName)) {
                        _tmpShowNickName = null
                    } else {
                        _tmpShowNickName = _stmt.getText(_columnIndexOfShowNickName)
                    }
                    val _tmpRemarkNickName: String?
                    if (_stmt.isNull(_columnIndexOfRemarkNickName)) {
                        _tmpRemarkNickName = null
                    } else {
                        _tmpRemarkNickName = _stmt.getText(_columnIndexOfRemarkNickName)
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
                    val _tmpQuit: Boolean?
                    val _tmp: Int?
                    if (_stmt.isNull(_columnIndexOfQuit)) {
                        _tmp = null
                    } else {
                        _tmp = _stmt.getLong(_columnIndexOfQuit).toInt()
                    }
                    _tmpQuit = _tmp?.let { it != 0 }
                    val _tmpOnline: Boolean?
                    val _tmp_1: Int?
                    if (_stmt.isNull(_columnIndexOfOnline)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getLong(_columnIndexOfOnline).toInt()
                    }
                    _tmpOnline = _tmp_1?.let { it != 0 }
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
                    val _tmpLastOperCountry: String?
                    if (_stmt.isNull(_columnIndexOfLastOperCountry)) {
                        _tmpLastOperCountry = null
                    } else {
                        _tmpLastOperCountry = _stmt.getText(_columnIndexOfLastOperCountry)
                    }
                    _item_1 = GroupMemberEntity(
                        groupId = _tmpGroupId,
                        userId = _tmpUserId,
                        showNickName = _tmpShowNickName,
                        remarkNickName = _tmpRemarkNickName,
                        headImage = _tmpHeadImage,
                        inviterCode = _tmpInviterCode,
                        quit = _tmpQuit,
                        online = _tmpOnline,
                        showGroupName = _tmpShowGroupName,
                        remarkGroupName = _tmpRemarkGroupName,
                        lastOperCountry = _tmpLastOperCountry,
                    )
                    _result.add(_item_1)
                }
                // Holds one entity per listed user who has a row in this group. Ids with no row
                // are simply absent, so the result can be shorter than `userIds`.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns only the user ids of a group's current members, without building entities.
     */
    public override suspend fun getGroupMemberUserIds(groupId: Long): List<Long> {
        // Uses the same group and `quit = 0` filter as `getGroupMembersByGroupId`, so the ids
        // match the users in that call's result.
        val _sql: String = "SELECT user_id FROM group_members WHERE group_id = ? AND quit = 0"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, groupId)
                // Holds one id per current member; it is empty for a group with no such rows.
                val _result: MutableList<Long> = mutableListOf()
                while (_stmt.step()) {
                    val _item: Long
                    // The result has a single column, so index 0 is read directly instead of being
                    // looked up by name.
                    _item = _stmt.getLong(0)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Counts the current members of one group (`quit` exactly 0); a group with no such rows gives
     * 0.
     */
    public override suspend fun getGroupMemberCount(groupId: Long): Int {
        // COUNT(*) makes SQLite return one row even when nothing matches, so the value read below
        // is 0 for an empty group.
        val _sql: String = "SELECT COUNT(*) FROM group_members WHERE group_id = ? AND quit = 0"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, groupId)
                val _result: Int
                // The count is read as a Long and narrowed to Int for the return type.
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    // Fallback for a result with no row; with COUNT(*) the branch above is the one
                    // taken.
                    _result = 0
                }
                // The count becomes the method's result.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Removes every row of the group, including members who have quit, inside a write transaction.
     * The number of deleted rows is not returned.
     */
    public override suspend fun deleteGroupMembersByGroupId(groupId: Long): Unit = performSuspending(__db, false, true) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM group_members WHERE group_id = ?")
        try {
            _stmt.bindLong(1, groupId)
            // One `step` runs the DELETE; there are no result rows to read.
            _stmt.step()
        } finally {
            // Closed even when the delete throws, so the statement never outlives this block.
            _stmt.close()
        }
    }

    /**
     * Companion that lists the converter classes this DAO depends on.
     */
    public companion object {
        /**
         * The list is empty because every column maps with built-in Long, String and Boolean
         * handling, so no type converter class is needed.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
