/*
 * Keeps a per-user SQLite cache of feed posts, their comments, queued actions and JSON snapshots
 * of social profiles, relations and replies. Posts and comments each use a local id as primary key
 * plus an optional server id, and the upsert methods reconcile the two so a row keeps its stored
 * local id once the server id is known. Each post row holds a feed_scope bit set naming the feeds
 * that list it; the scope-removal methods clear bits and drop server-known rows whose set becomes
 * empty. Every public method is @Synchronized on the store, so calls from different threads run
 * one at a time. Schema creation and upgrade share the same helpers for auxiliary tables and
 * indexes.
 */
package com.branelin.idphotos.feed

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.branelin.comm.AppDataIsolation
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The database file name embeds userId before passing through AppDataIsolation.scopedName, so each
 * user id gets its own file. SQLiteOpenHelper compares 11, the schema version, with the stored one
 * to decide whether onUpgrade runs.
 */
class DynamicLocalStore(
    context: Context,
    private val userId: Long
) : SQLiteOpenHelper(
    context,
    AppDataIsolation.scopedName("dynamic-$userId.sqlite"),
    null,
    11
) {
    /**
     * One Gson instance encodes and decodes every JSON column here: media, cover and mention lists
     * on posts and the social cache blobs.
     */
    private val gson = Gson()

    /**
     * Runs only when the database has no schema yet. It builds the posts table with every column
     * directly, then calls the same auxiliary-table and index helpers as onUpgrade, so both paths
     * end with the same tables.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE posts (
                local_id TEXT PRIMARY KEY,
                server_id INTEGER,
                owner_user_id INTEGER NOT NULL,
                author_name TEXT NOT NULL,
                avatar_url TEXT,
                content TEXT NOT NULL,
                content_type INTEGER NOT NULL DEFAULT 1,
                media_json TEXT NOT NULL,
                cover_json TEXT NOT NULL DEFAULT '[]',
                visibility INTEGER NOT NULL,
                reply_permission INTEGER NOT NULL DEFAULT 1,
                mention_json TEXT NOT NULL DEFAULT '[]',
                mentioned_viewer INTEGER NOT NULL DEFAULT 0,
                reply_allowed INTEGER NOT NULL DEFAULT 1,
                reply_disabled_reason TEXT,
                status INTEGER NOT NULL,
                created_at INTEGER NOT NULL,
                updated_at INTEGER NOT NULL DEFAULT 0,
                like_count INTEGER NOT NULL DEFAULT 0,
                comment_count INTEGER NOT NULL DEFAULT 0,
                share_count INTEGER NOT NULL DEFAULT 0,
                liked INTEGER NOT NULL DEFAULT 0,
                favorited INTEGER NOT NULL DEFAULT 0,
                is_top INTEGER NOT NULL DEFAULT 0,
                following_author INTEGER NOT NULL DEFAULT 0,
                followed_by_author INTEGER NOT NULL DEFAULT 0,
                is_friend INTEGER NOT NULL DEFAULT 0,
                recommendation_reason TEXT,
                feed_scope INTEGER NOT NULL DEFAULT 3,
                error_message TEXT
            )
            """.trimIndent()
        )
        // Auxiliary tables must exist before createIndexes, because three of the indexes are on
        // comments.
        createAuxiliaryTables(db)
        createIndexes(db)
    }

    /**
     * Ignores oldVersion and newVersion. Every step either checks for the column or uses IF NOT
     * EXISTS, so the whole list can run from any older schema and adds only what is missing.
     * SQLite allows ADD COLUMN with NOT NULL only when a default is given, which is why each NOT
     * NULL definition carries one. Existing rows receive that default; for example, updated_at
     * becomes 0, which toPost maps back to created_at.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        addColumn(db, "content_type", "INTEGER NOT NULL DEFAULT 1")
        addColumn(db, "updated_at", "INTEGER NOT NULL DEFAULT 0")
        addColumn(db, "like_count", "INTEGER NOT NULL DEFAULT 0")
        addColumn(db, "comment_count", "INTEGER NOT NULL DEFAULT 0")
        addColumn(db, "share_count", "INTEGER NOT NULL DEFAULT 0")
        addColumn(db, "liked", "INTEGER NOT NULL DEFAULT 0")
        addColumn(db, "favorited", "INTEGER NOT NULL DEFAULT 0")
        addColumn(db, "is_top", "INTEGER NOT NULL DEFAULT 0")
        addColumn(db, "following_author", "INTEGER NOT NULL DEFAULT 0")
        addColumn(db, "followed_by_author", "INTEGER NOT NULL DEFAULT 0")
        addColumn(db, "is_friend", "INTEGER NOT NULL DEFAULT 0")
        addColumn(db, "recommendation_reason", "TEXT")
        addColumn(db, "feed_scope", "INTEGER NOT NULL DEFAULT 3")
        addColumn(db, "error_message", "TEXT")
        addColumn(db, "reply_permission", "INTEGER NOT NULL DEFAULT 1")
        addColumn(db, "mention_json", "TEXT NOT NULL DEFAULT '[]'")
        addColumn(db, "mentioned_viewer", "INTEGER NOT NULL DEFAULT 0")
        addColumn(db, "reply_allowed", "INTEGER NOT NULL DEFAULT 1")
        addColumn(db, "reply_disabled_reason", "TEXT")
        addColumn(db, "cover_json", "TEXT NOT NULL DEFAULT '[]'")
        // Comment-table columns are added only after this call. On a schema that never had the
        // comments table, the table is created here already complete, and the addColumn calls
        // below become no-ops.
        createAuxiliaryTables(db)
        addColumn(db, "comments", "parent_server_id", "INTEGER")
        addColumn(db, "comments", "parent_local_id", "TEXT")
        addColumn(db, "comments", "root_server_id", "INTEGER")
        addColumn(db, "comments", "replied_user_id", "INTEGER")
        addColumn(db, "comments", "replied_user_name", "TEXT")
        addColumn(db, "comments", "like_count", "INTEGER NOT NULL DEFAULT 0")
        addColumn(db, "comments", "reply_count", "INTEGER NOT NULL DEFAULT 0")
        addColumn(db, "comments", "can_delete", "INTEGER NOT NULL DEFAULT 0")
        addColumn(db, "comments", "can_hide", "INTEGER NOT NULL DEFAULT 0")
        addColumn(db, "comments", "display_order", "INTEGER NOT NULL DEFAULT 0")
        addColumn(db, "pending_actions", "payload", "TEXT")
        // Indexes come last because idx_comments_parent needs parent_server_id, which may have
        // just been added above.
        createIndexes(db)
    }

    /**
     * Returns posts newest first. On equal created_at, server_id and then local_id break the tie,
     * so the order is stable. With no scope, every row is returned, including unsent local posts.
     */
    @Synchronized
    fun list(scope: FeedScope? = null): List<DynamicPost> {
        val result = mutableListOf<DynamicPost>()
        // Bit test on the stored set: for a scope mask of 2, a row with feed_scope 3 passes (3 & 2
        // = 2), while a row with feed_scope 1 does not (1 & 2 = 0).
        val selection = if (scope == null) null else "(feed_scope & ?) != 0"
        val args = if (scope == null) null else arrayOf(scope.mask.toString())
        readableDatabase.query(
            "posts",
            null,
            selection,
            args,
            null,
            null,
            "created_at DESC, server_id DESC, local_id DESC"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // toPost reads columns by name, so the query keeps the full projection (the null
                // columns argument).
                result += cursor.toPost()
            }
        }
        return result
    }

    @Synchronized
    fun find(localId: String): DynamicPost? {
        // Looks up by primary key and returns null when no row has that local id.
        readableDatabase.query("posts", null, "local_id=?", arrayOf(localId), null, null, null, "1")
            .use { cursor ->
                return if (cursor.moveToFirst()) cursor.toPost() else null
            }
    }

    @Synchronized
    fun findServer(serverId: Long): DynamicPost? {
        // Matches on server_id, which the partial unique index limits to at most one row per
        // value. A local-only post with no server id can never match.
        readableDatabase.query(
            "posts",
            null,
            "server_id=?",
            arrayOf(serverId.toString()),
            null,
            null,
            null,
            "1"
        ).use { cursor ->
            return if (cursor.moveToFirst()) cursor.toPost() else null
        }
    }

    @Synchronized
    fun pendingPosts(): List<DynamicPost> = list().filter {
        it.status != SendStatus.SENT
    }

    @Synchronized
    fun clearScope(scope: FeedScope) {
        // Clears the scope's bit on every server-known post: with mask 1, a row at 3 becomes 2 (3
        // & ~1) and a row at 1 becomes 0. Posts without a server id keep their bits, so locally
        // composed posts are untouched.
        writableDatabase.execSQL(
            "UPDATE posts SET feed_scope = (feed_scope & ~?) WHERE server_id IS NOT NULL",
            arrayOf(scope.mask)
        )
        // Rows that belong to no feed can only be found once the bit is cleared. They are then
        // dropped, again sparing rows that have no server id.
        writableDatabase.delete("posts", "server_id IS NOT NULL AND feed_scope=0", null)
    }

    /**
     * Writes a whole post row. For example, a stored row "a" with server id 42 and scope 1,
     * upserted with post "b", server id 42 and scope 2, is written back as row "a" with scope 3. A
     * post first seen in one feed and then in another therefore stays listed in both.
     */
    @Synchronized
    fun upsert(post: DynamicPost) {
        // Reuse the stored row's local id and merge its feed scopes with the new ones.
        val existing = existingIdentity(post.localId, post.serverId)
        val localId = existing?.first ?: post.localId
        val mergedScope = post.feedScope or (existing?.second ?: 0)
        val values = ContentValues().apply {
            put("local_id", localId)
            // When serverId is null the column is left out. Because CONFLICT_REPLACE deletes the
            // old row before inserting, server_id then ends up NULL in the rewritten row.
            post.serverId?.let { put("server_id", it) }
            put("owner_user_id", post.ownerUserId)
            put("author_name", post.authorName)
            put("avatar_url", post.avatarUrl)
            put("content", post.content)
            put("content_type", post.contentType)
            // Lists are stored as JSON arrays and decoded by toPost with matching TypeTokens. Gson
            // writes an empty list as [], so it is not stored as SQL NULL.
            put("media_json", gson.toJson(post.mediaUrls))
            put("cover_json", gson.toJson(post.mediaCoverUrls))
            put("visibility", post.visibility)
            put("reply_permission", post.replyPermission)
            put("mention_json", gson.toJson(post.mentionUserIds))
            put("mentioned_viewer", if (post.mentionedViewer) 1 else 0)
            put("reply_allowed", if (post.replyAllowed) 1 else 0)
            put("reply_disabled_reason", post.replyDisabledReason)
            put("status", post.status.value)
            put("created_at", post.createdAt)
            put("updated_at", post.updatedAt)
            put("like_count", post.likeCount)
            put("comment_count", post.commentCount)
            put("share_count", post.shareCount)
            put("liked", if (post.liked) 1 else 0)
            put("favorited", if (post.favorited) 1 else 0)
            put("is_top", if (post.isTop) 1 else 0)
            put("following_author", if (post.followingAuthor) 1 else 0)
            put("followed_by_author", if (post.followedByAuthor) 1 else 0)
            put("is_friend", if (post.friend) 1 else 0)
            put("recommendation_reason", post.recommendationReason)
            put("feed_scope", mergedScope)
            put("error_message", post.errorMessage)
        }
        // CONFLICT_REPLACE removes any row that clashes on local_id or on the unique server_id
        // index before inserting, so a duplicate key does not make the write fail.
        val row = writableDatabase.insertWithOnConflict(
            "posts",
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )
        // insertWithOnConflict reports failure by returning -1 rather than throwing; check turns
        // that into an IllegalStateException for the caller.
        check(row != -1L) { "Failed to persist dynamic post" }
        // When a stored local id was reused, any row still keyed by the incoming local id is
        // removed, so only the reconciled row remains for the post.
        if (localId != post.localId) {
            writableDatabase.delete("posts", "local_id=?", arrayOf(post.localId))
        }
    }

    /**
     * Partial update of a post's send state. status is always written. serverId, mediaUrls and
     * mediaCoverUrls overwrite stored values only when non-null, but errorMessage is written even
     * when null, so omitting it clears an earlier error. An unknown localId changes no row.
     */
    @Synchronized
    fun updatePostState(
        localId: String,
        status: SendStatus,
        serverId: Long? = null,
        mediaUrls: List<String>? = null,
        mediaCoverUrls: List<String>? = null,
        errorMessage: String? = null
    ) {
        val values = ContentValues().apply {
            put("status", status.value)
            serverId?.let { put("server_id", it) }
            mediaUrls?.let { put("media_json", gson.toJson(it)) }
            mediaCoverUrls?.let { put("cover_json", gson.toJson(it)) }
            if (errorMessage == null) putNull("error_message") else put("error_message", errorMessage)
        }
        writableDatabase.update("posts", values, "local_id=?", arrayOf(localId))
    }

    /**
     * Updates only the fields passed as non-null. Counts are clamped at zero, so -1 is stored as
     * 0.
     */
    @Synchronized
    fun updateEngagement(
        localId: String,
        liked: Boolean? = null,
        favorited: Boolean? = null,
        likeCount: Int? = null,
        commentCount: Int? = null,
        shareCount: Int? = null
    ) {
        val values = ContentValues()
        liked?.let { values.put("liked", if (it) 1 else 0) }
        favorited?.let { values.put("favorited", if (it) 1 else 0) }
        likeCount?.let { values.put("like_count", it.coerceAtLeast(0)) }
        commentCount?.let { values.put("comment_count", it.coerceAtLeast(0)) }
        shareCount?.let { values.put("share_count", it.coerceAtLeast(0)) }
        // SQLiteDatabase.update rejects an empty ContentValues, so the call is skipped when no
        // field was given.
        if (values.size() > 0) {
            writableDatabase.update("posts", values, "local_id=?", arrayOf(localId))
        }
    }

    /**
     * Applies to every cached post by that author in all scopes, so the flag stays consistent
     * across feeds.
     */
    @Synchronized
    fun updateAuthorFollowing(ownerUserId: Long, following: Boolean) {
        val values = ContentValues().apply {
            put("following_author", if (following) 1 else 0)
        }
        writableDatabase.update(
            "posts",
            values,
            "owner_user_id=?",
            arrayOf(ownerUserId.toString())
        )
    }

    /**
     * Clears one scope bit on a single post, then deletes the post only if it is server-known and
     * now in no feed. An unsent local post stays even at scope 0.
     */
    @Synchronized
    fun removePostFromScope(localId: String, scope: FeedScope) {
        writableDatabase.execSQL(
            "UPDATE posts SET feed_scope = (feed_scope & ~?) WHERE local_id=?",
            arrayOf(scope.mask, localId)
        )
        writableDatabase.delete(
            "posts",
            "local_id=? AND server_id IS NOT NULL AND feed_scope=0",
            arrayOf(localId)
        )
    }

    /**
     * Runs the same clear-then-delete steps as removePostFromScope for every post by the author.
     * The author's local posts without a server id lose the bit but are never deleted here.
     */
    @Synchronized
    fun removeAuthorFromScope(ownerUserId: Long, scope: FeedScope) {
        writableDatabase.execSQL(
            "UPDATE posts SET feed_scope = (feed_scope & ~?) WHERE owner_user_id=?",
            arrayOf(scope.mask, ownerUserId)
        )
        writableDatabase.delete(
            "posts",
            "owner_user_id=? AND server_id IS NOT NULL AND feed_scope=0",
            arrayOf(ownerUserId.toString())
        )
    }

    /**
     * Removes the row regardless of its scope or send state.
     */
    @Synchronized
    fun deletePost(localId: String) {
        writableDatabase.delete("posts", "local_id=?", arrayOf(localId))
    }

    /**
     * Lists the cached comments of one post by its server id. Sent comments come first in server
     * display_order. Every other status sorts after them as if its order were Int.MAX_VALUE, and
     * created_at settles ties. Example: sent comments with orders 0 and 1 plus one pending comment
     * come back as 0, 1, then the pending one.
     */
    @Synchronized
    fun comments(postServerId: Long): List<DynamicComment> {
        val result = mutableListOf<DynamicComment>()
        readableDatabase.query(
            "comments",
            null,
            "post_server_id=?",
            arrayOf(postServerId.toString()),
            null,
            null,
            "CASE WHEN status=${SendStatus.SENT.value} THEN display_order ELSE ${Int.MAX_VALUE} END ASC, created_at ASC"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                result += cursor.toComment()
            }
        }
        return result
    }

    /**
     * Returns every comment not yet SENT across all posts, oldest first.
     */
    @Synchronized
    fun pendingComments(): List<DynamicComment> {
        val result = mutableListOf<DynamicComment>()
        readableDatabase.query(
            "comments",
            null,
            "status!=?",
            arrayOf(SendStatus.SENT.value.toString()),
            null,
            null,
            "created_at ASC"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                result += cursor.toComment()
            }
        }
        return result
    }

    /**
     * Reuses the local id of an existing comment matched by server id or local id, as upsert does
     * for posts. Unlike upsert, there is no scope to merge and no other row is removed.
     */
    @Synchronized
    fun upsertComment(comment: DynamicComment) {
        val localId = existingCommentIdentity(comment.localId, comment.serverId) ?: comment.localId
        val values = ContentValues().apply {
            put("local_id", localId)
            comment.serverId?.let { put("server_id", it) }
            put("post_server_id", comment.postServerId)
            put("owner_user_id", comment.ownerUserId)
            put("author_name", comment.authorName)
            put("avatar_url", comment.avatarUrl)
            put("content", comment.content)
            // Nullable ids are omitted when null. Since REPLACE rewrites the whole row, omitted
            // columns end up NULL rather than keeping their stored values.
            comment.parentServerId?.let { put("parent_server_id", it) }
            put("parent_local_id", comment.parentLocalId)
            comment.rootServerId?.let { put("root_server_id", it) }
            comment.repliedUserId?.let { put("replied_user_id", it) }
            put("replied_user_name", comment.repliedUserName)
            put("like_count", comment.likeCount)
            put("reply_count", comment.replyCount)
            put("can_delete", if (comment.canDelete) 1 else 0)
            put("can_hide", if (comment.canHide) 1 else 0)
            put("display_order", comment.displayOrder)
            put("status", comment.status.value)
            put("created_at", comment.createdAt)
            put("error_message", comment.errorMessage)
        }
        writableDatabase.insertWithOnConflict(
            "comments",
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Drops only SENT comments of the post, so the server's list can be replaced while unsent
     * local comments stay in the table.
     */
    @Synchronized
    fun clearRemoteComments(postServerId: Long) {
        writableDatabase.delete(
            "comments",
            "post_server_id=? AND status=?",
            arrayOf(postServerId.toString(), SendStatus.SENT.value.toString())
        )
    }

    /**
     * Resolves a local comment id to its server id. Returns null for a null or blank id, an
     * unknown row, or a comment with no server id yet.
     */
    @Synchronized
    fun commentServerId(localId: String?): Long? {
        if (localId.isNullOrBlank()) return null
        readableDatabase.query(
            "comments",
            arrayOf("server_id"),
            "local_id=?",
            arrayOf(localId),
            null,
            null,
            null,
            "1"
        ).use { cursor ->
            if (cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getLong(0)
        }
        return null
    }

    /**
     * Follows the same rules as updatePostState: status is always written, serverId only when
     * non-null, and errorMessage even when null, which clears a stored error.
     */
    @Synchronized
    fun updateCommentState(
        localId: String,
        status: SendStatus,
        serverId: Long? = null,
        errorMessage: String? = null
    ) {
        val values = ContentValues().apply {
            put("status", status.value)
            serverId?.let { put("server_id", it) }
            if (errorMessage == null) putNull("error_message") else put("error_message", errorMessage)
        }
        writableDatabase.update("comments", values, "local_id=?", arrayOf(localId))
    }

    @Synchronized
    fun deleteComment(localId: String) {
        writableDatabase.delete("comments", "local_id=?", arrayOf(localId))
    }

    /**
     * Queued actions are keyed by action_key. Saving a second action with the same key replaces
     * the first, including its created_at, which decides its place in pendingActions. targetId is
     * stored in the post_server_id column.
     */
    @Synchronized
    fun upsertAction(action: PendingDynamicAction) {
        val values = ContentValues().apply {
            put("action_key", action.key)
            put("action_type", action.type)
            put("post_server_id", action.targetId)
            put("payload", action.payload)
            put("created_at", action.createdAt)
        }
        writableDatabase.insertWithOnConflict(
            "pending_actions",
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Returns every queued action, oldest first. payload is the only field read as nullable.
     */
    @Synchronized
    fun pendingActions(): List<PendingDynamicAction> {
        readableDatabase.query(
            "pending_actions",
            null,
            null,
            null,
            null,
            null,
            "created_at ASC"
        ).use { cursor ->
            return buildList {
                while (cursor.moveToNext()) {
                    add(
                        PendingDynamicAction(
                            key = cursor.string("action_key"),
                            type = cursor.int("action_type"),
                            targetId = cursor.long("post_server_id"),
                            payload = cursor.stringOrNull("payload"),
                            createdAt = cursor.long("created_at")
                        )
                    )
                }
            }
        }
    }

    /**
     * Deleting a key that is not queued changes nothing.
     */
    @Synchronized
    fun deleteAction(key: String) {
        writableDatabase.delete("pending_actions", "action_key=?", arrayOf(key))
    }

    /**
     * Stores the whole profile as one JSON blob keyed by profile.user.id. Saving again for the
     * same user replaces it, and updated_at records the wall-clock time of the write.
     */
    @Synchronized
    fun saveProfile(profile: DynamicSocialProfileDTO) {
        val values = ContentValues().apply {
            put("profile_user_id", profile.user.id)
            put("profile_json", gson.toJson(profile))
            put("updated_at", System.currentTimeMillis())
        }
        writableDatabase.insertWithOnConflict(
            "social_profiles",
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Returns null both when no profile is cached and when the stored JSON fails to parse, so a
     * caller cannot tell the two cases apart.
     */
    @Synchronized
    fun profile(profileUserId: Long): DynamicSocialProfileDTO? {
        readableDatabase.query(
            "social_profiles",
            arrayOf("profile_json"),
            "profile_user_id=?",
            arrayOf(profileUserId.toString()),
            null,
            null,
            null,
            "1"
        ).use { cursor ->
            if (!cursor.moveToFirst()) return null
            // runCatching turns any Gson exception from a blob that no longer matches the DTO into
            // null.
            return runCatching {
                gson.fromJson(
                    cursor.getString(0),
                    DynamicSocialProfileDTO::class.java
                )
            }.getOrNull()
        }
    }

    /**
     * Caches one relations list per caller-chosen key, replacing any earlier list under that key.
     * An empty list is stored as [] and read back as an empty list, not null.
     */
    @Synchronized
    fun saveRelations(cacheKey: String, relations: List<DynamicUserRelationDTO>) {
        val values = ContentValues().apply {
            put("cache_key", cacheKey)
            put("relation_json", gson.toJson(relations))
            put("updated_at", System.currentTimeMillis())
        }
        writableDatabase.insertWithOnConflict(
            "social_relations",
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Null means there is no entry or its JSON could not be read. An empty list means an entry
     * that was saved empty.
     */
    @Synchronized
    fun relations(cacheKey: String): List<DynamicUserRelationDTO>? {
        readableDatabase.query(
            "social_relations",
            arrayOf("relation_json"),
            "cache_key=?",
            arrayOf(cacheKey),
            null,
            null,
            null,
            "1"
        ).use { cursor ->
            if (!cursor.moveToFirst()) return null
            return runCatching {
                // The TypeToken keeps the element type, which Gson needs to build
                // DynamicUserRelationDTO items rather than generic maps.
                val type = object : TypeToken<List<DynamicUserRelationDTO>>() {}.type
                gson.fromJson<List<DynamicUserRelationDTO>>(
                    cursor.getString(0),
                    type
                )
            }.getOrNull()
        }
    }

    /**
     * Mirrors saveRelations for reply lists, stored in their own table.
     */
    @Synchronized
    fun saveReplies(cacheKey: String, replies: List<DynamicUserReplyDTO>) {
        val values = ContentValues().apply {
            put("cache_key", cacheKey)
            put("reply_json", gson.toJson(replies))
            put("updated_at", System.currentTimeMillis())
        }
        writableDatabase.insertWithOnConflict(
            "social_replies",
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Returns null on a missing entry or a parse failure, as relations does.
     */
    @Synchronized
    fun replies(cacheKey: String): List<DynamicUserReplyDTO>? {
        readableDatabase.query(
            "social_replies",
            arrayOf("reply_json"),
            "cache_key=?",
            arrayOf(cacheKey),
            null,
            null,
            null,
            "1"
        ).use { cursor ->
            if (!cursor.moveToFirst()) return null
            return runCatching {
                val type = object : TypeToken<List<DynamicUserReplyDTO>>() {}.type
                gson.fromJson<List<DynamicUserReplyDTO>>(
                    cursor.getString(0),
                    type
                )
            }.getOrNull()
        }
    }

    /**
     * Each CREATE uses IF NOT EXISTS, so running this on a database that already has some of these
     * tables adds only the missing ones.
     */
    private fun createAuxiliaryTables(db: SQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS comments (
                local_id TEXT PRIMARY KEY,
                server_id INTEGER,
                post_server_id INTEGER NOT NULL,
                owner_user_id INTEGER NOT NULL,
                author_name TEXT NOT NULL,
                avatar_url TEXT,
                content TEXT NOT NULL,
                parent_server_id INTEGER,
                parent_local_id TEXT,
                root_server_id INTEGER,
                replied_user_id INTEGER,
                replied_user_name TEXT,
                like_count INTEGER NOT NULL DEFAULT 0,
                reply_count INTEGER NOT NULL DEFAULT 0,
                can_delete INTEGER NOT NULL DEFAULT 0,
                can_hide INTEGER NOT NULL DEFAULT 0,
                display_order INTEGER NOT NULL DEFAULT 0,
                status INTEGER NOT NULL,
                created_at INTEGER NOT NULL,
                error_message TEXT
            )
            """.trimIndent()
        )
        // action_key is the primary key, which is what lets upsertAction replace an action rather
        // than add a second row.
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS pending_actions (
                action_key TEXT PRIMARY KEY,
                action_type INTEGER NOT NULL,
                post_server_id INTEGER NOT NULL,
                payload TEXT,
                created_at INTEGER NOT NULL
            )
            """.trimIndent()
        )
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS social_profiles (
                profile_user_id INTEGER PRIMARY KEY,
                profile_json TEXT NOT NULL,
                updated_at INTEGER NOT NULL
            )
            """.trimIndent()
        )
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS social_relations (
                cache_key TEXT PRIMARY KEY,
                relation_json TEXT NOT NULL,
                updated_at INTEGER NOT NULL
            )
            """.trimIndent()
        )
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS social_replies (
                cache_key TEXT PRIMARY KEY,
                reply_json TEXT NOT NULL,
                updated_at INTEGER NOT NULL
            )
            """.trimIndent()
        )
    }

    /**
     * The two server_id indexes are partial and unique: at most one post and at most one comment
     * per non-null server id, while any number of local-only rows may hold NULL. The
     * CONFLICT_REPLACE upserts evict a row that clashes on them.
     */
    private fun createIndexes(db: SQLiteDatabase) {
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_posts_server_id ON posts(server_id) WHERE server_id IS NOT NULL")
        // Matches the created_at DESC ordering used by list.
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_posts_created_at ON posts(created_at DESC)")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_comments_server_id ON comments(server_id) WHERE server_id IS NOT NULL")
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_comments_post ON comments(post_server_id, created_at ASC)")
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_comments_parent ON comments(post_server_id, parent_server_id, created_at ASC)")
    }

    private fun addColumn(db: SQLiteDatabase, name: String, definition: String) {
        addColumn(db, "posts", name, definition)
    }

    /**
     * Adds the column only if it is missing, which is what lets onUpgrade repeat every step
     * whatever the starting version.
     */
    private fun addColumn(
        db: SQLiteDatabase,
        table: String,
        name: String,
        definition: String
    ) {
        if (!hasColumn(db, table, name)) {
            db.execSQL("ALTER TABLE $table ADD COLUMN $name $definition")
        }
    }

    private fun hasColumn(db: SQLiteDatabase, table: String, name: String): Boolean {
        db.rawQuery("PRAGMA table_info($table)", null).use { cursor ->
            while (cursor.moveToNext()) {
                if (cursor.getString(cursor.getColumnIndexOrThrow("name")) == name) return true
            }
        }
        return false
    }

    /**
     * Finds a stored post matching either the server id or the local id and returns its local id
     * together with its current feed_scope. With a null server id, only the local id is tried.
     * With LIMIT 1 and no ORDER BY, if two different rows match, which one is returned is not
     * defined.
     */
    private fun existingIdentity(localId: String, serverId: Long?): Pair<String, Int>? {
        val selection = if (serverId == null) "local_id=?" else "server_id=? OR local_id=?"
        val args = if (serverId == null) arrayOf(localId) else arrayOf(serverId.toString(), localId)
        readableDatabase.query(
            "posts",
            arrayOf("local_id", "feed_scope"),
            selection,
            args,
            null,
            null,
            null,
            "1"
        ).use { cursor ->
            if (cursor.moveToFirst()) return cursor.getString(0) to cursor.getInt(1)
        }
        return null
    }

    /**
     * Comment counterpart of existingIdentity; it returns just the stored local id.
     */
    private fun existingCommentIdentity(localId: String, serverId: Long?): String? {
        val selection = if (serverId == null) "local_id=?" else "server_id=? OR local_id=?"
        val args = if (serverId == null) arrayOf(localId) else arrayOf(serverId.toString(), localId)
        readableDatabase.query(
            "comments",
            arrayOf("local_id"),
            selection,
            args,
            null,
            null,
            null,
            "1"
        ).use { cursor ->
            if (cursor.moveToFirst()) return cursor.getString(0)
        }
        return null
    }

    /**
     * Builds a DynamicPost from the current row. It decodes the JSON written by upsert and
     * updatePostState.
     */
    private fun Cursor.toPost(): DynamicPost {
        // Separate TypeTokens carry the element types Gson needs: strings for media and covers,
        // longs for mention ids.
        val mediaType = object : TypeToken<List<String>>() {}.type
        val coverType = object : TypeToken<List<String>>() {}.type
        val mentionType = object : TypeToken<List<Long>>() {}.type
        // updated_at is 0 on rows from before the column existed. Any value that is not positive
        // falls back to created_at; for example, created 1000 and updated 0 gives updatedAt 1000.
        val createdAt = long("created_at")
        val updatedAt = long("updated_at")
        // A status value that matches no SendStatus entry is read as SENT, so pendingPosts does
        // not pick up such a row.
        return DynamicPost(
            localId = string("local_id"),
            serverId = longOrNull("server_id"),
            ownerUserId = long("owner_user_id"),
            authorName = string("author_name"),
            avatarUrl = stringOrNull("avatar_url"),
            content = string("content"),
            contentType = int("content_type"),
            mediaUrls = gson.fromJson(string("media_json"), mediaType),
            mediaCoverUrls = gson.fromJson(string("cover_json"), coverType),
            visibility = int("visibility"),
            replyPermission = int("reply_permission"),
            mentionUserIds = gson.fromJson(string("mention_json"), mentionType),
            mentionedViewer = int("mentioned_viewer") == 1,
            replyAllowed = int("reply_allowed") == 1,
            replyDisabledReason = stringOrNull("reply_disabled_reason"),
            status = SendStatus.entries.firstOrNull { it.value == int("status") }
                ?: SendStatus.SENT,
            createdAt = createdAt,
            updatedAt = updatedAt.takeIf { it > 0L } ?: createdAt,
            likeCount = int("like_count"),
            commentCount = int("comment_count"),
            shareCount = int("share_count"),
            liked = int("liked") == 1,
            favorited = int("favorited") == 1,
            isTop = int("is_top") == 1,
            followingAuthor = int("following_author") == 1,
            followedByAuthor = int("followed_by_author") == 1,
            friend = int("is_friend") == 1,
            recommendationReason = stringOrNull("recommendation_reason"),
            feedScope = int("feed_scope"),
            errorMessage = stringOrNull("error_message")
        )
    }

    /**
     * Applies the same row mapping to comments, including the SENT fallback for an unrecognized
     * status.
     */
    private fun Cursor.toComment() = DynamicComment(
        localId = string("local_id"),
        serverId = longOrNull("server_id"),
        postServerId = long("post_server_id"),
        ownerUserId = long("owner_user_id"),
        authorName = string("author_name"),
        avatarUrl = stringOrNull("avatar_url"),
        content = string("content"),
        parentServerId = longOrNull("parent_server_id"),
        parentLocalId = stringOrNull("parent_local_id"),
        rootServerId = longOrNull("root_server_id"),
        repliedUserId = longOrNull("replied_user_id"),
        repliedUserName = stringOrNull("replied_user_name"),
        likeCount = int("like_count"),
        replyCount = int("reply_count"),
        canDelete = int("can_delete") == 1,
        canHide = int("can_hide") == 1,
        displayOrder = int("display_order"),
        status = SendStatus.entries.firstOrNull { it.value == int("status") } ?: SendStatus.SENT,
        createdAt = long("created_at"),
        errorMessage = stringOrNull("error_message")
    )

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the column is absent from the
     * projection, so a missing column fails the read rather than returning a wrong value.
     */
    private fun Cursor.string(name: String): String =
        getString(getColumnIndexOrThrow(name))

    /**
     * Checks isNull first, so a NULL cell maps to Kotlin null explicitly.
     */
    private fun Cursor.stringOrNull(name: String): String? {
        val index = getColumnIndexOrThrow(name)
        return if (isNull(index)) null else getString(index)
    }

    private fun Cursor.long(name: String): Long =
        getLong(getColumnIndexOrThrow(name))

    /**
     * On SQLite cursors getLong reads a NULL cell as 0, so the null check is what keeps a missing
     * server id distinct from 0.
     */
    private fun Cursor.longOrNull(name: String): Long? {
        val index = getColumnIndexOrThrow(name)
        return if (isNull(index)) null else getLong(index)
    }

    /**
     * Booleans are stored as 0 or 1 and read through this helper; callers compare the result to 1,
     * so any other value reads as false.
     */
    private fun Cursor.int(name: String): Int =
        getInt(getColumnIndexOrThrow(name))
}
