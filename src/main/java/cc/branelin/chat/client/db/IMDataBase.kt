/*
 * Declares the Room database: seven entity tables, schema version 7, and one DAO accessor per data
 * area, which Room implements in generated code. DBHelper builds it per user with its migrations
 * and the SQLCipher open helper.
 */
package cc.branelin.chat.client.db

import androidx.room.Database
import androidx.room.RoomDatabase
import cc.branelin.chat.client.db.dao.ConversationDao
import cc.branelin.chat.client.db.dao.FriendApplyDao
import cc.branelin.chat.client.db.dao.FriendDao
import cc.branelin.chat.client.db.dao.GroupDao
import cc.branelin.chat.client.db.dao.GroupMembersDao
import cc.branelin.chat.client.db.dao.MessageDao
import cc.branelin.chat.client.db.dao.UnreadDao
import cc.branelin.chat.client.db.entity.ConversationEntity
import cc.branelin.chat.client.db.entity.FriendApplyEntity
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.db.entity.GroupEntity
import cc.branelin.chat.client.db.entity.GroupMemberEntity
import cc.branelin.chat.client.db.entity.GroupReadStateEntity
import cc.branelin.chat.client.db.entity.MessageEntity

/**
 * The version must equal the highest migration target in DBHelper, 6→7, or Room falls back to
 * destructive recreation. exportSchema = false means no schema JSON is written at build time.
 */
@Database(
    entities = [
        FriendEntity::class,
        ConversationEntity::class,
        MessageEntity::class,
        GroupEntity::class,
        GroupMemberEntity::class,
        FriendApplyEntity::class,
        GroupReadStateEntity::class,
    ],
    version = 7,
    exportSchema = false
)
abstract class IMDataBase : RoomDatabase() {

    /**
     * Each abstract property is implemented by Room and returns the DAO bound to this database
     * instance.
     */
    abstract val friendDao: FriendDao

    abstract val messageDao: MessageDao

    abstract val conversationDao: ConversationDao

    abstract val groupDao: GroupDao

    abstract val groupMembersDao: GroupMembersDao

    abstract val friendApplyDao: FriendApplyDao

    abstract val unreadDao: UnreadDao

}
