/*
 * Defines the concrete on-device SQLite database for the chat client: it creates, validates and
 * opens seven tables (friends, group members, messages, groups, conversations, friend applications
 * and group read state) and hands out one data-access object per area. The open delegate holds the
 * schema: createAllTables builds it on a fresh file, onOpen switches on foreign-key enforcement
 * for every connection, and onValidateSchema compares each live table against the expected layout
 * before the database is used. The invalidation tracker, clearAllTables and the create statements
 * all name the same seven tables, so adding or renaming a table means editing every one of those
 * lists together. The DAO objects are built lazily on first access and all share this database
 * instance.
 */
package cc.branelin.chat.client.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import cc.branelin.chat.client.db.dao.ConversationDao
import cc.branelin.chat.client.db.dao.ConversationDao_Impl
import cc.branelin.chat.client.db.dao.FriendApplyDao
import cc.branelin.chat.client.db.dao.FriendApplyDao_Impl
import cc.branelin.chat.client.db.dao.FriendDao
import cc.branelin.chat.client.db.dao.FriendDao_Impl
import cc.branelin.chat.client.db.dao.GroupDao
import cc.branelin.chat.client.db.dao.GroupDao_Impl
import cc.branelin.chat.client.db.dao.GroupMembersDao
import cc.branelin.chat.client.db.dao.GroupMembersDao_Impl
import cc.branelin.chat.client.db.dao.MessageDao
import cc.branelin.chat.client.db.dao.MessageDao_Impl
import cc.branelin.chat.client.db.dao.UnreadDao
import cc.branelin.chat.client.db.dao.UnreadDao_Impl
import kotlin.reflect.KClass

/**
 * Concrete database built on the IMDataBase base class; every DAO property resolves through a lazy
 * holder, and the open delegate supplies schema version 7 along with the checks that guard it.
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
public class IMDataBase_Impl : IMDataBase() {
  /**
   * Each DAO is built only on first access of its getter and is then reused; Kotlin's default lazy
   * mode is synchronized, so two threads reaching the getter together still get the same instance.
   * Each one is handed this database to run its queries through.
   */
  private val _unreadDao: Lazy<UnreadDao> = lazy {
    UnreadDao_Impl(this)
  }

  /**
   * Same lazy pattern as the other DAOs: one FriendDao_Impl per database, built on first read of
   * friendDao.
   */
  private val _friendDao: Lazy<FriendDao> = lazy {
    FriendDao_Impl(this)
  }

  /**
   * One GroupMembersDao_Impl per database, built on first read of groupMembersDao.
   */
  private val _groupMembersDao: Lazy<GroupMembersDao> = lazy {
    GroupMembersDao_Impl(this)
  }

  /**
   * One MessageDao_Impl per database, built on first read of messageDao.
   */
  private val _messageDao: Lazy<MessageDao> = lazy {
    MessageDao_Impl(this)
  }

  /**
   * One GroupDao_Impl per database, built on first read of groupDao.
   */
  private val _groupDao: Lazy<GroupDao> = lazy {
    GroupDao_Impl(this)
  }

  /**
   * One ConversationDao_Impl per database, built on first read of conversationDao.
   */
  private val _conversationDao: Lazy<ConversationDao> = lazy {
    ConversationDao_Impl(this)
  }

  /**
   * One FriendApplyDao_Impl per database, built on first read of friendApplyDao.
   */
  private val _friendApplyDao: Lazy<FriendApplyDao> = lazy {
    FriendApplyDao_Impl(this)
  }

  /**
   * Builds the delegate the base class calls while opening the file: it creates tables on a new
   * database, drops them, runs hooks around migration, and checks that an existing file matches
   * the schema this code expects.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version is 7; the first hash string must stay identical to the one written into
    // room_master_table in createAllTables, because the stored value is compared against it when
    // the database is opened.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(7, "13f37303abb7878393556d55a8d09d4e", "53207c8fcf656a4ee74933a592ee8507") {
      // Runs on a brand-new database file. messages declares a foreign key to xgroups before
      // xgroups exists; SQLite accepts that because foreign keys are only checked when rows are
      // written, not when tables are created.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The id has no AUTOINCREMENT, so callers must supply it; writing a second row with the
        // same id hits the primary key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `friends` (`id` INTEGER NOT NULL, `nick_name` TEXT, `head_image` TEXT, `inviter_code` TEXT, `source` INTEGER, `unbind` INTEGER, `is_top` INTEGER, `is_not_disturb` INTEGER, `last_oper_country` TEXT, PRIMARY KEY(`id`))")
        // The composite key allows one row per (group_id, user_id) pair, so the same user can
        // appear in many groups but only once in each group.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `group_members` (`group_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `show_nick_name` TEXT, `remark_nick_name` TEXT, `head_image` TEXT, `inviter_code` TEXT, `quit` INTEGER, `online` INTEGER, `show_group_name` TEXT, `remark_group_name` TEXT, `last_oper_country` TEXT, PRIMARY KEY(`group_id`, `user_id`))")
        // Two identities: id is a local AUTOINCREMENT key, while s_msg_id is a separate required
        // value that is made unique below. With foreign keys on, a non-null group_id must match an
        // xgroups id; a null group_id is not checked at all.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `s_msg_id` INTEGER NOT NULL, `send_id` INTEGER NOT NULL, `recv_id` INTEGER, `group_id` INTEGER, `send_nick_name` TEXT, `send_head_image` TEXT, `content` TEXT, `content_type` INTEGER NOT NULL, `type` INTEGER NOT NULL, `status` INTEGER NOT NULL, `send_time` INTEGER NOT NULL, `is_show` INTEGER NOT NULL, `at_user_ids` TEXT, FOREIGN KEY(`group_id`) REFERENCES `xgroups`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        // Unique on s_msg_id: a second row carrying the same s_msg_id raises a constraint
        // conflict, and how that conflict resolves is up to each insert's conflict strategy.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_messages_s_msg_id` ON `messages` (`s_msg_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_send_id` ON `messages` (`send_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_recv_id` ON `messages` (`recv_id`)")
        // This composite index puts send_id first, so it can serve lookups on send_id alone or on
        // send_id together with recv_id, though not on recv_id alone, which is why recv_id gets
        // its own index as well.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_send_id_recv_id` ON `messages` (`send_id`, `recv_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_group_id` ON `messages` (`group_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_send_time` ON `messages` (`send_time`)")
        // Groups use a caller-supplied id as the primary key. messages and conversations both
        // point at this table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `xgroups` (`id` INTEGER NOT NULL, `group_name` TEXT, `owner_id` INTEGER, `head_image` TEXT, `head_image_thumb` TEXT, `notice` TEXT, `remark_nick_name` TEXT, `show_nick_name` TEXT, `show_group_name` TEXT, `remark_group_name` TEXT, `dissolve` INTEGER, `quit` INTEGER, `is_banned` INTEGER, `ban_reason` TEXT, `is_top` INTEGER, `is_not_disturb` INTEGER, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_xgroups_owner_id` ON `xgroups` (`owner_id`)")
        // A conversation may point at a friend, a group and its latest message. Deleting a
        // referenced message sets last_message_id to null. Deleting a friend or group that a
        // conversation still references fails under NO ACTION while foreign keys are enforced.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `conversations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `friend_id` INTEGER, `group_id` INTEGER, `last_message_id` INTEGER, `is_pinned` INTEGER NOT NULL, `is_hidden` INTEGER NOT NULL, `conversation_type` INTEGER NOT NULL, `updated_time` INTEGER NOT NULL, FOREIGN KEY(`friend_id`) REFERENCES `friends`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`group_id`) REFERENCES `xgroups`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`last_message_id`) REFERENCES `messages`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
        // Unique on friend_id: at most one conversation per friend. SQLite treats NULLs in a
        // unique index as distinct, so many rows with a null friend_id (for example, group
        // conversations) do not collide.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_conversations_friend_id` ON `conversations` (`friend_id`)")
        // The same rule applies to groups: at most one conversation per non-null group_id, and any
        // number of rows with a null group_id.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_conversations_group_id` ON `conversations` (`group_id`)")
        // Not unique, so several conversations may point at the same message. This index also
        // speeds up the SET NULL action when a message is deleted.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_conversations_last_message_id` ON `conversations` (`last_message_id`)")
        // The id is caller-supplied. createTime keeps camel case while the other columns use
        // underscores, and the validation below expects that exact spelling.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `friends_apply` (`id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `friend_id` INTEGER NOT NULL, `nick_name` TEXT, `head_image` TEXT, `inviter_code` TEXT, `apply_reason` TEXT, `status` INTEGER NOT NULL, `checked` INTEGER, `createTime` INTEGER, PRIMARY KEY(`id`))")
        // Only one application row may exist for each (user_id, friend_id) pair; a repeat pair
        // raises a constraint conflict.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_friends_apply_user_id_friend_id` ON `friends_apply` (`user_id`, `friend_id`)")
        // Holds one row per group_id, each storing a single required through_id value.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `group_read_state` (`group_id` INTEGER NOT NULL, `through_id` INTEGER NOT NULL, PRIMARY KEY(`group_id`))")
        // This bookkeeping table stores the identity hash so that a later open can tell whether
        // the file matches this schema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed row id keeps exactly one hash row, even if this runs on a
        // file that already has one.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '13f37303abb7878393556d55a8d09d4e')")
      }

      // Drops the seven entity tables but leaves room_master_table in place; a later
      // createAllTables overwrites its single row with INSERT OR REPLACE.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `friends`")
        connection.execSQL("DROP TABLE IF EXISTS `group_members`")
        connection.execSQL("DROP TABLE IF EXISTS `messages`")
        connection.execSQL("DROP TABLE IF EXISTS `xgroups`")
        connection.execSQL("DROP TABLE IF EXISTS `conversations`")
        connection.execSQL("DROP TABLE IF EXISTS `friends_apply`")
        connection.execSQL("DROP TABLE IF EXISTS `group_read_state`")
      }

      // Nothing extra is done after tables are created on a new file.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        internalInitInvalidationTracker(connection)
      }

      // Before any migration runs, this removes FTS sync triggers from the file so that migration
      // statements do not fire them.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Nothing runs after a migration.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each of the seven tables in turn, this builds the expected TableInfo (columns, foreign
      // keys, indices), reads the actual layout from the connection and compares them. The first
      // mismatch returns a failed result naming the table and entity class with both layouts; only
      // if all seven match does it return success.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        // Expected friends columns. primaryKeyPosition 1 marks the single primary-key column and 0
        // marks columns outside the key; notNull is true only for id, matching the create
        // statement.
        val _columnsFriends: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFriends.put("id", TableInfo.Column(
          name = "id",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 1,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsFriends.put("nick_name", TableInfo.Column(
          name = "nick_name",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsFriends.put("head_image", TableInfo.Column(
          name = "head_image",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsFriends.put("inviter_code", TableInfo.Column(
          name = "inviter_code",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsFriends.put("source", TableInfo.Column(
          name = "source",
          type = "INTEGER",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsFriends.put("unbind", TableInfo.Column(
          name = "unbind",
          type = "INTEGER",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsFriends.put("is_top", TableInfo.Column(
          name = "is_top",
          type = "INTEGER",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsFriends.put("is_not_disturb", TableInfo.Column(
          name = "is_not_disturb",
          type = "INTEGER",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsFriends.put("last_oper_country", TableInfo.Column(
          name = "last_oper_country",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        // friends declares no foreign keys or indices, so both expected sets stay empty.
        val _foreignKeysFriends: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFriends: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFriends: TableInfo = TableInfo("friends", _columnsFriends, _foreignKeysFriends,
                _indicesFriends)
        // read inspects the live table on this connection; the result is compared with the
        // expected layout on the next line.
        val _existingFriends: TableInfo = read(connection, "friends")
        // On mismatch the message concatenates the expected and found TableInfo text, giving the
        // maintainer both layouts side by side.
        if (!_infoFriends.equals(_existingFriends)) {
          return ValidationResult(false, """
              |friends(cc.branelin.chat.client.db.entity.FriendEntity).
              | Expected:
              |""".trimMargin() + _infoFriends + """
              |
              | Found:
              |""".trimMargin() + _existingFriends)
        }
        // group_members has a two-column primary key, so two columns carry a nonzero key position.
        val _columnsGroupMembers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Position 1 for group_id and 2 for user_id follows the order in PRIMARY KEY(`group_id`,
        // `user_id`); swapping the key order in the create statement would make this check fail.
        _columnsGroupMembers.put("group_id", TableInfo.Column(
          name = "group_id",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 1,
          defaultValue = null,
          createdFrom = 1
        ))
        // The second primary-key column.
        _columnsGroupMembers.put("user_id", TableInfo.Column(
          name = "user_id",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 2,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsGroupMembers.put("show_nick_name", TableInfo.Column(
          name = "show_nick_name",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsGroupMembers.put("remark_nick_name", TableInfo.Column(
          name = "remark_nick_name",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsGroupMembers.put("head_image", TableInfo.Column(
          name = "head_image",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsGroupMembers.put("inviter_code", TableInfo.Column(
          name = "inviter_code",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsGroupMembers.put("quit", TableInfo.Column(
          name = "quit",
          type = "INTEGER",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsGroupMembers.put("online", TableInfo.Column(
          name = "online",
          type = "INTEGER",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsGroupMembers.put("show_group_name", TableInfo.Column(
          name = "show_group_name",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsGroupMembers.put("remark_group_name", TableInfo.Column(
          name = "remark_group_name",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsGroupMembers.put("last_oper_country", TableInfo.Column(
          name = "last_oper_country",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        // group_members has no foreign keys or indices, so both sets stay empty.
        val _foreignKeysGroupMembers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGroupMembers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoGroupMembers: TableInfo = TableInfo("group_members", _columnsGroupMembers,
                _foreignKeysGroupMembers, _indicesGroupMembers)
        val _existingGroupMembers: TableInfo = read(connection, "group_members")
        if (!_infoGroupMembers.equals(_existingGroupMembers)) {
          return ValidationResult(false, """
              |group_members(cc.branelin.chat.client.db.entity.GroupMemberEntity).
              | Expected:
              |""".trimMargin() + _infoGroupMembers + """
              |
              | Found:
              |""".trimMargin() + _existingGroupMembers)
        }
        // Expected messages columns. Only recv_id, group_id, send_nick_name, send_head_image,
        // content and at_user_ids are nullable.
        val _columnsMessages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // id is notNull even though it is AUTOINCREMENT, matching the explicit NOT NULL in the
        // create statement.
        _columnsMessages.put("id", TableInfo.Column(
          name = "id",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 1,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsMessages.put("s_msg_id", TableInfo.Column(
          name = "s_msg_id",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsMessages.put("send_id", TableInfo.Column(
          name = "send_id",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsMessages.put("recv_id", TableInfo.Column(
          name = "recv_id",
          type = "INTEGER",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsMessages.put("group_id", TableInfo.Column(
          name = "group_id",
          type = "INTEGER",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsMessages.put("send_nick_name", TableInfo.Column(
          name = "send_nick_name",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsMessages.put("send_head_image", TableInfo.Column(
          name = "send_head_image",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsMessages.put("content", TableInfo.Column(
          name = "content",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsMessages.put("content_type", TableInfo.Column(
          name = "content_type",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsMessages.put("type", TableInfo.Column(
          name = "type",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsMessages.put("status", TableInfo.Column(
          name = "status",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsMessages.put("send_time", TableInfo.Column(
          name = "send_time",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsMessages.put("is_show", TableInfo.Column(
          name = "is_show",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsMessages.put("at_user_ids", TableInfo.Column(
          name = "at_user_ids",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        // Must mirror the single FOREIGN KEY clause on messages: group_id references xgroups.id
        // with NO ACTION for both delete and update.
        val _foreignKeysMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysMessages.add(TableInfo.ForeignKey(
          referenceTable = "xgroups",
          onDelete = "NO ACTION",
          onUpdate = "NO ACTION",
          columnNames = listOf("group_id"),
          referenceColumnNames = listOf("id")
        ))
        // All six messages indices are listed here with their exact names, uniqueness and ASC
        // order; renaming one in the create statement without changing it here fails validation.
        val _indicesMessages: MutableSet<TableInfo.Index> = mutableSetOf()
        // The only unique index on messages, matching the UNIQUE INDEX on s_msg_id.
        _indicesMessages.add(TableInfo.Index(
          name = "index_messages_s_msg_id",
          unique = true,
          columns = listOf("s_msg_id"),
          orders = listOf("ASC")
        ))
        _indicesMessages.add(TableInfo.Index(
          name = "index_messages_send_id",
          unique = false,
          columns = listOf("send_id"),
          orders = listOf("ASC")
        ))
        _indicesMessages.add(TableInfo.Index(
          name = "index_messages_recv_id",
          unique = false,
          columns = listOf("recv_id"),
          orders = listOf("ASC")
        ))
        // A two-column index, so the columns and orders lists each hold two entries in the same
        // order as the create statement.
        _indicesMessages.add(TableInfo.Index(
          name = "index_messages_send_id_recv_id",
          unique = false,
          columns = listOf("send_id", "recv_id"),
          orders = listOf("ASC", "ASC")
        ))
        _indicesMessages.add(TableInfo.Index(
          name = "index_messages_group_id",
          unique = false,
          columns = listOf("group_id"),
          orders = listOf("ASC")
        ))
        _indicesMessages.add(TableInfo.Index(
          name = "index_messages_send_time",
          unique = false,
          columns = listOf("send_time"),
          orders = listOf("ASC")
        ))
        val _infoMessages: TableInfo = TableInfo("messages", _columnsMessages, _foreignKeysMessages,
                _indicesMessages)
        val _existingMessages: TableInfo = read(connection, "messages")
        if (!_infoMessages.equals(_existingMessages)) {
          return ValidationResult(false, """
              |messages(cc.branelin.chat.client.db.entity.MessageEntity).
              | Expected:
              |""".trimMargin() + _infoMessages + """
              |
              | Found:
              |""".trimMargin() + _existingMessages)
        }
        // Expected xgroups columns: only id is required, and every other column is nullable.
        val _columnsXgroups: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsXgroups.put("id", TableInfo.Column(
          name = "id",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 1,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsXgroups.put("group_name", TableInfo.Column(
          name = "group_name",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsXgroups.put("owner_id", TableInfo.Column(
          name = "owner_id",
          type = "INTEGER",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsXgroups.put("head_image", TableInfo.Column(
          name = "head_image",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsXgroups.put("head_image_thumb", TableInfo.Column(
          name = "head_image_thumb",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsXgroups.put("notice", TableInfo.Column(
          name = "notice",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsXgroups.put("remark_nick_name", TableInfo.Column(
          name = "remark_nick_name",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsXgroups.put("show_nick_name", TableInfo.Column(
          name = "show_nick_name",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsXgroups.put("show_group_name", TableInfo.Column(
          name = "show_group_name",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsXgroups.put("remark_group_name", TableInfo.Column(
          name = "remark_group_name",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsXgroups.put("dissolve", TableInfo.Column(
          name = "dissolve",
          type = "INTEGER",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsXgroups.put("quit", TableInfo.Column(
          name = "quit",
          type = "INTEGER",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsXgroups.put("is_banned", TableInfo.Column(
          name = "is_banned",
          type = "INTEGER",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsXgroups.put("ban_reason", TableInfo.Column(
          name = "ban_reason",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsXgroups.put("is_top", TableInfo.Column(
          name = "is_top",
          type = "INTEGER",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsXgroups.put("is_not_disturb", TableInfo.Column(
          name = "is_not_disturb",
          type = "INTEGER",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        // xgroups references no other table, so it has no expected foreign keys.
        val _foreignKeysXgroups: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesXgroups: MutableSet<TableInfo.Index> = mutableSetOf()
        // The one index on xgroups, non-unique on owner_id.
        _indicesXgroups.add(TableInfo.Index(
          name = "index_xgroups_owner_id",
          unique = false,
          columns = listOf("owner_id"),
          orders = listOf("ASC")
        ))
        val _infoXgroups: TableInfo = TableInfo("xgroups", _columnsXgroups, _foreignKeysXgroups,
                _indicesXgroups)
        val _existingXgroups: TableInfo = read(connection, "xgroups")
        if (!_infoXgroups.equals(_existingXgroups)) {
          return ValidationResult(false, """
              |xgroups(cc.branelin.chat.client.db.entity.GroupEntity).
              | Expected:
              |""".trimMargin() + _infoXgroups + """
              |
              | Found:
              |""".trimMargin() + _existingXgroups)
        }
        // Expected conversations columns: id, is_pinned, is_hidden, conversation_type and
        // updated_time are required, while the three reference columns are nullable so a row can
        // point at a friend or a group.
        val _columnsConversations: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsConversations.put("id", TableInfo.Column(
          name = "id",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 1,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsConversations.put("friend_id", TableInfo.Column(
          name = "friend_id",
          type = "INTEGER",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsConversations.put("group_id", TableInfo.Column(
          name = "group_id",
          type = "INTEGER",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsConversations.put("last_message_id", TableInfo.Column(
          name = "last_message_id",
          type = "INTEGER",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsConversations.put("is_pinned", TableInfo.Column(
          name = "is_pinned",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsConversations.put("is_hidden", TableInfo.Column(
          name = "is_hidden",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsConversations.put("conversation_type", TableInfo.Column(
          name = "conversation_type",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsConversations.put("updated_time", TableInfo.Column(
          name = "updated_time",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        // Three foreign keys, matching the create statement: friend_id to friends, group_id to
        // xgroups, and last_message_id to messages.
        val _foreignKeysConversations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysConversations.add(TableInfo.ForeignKey(
          referenceTable = "friends",
          onDelete = "NO ACTION",
          onUpdate = "NO ACTION",
          columnNames = listOf("friend_id"),
          referenceColumnNames = listOf("id")
        ))
        _foreignKeysConversations.add(TableInfo.ForeignKey(
          referenceTable = "xgroups",
          onDelete = "NO ACTION",
          onUpdate = "NO ACTION",
          columnNames = listOf("group_id"),
          referenceColumnNames = listOf("id")
        ))
        // This is the only key in the schema with an ON DELETE action other than NO ACTION; it
        // must stay SET NULL here to match the create statement.
        _foreignKeysConversations.add(TableInfo.ForeignKey(
          referenceTable = "messages",
          onDelete = "SET NULL",
          onUpdate = "NO ACTION",
          columnNames = listOf("last_message_id"),
          referenceColumnNames = listOf("id")
        ))
        // Unique indices on friend_id and group_id plus a plain index on last_message_id, as in
        // the create statement.
        val _indicesConversations: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesConversations.add(TableInfo.Index(
          name = "index_conversations_friend_id",
          unique = true,
          columns = listOf("friend_id"),
          orders = listOf("ASC")
        ))
        _indicesConversations.add(TableInfo.Index(
          name = "index_conversations_group_id",
          unique = true,
          columns = listOf("group_id"),
          orders = listOf("ASC")
        ))
        _indicesConversations.add(TableInfo.Index(
          name = "index_conversations_last_message_id",
          unique = false,
          columns = listOf("last_message_id"),
          orders = listOf("ASC")
        ))
        val _infoConversations: TableInfo = TableInfo("conversations", _columnsConversations,
                _foreignKeysConversations, _indicesConversations)
        val _existingConversations: TableInfo = read(connection, "conversations")
        if (!_infoConversations.equals(_existingConversations)) {
          return ValidationResult(false, """
              |conversations(cc.branelin.chat.client.db.entity.ConversationEntity).
              | Expected:
              |""".trimMargin() + _infoConversations + """
              |
              | Found:
              |""".trimMargin() + _existingConversations)
        }
        // Expected friends_apply columns: id, user_id, friend_id and status are required.
        val _columnsFriendsApply: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFriendsApply.put("id", TableInfo.Column(
          name = "id",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 1,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsFriendsApply.put("user_id", TableInfo.Column(
          name = "user_id",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsFriendsApply.put("friend_id", TableInfo.Column(
          name = "friend_id",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsFriendsApply.put("nick_name", TableInfo.Column(
          name = "nick_name",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsFriendsApply.put("head_image", TableInfo.Column(
          name = "head_image",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsFriendsApply.put("inviter_code", TableInfo.Column(
          name = "inviter_code",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsFriendsApply.put("apply_reason", TableInfo.Column(
          name = "apply_reason",
          type = "TEXT",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsFriendsApply.put("status", TableInfo.Column(
          name = "status",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsFriendsApply.put("checked", TableInfo.Column(
          name = "checked",
          type = "INTEGER",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        // Matches the camel-case createTime column exactly.
        _columnsFriendsApply.put("createTime", TableInfo.Column(
          name = "createTime",
          type = "INTEGER",
          notNull = false,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        val _foreignKeysFriendsApply: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFriendsApply: MutableSet<TableInfo.Index> = mutableSetOf()
        // The unique pair index over (user_id, friend_id), both ascending.
        _indicesFriendsApply.add(TableInfo.Index(
          name = "index_friends_apply_user_id_friend_id",
          unique = true,
          columns = listOf("user_id", "friend_id"),
          orders = listOf("ASC", "ASC")
        ))
        val _infoFriendsApply: TableInfo = TableInfo("friends_apply", _columnsFriendsApply,
                _foreignKeysFriendsApply, _indicesFriendsApply)
        val _existingFriendsApply: TableInfo = read(connection, "friends_apply")
        if (!_infoFriendsApply.equals(_existingFriendsApply)) {
          return ValidationResult(false, """
              |friends_apply(cc.branelin.chat.client.db.entity.FriendApplyEntity).
              | Expected:
              |""".trimMargin() + _infoFriendsApply + """
              |
              | Found:
              |""".trimMargin() + _existingFriendsApply)
        }
        // Expected group_read_state columns: group_id is the sole key and through_id is required.
        val _columnsGroupReadState: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsGroupReadState.put("group_id", TableInfo.Column(
          name = "group_id",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 1,
          defaultValue = null,
          createdFrom = 1
        ))
        _columnsGroupReadState.put("through_id", TableInfo.Column(
          name = "through_id",
          type = "INTEGER",
          notNull = true,
          primaryKeyPosition = 0,
          defaultValue = null,
          createdFrom = 1
        ))
        // No foreign keys or indices are declared for group_read_state.
        val _foreignKeysGroupReadState: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGroupReadState: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoGroupReadState: TableInfo = TableInfo("group_read_state", _columnsGroupReadState,
                _foreignKeysGroupReadState, _indicesGroupReadState)
        val _existingGroupReadState: TableInfo = read(connection, "group_read_state")
        if (!_infoGroupReadState.equals(_existingGroupReadState)) {
          return ValidationResult(false, """
              |group_read_state(cc.branelin.chat.client.db.entity.GroupReadStateEntity).
              | Expected:
              |""".trimMargin() + _infoGroupReadState + """
              |
              | Found:
              |""".trimMargin() + _existingGroupReadState)
        }
        // Reached only when all seven live tables match their expected layouts.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * No shadow tables and no views are registered, so the tracker watches exactly the seven table
   * names listed; a write to any of them notifies observers of that table.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Empty because this schema declares no tables that map to shadow tables.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    // Empty because the schema declares no views.
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "friends", "group_members",
        "messages", "xgroups", "conversations", "friends_apply", "group_read_state")
  }

  /**
   * Deletes every row from all seven tables while leaving the tables themselves. true tells the
   * base class that foreign keys exist among them, since messages and conversations reference
   * other tables and rows could otherwise block the deletes.
   */
  public override fun clearAllTables() {
    super.performClear(true, "friends", "group_members", "messages", "conversations", "xgroups",
        "friends_apply", "group_read_state")
  }

  /**
   * Maps each DAO interface to the type converter classes its implementation reports, so the base
   * class can check that those converters are available.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(UnreadDao::class, UnreadDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FriendDao::class, FriendDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(GroupMembersDao::class, GroupMembersDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MessageDao::class, MessageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(GroupDao::class, GroupDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ConversationDao::class, ConversationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FriendApplyDao::class, FriendApplyDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set: this database declares no auto-migration spec classes.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so no automatic migration steps come from this class for any version
   * change.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each property getter returns the lazily built DAO; the first read constructs it, and every
   * later read gets the same object.
   */
  public override val unreadDao: UnreadDao get() = _unreadDao.value

  public override val friendDao: FriendDao get() = _friendDao.value

  public override val groupMembersDao: GroupMembersDao get() = _groupMembersDao.value

  public override val messageDao: MessageDao get() = _messageDao.value

  public override val groupDao: GroupDao get() = _groupDao.value

  public override val conversationDao: ConversationDao get() = _conversationDao.value

  public override val friendApplyDao: FriendApplyDao get() = _friendApplyDao.value
}
