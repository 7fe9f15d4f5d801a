/*
 * Loads a user's social profile, posts, replies and follow lists from the remote API. Most
 * successful results are saved in a local store kept per signed-in user. When a request fails, the
 * store is used instead, and the original error is rethrown if the store has nothing. The cached
 * methods read only the store. Follow and special-follow changes are written as pending actions
 * before the network call and removed only once the server accepts them.
 */
package com.branelin.idphotos.feed

import android.content.Context

import cc.branelin.chat.client.repository.IMRetrofitClient
import cc.branelin.chat.client.repository.response.ApiResponse

import com.branelin.base.user.UserHelper

class DynamicSocialRepository(context: Context) {
    private val api = IMRetrofitClient.create(DynamicApi::class.java)
    /**
     * Read once at construction, with 0 when nobody is signed in. It selects the store, unlike the
     * userId parameters below, which name the profile being viewed.
     */
    private val userId = UserHelper.getUserId() ?: 0L
    private val store = DynamicLocalStore(context.applicationContext, userId)

    fun cachedProfile(userId: Long): DynamicSocialProfileDTO? = store.profile(userId)
    /**
     * Posts are stored without pages, so this filters the whole stored list in memory. With
     * mediaOnly, only posts with at least one media URL are kept.
     */
    fun cachedPosts(userId: Long, mediaOnly: Boolean): List<DynamicPost> =
        store.list().filter { it.ownerUserId == userId && (!mediaOnly || it.mediaUrls.isNotEmpty()) }
    fun cachedReplies(userId: Long, page: Int = 0): List<DynamicUserReplyDTO>? =
        store.replies("$userId|replies|$page")
    fun cachedFollowers(
        userId: Long,
        keyword: String?,
        page: Int = 0
    ): List<DynamicUserRelationDTO>? = store.relations(relationKey(userId, "followers", keyword, "default", page))
    fun cachedFollowing(
        userId: Long,
        keyword: String?,
        sort: String = "default",
        page: Int = 0
    ): List<DynamicUserRelationDTO>? = store.relations(relationKey(userId, "following", keyword, sort, page))

    suspend fun profile(userId: Long): DynamicSocialProfileDTO? =
        runCatching { api.socialProfile(userId).requireData() }
            .onSuccess { store.saveProfile(it) }
            .getOrElse { err -> store.profile(userId) ?: throw err }

    suspend fun followers(
        userId: Long,
        keyword: String?,
        page: Int = 0
    ): List<DynamicUserRelationDTO> {
        val key = relationKey(userId, "followers", keyword, "default", page)
        return runCatching { api.followers(userId, keyword, page).requireData() }
            .onSuccess { store.saveRelations(key, it) }
            .getOrElse { err -> store.relations(key) ?: throw err }
    }

    suspend fun following(
        userId: Long,
        keyword: String?,
        sort: String = "default",
        page: Int = 0
    ): List<DynamicUserRelationDTO> {
        val key = relationKey(userId, "following", keyword, sort, page)
        return runCatching { api.following(userId, keyword, sort, page).requireData() }
            .onSuccess { store.saveRelations(key, it) }
            .getOrElse { err -> store.relations(key) ?: throw err }
    }

    /**
     * Requests up to 100 followed users in one page and saves nothing. On failure, it reads the
     * entry that following(userId, null) writes for page 0.
     */
    suspend fun mentionCandidates(userId: Long): List<DynamicUserRelationDTO> =
        runCatching { api.following(userId, null, "default", page = 0, size = 100).requireData() }
            .getOrElse { err -> cachedFollowing(userId, null, "default", 0) ?: throw err }

    suspend fun posts(
        userId: Long,
        mediaOnly: Boolean,
        page: Int = 0
    ): List<DynamicPost> = runCatching {
        api.userPosts(userId, mediaOnly, page).requireData().map { it.toLocalProfilePost() }
    }.onSuccess { posts -> posts.forEach(store::upsert) }.getOrElse { err ->
        if (page > 0) throw err
        store.list().filter { it.ownerUserId == userId && (!mediaOnly || it.mediaUrls.isNotEmpty()) }.takeIf { it.isNotEmpty() } ?: throw err
    }

    suspend fun post(postId: Long): DynamicPost =
        runCatching { api.post(postId).requireData().toLocalProfilePost() }
            .onSuccess(store::upsert)
            .getOrElse { err -> store.findServer(postId) ?: throw err }

    suspend fun replies(userId: Long, page: Int = 0): List<DynamicUserReplyDTO> {
        val key = "$userId|replies|$page"
        return runCatching { api.userReplies(userId, page).requireData() }
            .onSuccess { store.saveReplies(key, it) }
            .getOrElse { err -> store.replies(key) ?: throw err }
    }

    /**
     * One pending action per target user: a newer follow or unfollow replaces the older one. A
     * failed call is swallowed, so the action stays stored and the method returns normally.
     */
    suspend fun setFollowing(userId: Long, follow: Boolean) {
        val key = "follow-$userId"
        store.upsertAction(PendingDynamicAction(key, if (follow) DynamicActionType.FOLLOW else DynamicActionType.UNFOLLOW, userId, createdAt = System.currentTimeMillis()))
        runCatching { if (follow) api.follow(userId).requireSuccess() else api.unfollow(userId).requireSuccess() }
            .onSuccess { store.deleteAction(key) }
    }
    suspend fun setSpecialFollowing(userId: Long, enabled: Boolean) {
        val key = "special-$userId"
        store.upsertAction(PendingDynamicAction(key, if (enabled) DynamicActionType.SPECIAL_FOLLOW else DynamicActionType.UNSPECIAL_FOLLOW, userId, createdAt = System.currentTimeMillis()))
        runCatching { api.setSpecial(userId, enabled).requireSuccess() }
            .onSuccess { store.deleteAction(key) }
    }

    /**
     * Every post maps to the local id "server-<id>", so the same post always upserts the same
     * entry. Missing counts become 0, and missing type, visibility and reply permission become 1.
     * Flags are true only when the server sent true, except replyAllowed, which is true unless the
     * server sent false. The author name falls back from nickname to username to a fixed
     * placeholder.
     */
    private fun DynamicPostDTO.toLocalProfilePost() = DynamicPost(
        localId = "server-$id",
        serverId = id,
        ownerUserId = userId,
        authorName = user?.nickName ?: user?.userName ?: "长勺用户",
        avatarUrl = user?.headImageThumb ?: user?.headImage,
        content = content.orEmpty(),
        contentType = contentType ?: 1,
        mediaUrls = mediaUrls.orEmpty(),
        visibility = visibility ?: 1,
        replyPermission = replyPermission ?: 1,
        mentionedViewer = mentionedViewer == true,
        replyAllowed = replyAllowed != false,
        replyDisabledReason = replyDisabledReason,
        status = SendStatus.SENT,
        createdAt = parseTime(createdTime),
        updatedAt = parseTime(updatedTime),
        likeCount = likeCount ?: 0,
        commentCount = commentCount ?: 0,
        shareCount = shareCount ?: 0,
        liked = liked == true,
        isTop = isTop == true,
        followingAuthor = followingAuthor == true,
        followedByAuthor = followedByAuthor == true,
        friend = friend == true,
        recommendationReason = recommendationReason,
        feedScope = PROFILE_SCOPE
    )
    private fun parseTime(raw: String?) = DynamicTimeParser.parse(raw)
    /**
     * Throws when the code signals failure or data is null, using the server message if present.
     */
    private fun <T> ApiResponse<T>.requireData(): T { requireSuccess(); return data ?: throw IllegalArgumentException(msg ?: "数据为空") }
    /**
     * A null code counts as success, and so does 0.
     */
    private fun ApiResponse<*>.requireSuccess() { if (code != null && code != 0) throw IllegalArgumentException(msg ?: "请求失败") }
    /**
     * The keyword is trimmed and lowercased, so null and blank share one entry: (7, "following", "
     * Ann ", "default", 0) gives "7|following|ann|default|0".
     */
    private fun relationKey(userId: Long, type: String, keyword: String?, sort: String, page: Int) =
        "$userId|$type|${keyword.orEmpty().trim().lowercase()}|$sort|$page"
    /**
     * Every post mapped in this class is tagged with this feed scope.
     */
    private companion object { const val PROFILE_SCOPE = 4 }
}
