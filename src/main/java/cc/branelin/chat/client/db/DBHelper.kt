/*
 * Opens and caches one encrypted Room database per user and holds the schema migrations Room
 * applies on open. The imDataBase getter lazily creates the instance for the current user id, and
 * switchDatabase closes it and opens another user's file; both share the object's monitor with
 * closeDatabase. buildAndOpenDatabase forces the file open immediately, so corruption or
 * decryption failures surface inside createIMDataBase. There, recognised errors cause the files to
 * be renamed aside and a fresh database to be built. Queries and transactions of every instance
 * built here run on one shared single-thread executor.
 */
package cc.branelin.chat.client.db

import android.content.Context
import android.util.Log
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import cc.branelin.chat.client.ChatClientManager
import com.branelin.comm.AppDataIsolation
import java.io.File
import java.util.Locale
import java.util.concurrent.Executors
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

/**
 * IMDataBase 的辅助类，用管理数据库相关
 */
object DBHelper {
    private const val TAG = "DBHelper"
    /**
     * The getter opens this user's database. It starts at 0, so reading imDataBase before any
     * switchDatabase call opens the file for user id 0.
     */
    private var mUserId: Long = 0
    /**
     * Volatile so that the getter's unlocked fast-path read sees an instance published by another
     * thread inside the lock.
     */
    @Volatile
    private var currentDbInstance: IMDataBase? = null

    /**
     * Created once and kept across user switches, so Room queries and transactions from every
     * instance are serialized on a single thread.
     */
    private val dbSingleThreadExecutor = Executors.newSingleThreadExecutor()

    /**
     * Existing rows in friends and xgroups get 0 in both new columns from the DEFAULT.
     */
    val MIGRATION_1_2: Migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE friends ADD COLUMN is_top INTEGER DEFAULT 0")
            database.execSQL("ALTER TABLE friends ADD COLUMN is_not_disturb INTEGER DEFAULT 0")
            database.execSQL("ALTER TABLE xgroups ADD COLUMN is_top INTEGER DEFAULT 0")
            database.execSQL("ALTER TABLE xgroups ADD COLUMN is_not_disturb INTEGER DEFAULT 0")
        }
    }

    val MIGRATION_3_4: Migration = object : Migration(3, 4) {
        // In the repointing query below, a friend conversation matches non-group messages the
        // friend sent or received, and a group conversation matches messages with its group_id.
        // When no visible message matches, last_message_id becomes NULL.
        override fun migrate(database: SupportSQLiteDatabase) {
            // Hide messages with content types 100..107.
            database.execSQL("UPDATE messages SET is_show = 0 WHERE content_type BETWEEN 100 AND 107")

            // Point affected conversations at their newest visible message and recompute updated_time from it.
            database.execSQL(
                """
                UPDATE conversations
                SET last_message_id = (
                    SELECT m.id
                    FROM messages m
                    WHERE m.is_show = 1
                      AND (
                        (conversations.friend_id IS NOT NULL
                          AND m.group_id IS NULL
                          AND (m.send_id = conversations.friend_id OR m.recv_id = conversations.friend_id))
                        OR
                        (conversations.group_id IS NOT NULL AND m.group_id = conversations.group_id)
                      )
                    ORDER BY m.send_time DESC
                    LIMIT 1
                )
                WHERE last_message_id IN (
                    SELECT id FROM messages WHERE content_type BETWEEN 100 AND 107
                )
                """.trimIndent()
            )
            // Must run after the repointing statement because it reads the new last_message_id. It
            // covers every conversation, and COALESCE keeps the old updated_time when the pointer
            // is NULL or names no row. Example: the last message had content_type 103 and
            // send_time 500, and the newest visible one was sent at 400, so updated_time becomes
            // 400.
            database.execSQL(
                """
                UPDATE conversations
                SET updated_time = COALESCE(
                    (SELECT send_time FROM messages WHERE id = conversations.last_message_id),
                    updated_time
                )
                """.trimIndent()
            )
        }
    }

    /**
     * SQLite's ALTER TABLE cannot add a foreign key, so messages is rebuilt. The steps are: create
     * messages_new with the group_id reference to xgroups, copy every row, drop the old table and
     * rename the new one.
     */
    val MIGRATION_4_5: Migration = object : Migration(4, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL(
                """
                CREATE TABLE IF NOT EXISTS messages_new (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    s_msg_id INTEGER NOT NULL,
                    send_id INTEGER NOT NULL,
                    recv_id INTEGER,
                    group_id INTEGER,
                    send_nick_name TEXT,
                    send_head_image TEXT,
                    content TEXT,
                    content_type INTEGER NOT NULL,
                    type INTEGER NOT NULL,
                    status INTEGER NOT NULL,
                    send_time INTEGER NOT NULL,
                    is_show INTEGER NOT NULL,
                    at_user_ids TEXT,
                    FOREIGN KEY(group_id) REFERENCES xgroups(id) ON UPDATE NO ACTION ON DELETE NO ACTION
                )
                """.trimIndent()
            )
            // Copying id explicitly keeps each message's primary key, so
            // conversations.last_message_id still points at the same rows.
            database.execSQL(
                """
                INSERT INTO messages_new (
                    id, s_msg_id, send_id, recv_id, group_id, send_nick_name,
                    send_head_image, content, content_type, type, status,
                    send_time, is_show, at_user_ids
                )
                SELECT
                    id, s_msg_id, send_id, recv_id, group_id, send_nick_name,
                    send_head_image, content, content_type, type, status,
                    send_time, is_show, at_user_ids
                FROM messages
                """.trimIndent()
            )
            // Dropping messages also drops its indexes, so they are recreated on the renamed
            // table. Room checks the opened schema against the entity definitions, so these names
            // and columns must match what it expects.
            database.execSQL("DROP TABLE messages")
            database.execSQL("ALTER TABLE messages_new RENAME TO messages")
            // If the copied rows hold duplicate s_msg_id values, creating this unique index throws
            // and the migration fails.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_messages_s_msg_id ON messages(s_msg_id)")
            database.execSQL("CREATE INDEX IF NOT EXISTS index_messages_send_id ON messages(send_id)")
            database.execSQL("CREATE INDEX IF NOT EXISTS index_messages_recv_id ON messages(recv_id)")
            database.execSQL("CREATE INDEX IF NOT EXISTS index_messages_send_id_recv_id ON messages(send_id, recv_id)")
            database.execSQL("CREATE INDEX IF NOT EXISTS index_messages_group_id ON messages(group_id)")
            database.execSQL("CREATE INDEX IF NOT EXISTS index_messages_send_time ON messages(send_time)")

            // Unlike the 3→4 step, this has no WHERE clause. Every conversation is pointed at its
            // newest visible message, or at NULL when it has none.
            database.execSQL(
                """
                UPDATE conversations
                SET last_message_id = (
                    SELECT m.id
                    FROM messages m
                    WHERE m.is_show = 1
                      AND (
                        (conversations.friend_id IS NOT NULL
                          AND m.group_id IS NULL
                          AND (m.send_id = conversations.friend_id OR m.recv_id = conversations.friend_id))
                        OR
                        (conversations.group_id IS NOT NULL AND m.group_id = conversations.group_id)
                      )
                    ORDER BY m.send_time DESC
                    LIMIT 1
                )
                """.trimIndent()
            )
        }
    }

    /**
     * Rebuilds conversations with the same copy-drop-rename steps to add foreign keys to friends,
     * xgroups and messages, keeping each row's id.
     */
    val MIGRATION_5_6: Migration = object : Migration(5, 6) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // With foreign keys enabled, ON DELETE SET NULL on last_message_id means deleting a
            // message clears the pointer instead of leaving an id that names no row.
            database.execSQL(
                """
                CREATE TABLE IF NOT EXISTS conversations_new (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    friend_id INTEGER,
                    group_id INTEGER,
                    last_message_id INTEGER,
                    is_pinned INTEGER NOT NULL,
                    is_hidden INTEGER NOT NULL,
                    conversation_type INTEGER NOT NULL,
                    updated_time INTEGER NOT NULL,
                    FOREIGN KEY(friend_id) REFERENCES friends(id) ON UPDATE NO ACTION ON DELETE NO ACTION,
                    FOREIGN KEY(group_id) REFERENCES xgroups(id) ON UPDATE NO ACTION ON DELETE NO ACTION,
                    FOREIGN KEY(last_message_id) REFERENCES messages(id) ON UPDATE NO ACTION ON DELETE SET NULL
                )
                """.trimIndent()
            )
            database.execSQL(
                """
                INSERT INTO conversations_new (
                    id, friend_id, group_id, last_message_id, is_pinned,
                    is_hidden, conversation_type, updated_time
                )
                SELECT id, friend_id, group_id, last_message_id, is_pinned,
                    is_hidden, conversation_type, updated_time
                FROM conversations
                """.trimIndent()
            )
            database.execSQL("DROP TABLE conversations")
            database.execSQL("ALTER TABLE conversations_new RENAME TO conversations")
            // The unique indexes on friend_id and group_id allow at most one conversation per
            // friend and per group. SQLite unique indexes accept many NULLs, so friend
            // conversations whose group_id is NULL do not collide.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_conversations_friend_id ON conversations(friend_id)")
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_conversations_group_id ON conversations(group_id)")
            database.execSQL("CREATE INDEX IF NOT EXISTS index_conversations_last_message_id ON conversations(last_message_id)")
        }
    }

    /**
     * Seeds the new table from cached messages. A group whose messages have s_msg_id 0, 15 and 42
     * starts with through_id 42, and a group with no positive s_msg_id gets no row. INSERT OR
     * IGNORE leaves existing rows unchanged.
     */
    val MIGRATION_6_7: Migration = object : Migration(6, 7) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS group_read_state (group_id INTEGER NOT NULL PRIMARY KEY, through_id INTEGER NOT NULL)"
            )
            // Initialize each group's read boundary to its newest cached server message id.
            database.execSQL(
                "INSERT OR IGNORE INTO group_read_state (group_id, through_id) SELECT group_id, MAX(s_msg_id) FROM messages WHERE group_id IS NOT NULL AND s_msg_id > 0 GROUP BY group_id"
            )
        }
    }

    /**
     * 获取当前数据库
     */
    @get:JvmName("getIMDataBase")
    val imDataBase: IMDataBase
        get() {
            // Double-checked locking: once an instance exists, the volatile read returns it
            // without locking. Otherwise the check repeats under synchronized(this), the same
            // monitor the @Synchronized functions use, so lazy creation cannot interleave with
            // switchDatabase or closeDatabase.
            val instance = currentDbInstance
            if (instance != null) return instance
            synchronized(this) {
                if (currentDbInstance == null) {
                    currentDbInstance = createIMDataBase(mUserId)
                }
                // If createIMDataBase throws, nothing is cached, and the next access tries again.
                return currentDbInstance!!
            }
        }

    /**
     * 创建一个 IM 数据库 与用户ID有关联
     */
    private fun createIMDataBase(userId: Long): IMDataBase {
        // Each user gets a separate file; for example, user 42 gives "csnz_chat_42.db" before
        // AppDataIsolation.scopedName is applied.
        val context = ChatClientManager.context
        val databaseName = AppDataIsolation.scopedName("csnz_chat_$userId.db")
        return try {
            buildAndOpenDatabase(context, databaseName)
        } catch (t: Throwable) {
            // Only errors whose cause chain matches isRecoverableDatabaseError are handled. Other
            // errors propagate, and so does a second failure in the rebuild below.
            if (!isRecoverableDatabaseError(t)) throw t
            Log.e(TAG, "IM database is unreadable; rebuilding local cache", t)
            // Moving the unreadable files aside lets the retry create an empty database under the
            // same name. The earlier cached data remains only in the renamed files.
            quarantineDatabase(context, databaseName)
            buildAndOpenDatabase(context, databaseName)
        }
    }

    private fun buildAndOpenDatabase(context: Context, databaseName: String): IMDataBase {
        // The registered migrations cover 1→2 and 3→4 through 6→7. When the stored version has no
        // path to version 7 through them, fallbackToDestructiveMigration makes Room drop and
        // recreate the tables instead of throwing.
        val dataBase = Room.databaseBuilder(
            context,
            IMDataBase::class.java, databaseName
        )
            .addMigrations(MIGRATION_1_2, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7)
            .setQueryExecutor(dbSingleThreadExecutor)
            .setTransactionExecutor(dbSingleThreadExecutor)
            .addCallback(object : RoomDatabase.Callback() {
                override fun onOpen(db: SupportSQLiteDatabase) {
                    super.onOpen(db)
                    // Runs on every open because SQLite foreign-key enforcement is a
                    // per-connection setting that is off by default. It is skipped when the
                    // database is opened read-only.
                    if (!db.isReadOnly) db.execSQL("PRAGMA foreign_keys = ON")
                }
            })
            .fallbackToDestructiveMigration()

        // The native library is loaded before the SupportOpenHelperFactory is created and used to
        // open the file.
        System.loadLibrary("sqlcipher")
        val passphrase: ByteArray = "DB_PASSPHRASE_PLACEHOLDER".toByteArray(Charsets.UTF_8)
        val factory = SupportOpenHelperFactory(passphrase)
        dataBase.openHelperFactory(factory)

        // Reading writableDatabase opens the file now, running any migrations. A wrong key or a
        // corrupt file therefore throws inside createIMDataBase's try instead of on the first
        // query.
        return dataBase.build().also { it.openHelper.writableDatabase }
    }

    /**
     * Walks the cause chain and lowercases each message with Locale.ROOT before matching known
     * corruption and wrong-key texts. A null message counts as empty, and a chain with no match
     * returns false.
     */
    private fun isRecoverableDatabaseError(error: Throwable): Boolean {
        var cursor: Throwable? = error
        while (cursor != null) {
            val message = cursor.message.orEmpty().lowercase(Locale.ROOT)
            if (
                message.contains("file is not a database") ||
                message.contains("not a database") ||
                message.contains("database disk image is malformed") ||
                message.contains("file is encrypted")
            ) return true
            cursor = cursor.cause
        }
        return false
    }

    private fun quarantineDatabase(context: Context, databaseName: String) {
        // Closes any cached instance first, ignoring close errors, and clears the cache so that no
        // open handle holds the files being renamed.
        currentDbInstance?.let { runCatching { it.close() } }
        currentDbInstance = null
        val databaseFile = context.getDatabasePath(databaseName)
        // The main, -wal and -shm files all get the same .corrupt-<millis> suffix, so they stay
        // recognisable as one set.
        val suffix = ".corrupt-${System.currentTimeMillis()}"
        listOf(
            databaseFile,
            File("${databaseFile.path}-wal"),
            File("${databaseFile.path}-shm")
        ).filter { it.exists() }.forEach { file ->
            if (!file.renameTo(File("${file.path}$suffix"))) {
                // When a rename fails, the code falls back to deleting that file.
                Log.w(TAG, "Unable to quarantine ${file.name}; deleting unreadable cache file")
                file.delete()
            }
        }
    }

    /**
     * 切换到指定用户的数据库：关闭当前数据库并创建新实例
     */
    @Synchronized
    fun switchDatabase(context: Context, userId: Long) {
        // Returns early for the current user even when no instance is open; the getter then
        // creates it lazily. Because mUserId starts at 0, switching to user 0 first does nothing
        // here.
        if (mUserId == userId) {
            return
        }

        // A failing close is printed and ignored so the switch still proceeds.
        try {
            closeDatabase()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // mUserId is set before creation, so if createIMDataBase throws, later getter calls retry
        // for the new user.
        mUserId = userId
        // 直接创建并缓存实例
        currentDbInstance = createIMDataBase(userId)
    }

    /**
     * 关闭数据库
     */
    @Synchronized
    fun closeDatabase() {
        // After this, the next imDataBase read opens the database again for the same mUserId.
        currentDbInstance?.close()
        currentDbInstance = null
    }
}
