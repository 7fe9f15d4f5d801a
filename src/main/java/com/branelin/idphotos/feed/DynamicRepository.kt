/*
 * Keeps one user's feed posts, comments and queued interactions in a local store and brings them
 * in line with the remote API. Each public write goes to DynamicLocalStore first. The updated
 * lists are then pushed to listeners on the main thread, and syncPending starts a background pass
 * over pending posts, then comments, then actions. Feed paging tracks a page counter, a has-more
 * flag and a generation counter per scope, so a refresh discards the results of older loads. Media
 * goes through a hash preflight, an optional multipart upload and a download ticket. Instances are
 * cached per user id in the companion object.
 */
package com.branelin.idphotos.feed

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import cc.branelin.chat.client.repository.IMRetrofitClient
import cc.branelin.chat.client.repository.response.ApiResponse
import com.branelin.base.user.UserHelper
import com.branelin.comm.AppDataIsolation
import java.io.File
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 时光同步协调器：待发送的动态、评论与互动动作先写入本地存储，联网后再同步到服务端。
 */
class DynamicRepository private constructor(
    context: Context,
    private val userId: Long
) {
    /**
     * The application context is kept because instances stay in the companion map for the life of
     * the process, and holding a caller's Activity context there would retain it.
     */
    private val appContext = context.applicationContext
    private val store = DynamicLocalStore(appContext, userId)
    private val api = IMRetrofitClient.createUpload(DynamicApi::class.java)
    /**
     * SupervisorJob keeps one failing launch from cancelling the scope and every later launch. The
     * IO dispatcher is used because store access and network calls run on these coroutines.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * A copy-on-write set lets notifyPosts iterate on the main thread while observers are added or
     * removed from other threads. The same lambda instance is held only once.
     */
    private val listeners = CopyOnWriteArraySet<(List<DynamicPost>) -> Unit>()
    /**
     * Every read and write of the map happens under synchronized(commentListeners). The inner sets
     * are copy-on-write, so notifyComments can copy them out and iterate without the lock.
     */
    private val commentListeners = LinkedHashMap<Long, CopyOnWriteArraySet<(List<DynamicComment>) -> Unit>>()
    /**
     * Holds the page index loadMore will request next. refresh resets it to 0, and it advances
     * only after a page from the current generation has been stored.
     */
    private val nextPages = mutableMapOf(
        FeedScope.PUBLIC to 0,
        FeedScope.FOLLOWING to 0
    )
    /**
     * Becomes false once a page returns fewer than PAGE_SIZE posts. After that, loadMore completes
     * with false and makes no request.
     */
    private val hasMore = mutableMapOf(
        FeedScope.PUBLIC to true,
        FeedScope.FOLLOWING to true
    )
    /**
     * Each refresh increments this value, and load drops any response whose captured value no
     * longer matches. Example: refresh moves the value to 1 and a second refresh moves it to 2
     * before the first returns; the first response then sees 2 ≠ 1 and is not stored.
     */
    private val loadGenerations = mutableMapOf(
        FeedScope.PUBLIC to 0,
        FeedScope.FOLLOWING to 0
    )

    /**
     * Is true while a sync pass coroutine is running. It is only checked and changed inside
     * synchronized(this).
     */
    @Volatile
    private var syncing = false

    /**
     * Is set when syncPending is called during a running pass. Any number of such calls produce a
     * single follow-up pass instead of overlapping passes.
     */
    @Volatile
    private var syncRequested = false

    init {
        val connectivityManager =
            appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Each time a default network becomes available, a sync pass is started for whatever is
        // still queued.
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                syncPending()
            }
        })
    }

    /**
     * After adding the listener, a notification is launched so the new listener gets the current
     * list without waiting for a change. Existing listeners receive that list again as well.
     */
    fun observe(listener: (List<DynamicPost>) -> Unit) {
        listeners.add(listener)
        scope.launch { notifyPosts() }
    }

    fun removeObserver(listener: (List<DynamicPost>) -> Unit) {
        listeners.remove(listener)
    }

    /**
     * Reads straight from the store on the caller's thread, without notifying anyone.
     */
    fun post(localId: String): DynamicPost? = store.find(localId)

    /**
     * Server posts are stored under the local id "server-<id>" (see toLocal), so a cached copy
     * completes at once without a request. A fetched post is tagged with the PUBLIC scope, stored
     * and broadcast. The completion gets the post or null, plus a friendly message on failure.
     */
    fun loadPost(serverId: Long, completion: (DynamicPost?, String?) -> Unit) = scope.launch {
        store.find("server-$serverId")?.let {
            main { completion(it, null) }
            return@launch
        }
        val result = runCatching {
            val dto = requireData(api.post(serverId))
            toLocal(dto, FeedScope.PUBLIC)
        }
        if (result.isSuccess) {
            store.upsert(result.getOrThrow())
            notifyPosts()
        }
        main { completion(result.getOrNull(), result.exceptionOrNull()?.let(::friendlyMessage)) }
    }

    /**
     * Listeners are grouped by the post's server id. A notification is launched right away so the
     * new listener sees the stored comments.
     */
    fun observeComments(postServerId: Long, listener: (List<DynamicComment>) -> Unit) {
        synchronized(commentListeners) {
            commentListeners.getOrPut(postServerId) { CopyOnWriteArraySet() }.add(listener)
        }
        scope.launch { notifyComments(postServerId) }
    }

    fun removeCommentObserver(postServerId: Long, listener: (List<DynamicComment>) -> Unit) {
        synchronized(commentListeners) {
            commentListeners[postServerId]?.remove(listener)
        }
    }

    /**
     * The generation is incremented before the load launches, so any load already in flight for
     * this feed discards its response when it returns.
     */
    fun refresh(feed: FeedScope, completion: (Boolean) -> Unit = {}) {
        loadGenerations[feed] = (loadGenerations[feed] ?: 0) + 1
        nextPages[feed] = 0
        hasMore[feed] = true
        load(feed, reset = true, completion = completion)
    }

    fun loadMore(feed: FeedScope, completion: (Boolean) -> Unit = {}) {
        // Uses an explicit == false check, so a feed with no entry in hasMore is treated as having
        // more pages.
        if (hasMore[feed] == false) {
            main { completion(false) }
            return
        }
        load(feed, reset = false, completion = completion)
    }

    private fun load(feed: FeedScope, reset: Boolean, completion: (Boolean) -> Unit) = scope.launch {
        // The generation is read when the coroutine starts, which is after refresh has already
        // incremented it for its own load.
        val generation = loadGenerations[feed]
        val page = if (reset) 0 else nextPages[feed] ?: 0
        val result = runCatching {
            val response = if (feed == FeedScope.PUBLIC) api.publicPosts(page) else api.followingPosts(page)
            requireData(response)
        }
        // A failed or stale response leaves the store untouched. The completion still runs with
        // result.isSuccess, so a stale but successful response reports true.
        if (result.isSuccess && generation == loadGenerations[feed]) {
            val posts = result.getOrThrow()
            // Only a reset clears the scope before storing page 0. Later pages are added by
            // upsert, and because server posts are keyed "server-<id>", a post seen on two pages
            // overwrites itself.
            if (reset) store.clearScope(feed)
            posts.forEach { store.upsert(toLocal(it, feed)) }
            // Example: a loadMore that requested page 2 and succeeded sets the next page to 3.
            nextPages[feed] = page + 1
            // A page with fewer than PAGE_SIZE posts is treated as the last page.
            hasMore[feed] = posts.size >= PAGE_SIZE
            notifyPosts()
        }
        main {
            completion(result.isSuccess)
        }
        // Every load, whether it succeeded or failed, also starts a sync pass for queued items.
        syncPending()
    }

    fun enqueue(
        content: String,
        mediaFiles: List<File>,
        contentType: Int,
        visibility: Int = 1,
        replyPermission: Int = 1,
        mentionUserIds: List<Long> = emptyList()
    ) {
        // The random UUID below becomes the local id, and syncPosts later sends it as
        // clientRequestId. Media is kept as absolute local paths until a sync pass uploads it.
        val user = UserHelper.getUserInfo()
        val localPost = DynamicPost(
            localId = UUID.randomUUID().toString(),
            serverId = null,
            ownerUserId = userId,
            authorName = user?.niceName ?: user?.name ?: "我",
            avatarUrl = user?.headImageThumb ?: user?.avatarUrl,
            content = content,
            contentType = contentType,
            mediaUrls = mediaFiles.map { it.absolutePath },
            visibility = visibility,
            replyPermission = replyPermission,
            mentionUserIds = mentionUserIds,
            status = SendStatus.PENDING,
            createdAt = System.currentTimeMillis(),
            feedScope = FeedScope.PUBLIC.mask or FeedScope.FOLLOWING.mask
        )
        // 可见性为 1 时同时进入公开与关注信息流，否则只进入关注信息流
        store.upsert(
            if (visibility == 1) localPost
            else localPost.copy(feedScope = FeedScope.FOLLOWING.mask)
        )
        // The store write happens on the caller's thread. Only the listener broadcast is moved
        // onto the IO scope.
        scope.launch { notifyPosts() }
        syncPending()
    }

    /**
     * Puts the post back to PENDING, redraws, and starts a sync pass that can pick it up.
     */
    fun retry(localId: String) {
        store.updatePostState(localId, SendStatus.PENDING)
        scope.launch { notifyPosts() }
        syncPending()
    }

    /**
     * Writes the posts into the store without notifying listeners. They appear on the next
     * broadcast.
     */
    fun cacheProfilePosts(posts: List<DynamicPost>) {
        posts.forEach(store::upsert)
    }

    /**
     * Only local state changes here, and nothing is queued for the server.
     */
    fun updateAuthorFollowing(ownerUserId: Long, following: Boolean) {
        store.updateAuthorFollowing(ownerUserId, following)
        scope.launch { notifyPosts() }
    }

    /**
     * Posts without a server id are ignored. The change is applied locally first, e.g. liked false
     * with 4 likes becomes liked true with 5. LIKE and UNLIKE share the key "like-<id>", so each
     * toggle is written under the same key as any unsent earlier toggle.
     */
    fun toggleLike(post: DynamicPost) {
        val serverId = post.serverId ?: return
        val nextLiked = !post.liked
        val nextCount = post.likeCount + if (nextLiked) 1 else -1
        store.updateEngagement(post.localId, liked = nextLiked, likeCount = nextCount)
        store.upsertAction(
            PendingDynamicAction(
                key = "like-$serverId",
                type = if (nextLiked) DynamicActionType.LIKE else DynamicActionType.UNLIKE,
                targetId = serverId,
                createdAt = System.currentTimeMillis()
            )
        )
        scope.launch { notifyPosts() }
        syncPending()
    }

    /**
     * Works the same way as toggleLike, with one shared key per post for FAVORITE and UNFAVORITE.
     * No count is changed.
     */
    fun toggleFavorite(post: DynamicPost) {
        val serverId = post.serverId ?: return
        val nextFavorited = !post.favorited
        store.updateEngagement(post.localId, favorited = nextFavorited)
        store.upsertAction(
            PendingDynamicAction(
                key = "favorite-$serverId",
                type = if (nextFavorited) DynamicActionType.FAVORITE else DynamicActionType.UNFAVORITE,
                targetId = serverId,
                createdAt = System.currentTimeMillis()
            )
        )
        scope.launch { notifyPosts() }
        syncPending()
    }

    /**
     * The key contains a random UUID, so every share is queued as a separate action. Like and
     * favorite instead reuse one key per post.
     */
    fun recordShare(post: DynamicPost) {
        val serverId = post.serverId ?: return
        store.updateEngagement(post.localId, shareCount = post.shareCount + 1)
        store.upsertAction(
            PendingDynamicAction(
                key = "share-${UUID.randomUUID()}",
                type = DynamicActionType.SHARE,
                targetId = serverId,
                createdAt = System.currentTimeMillis()
            )
        )
        scope.launch { notifyPosts() }
        syncPending()
    }

    /**
     * On success, the stored remote comments for the post are cleared and replaced, and each
     * comment's position in the response becomes its display order. Listeners are notified even on
     * failure, so they still receive the stored comments.
     */
    fun refreshComments(
        postServerId: Long,
        sort: String = "related",
        completion: (Boolean) -> Unit = {}
    ): Job = scope.launch {
        val result = runCatching {
            requireData(api.comments(postServerId, sort))
        }
        if (result.isSuccess) {
            store.clearRemoteComments(postServerId)
            result.getOrThrow().forEachIndexed { index, dto ->
                store.upsertComment(toLocal(dto, index))
            }
        }
        notifyComments(postServerId)
        main { completion(result.isSuccess) }
        syncPending()
    }

    /**
     * Comments are added without clearing existing ones. The display order continues across pages
     * as page * size + index, e.g. page 2, size 100, index 5 gives 205.
     */
    fun loadMoreComments(
        postServerId: Long,
        sort: String,
        page: Int,
        size: Int = 100,
        completion: (Boolean, Boolean) -> Unit = { _, _ -> }
    ): Job = scope.launch {
        val result = runCatching {
            requireData(api.comments(postServerId, sort = sort, page = page, size = size))
        }
        if (result.isSuccess) {
            result.getOrThrow().forEachIndexed { index, dto ->
                store.upsertComment(toLocal(dto, page * size + index))
            }
            notifyComments(postServerId)
        }
        main {
            // The second argument reports whether another page may exist. A full page of 100 gives
            // true, 37 comments give false, and a failure gives null == size, which is false.
            completion(result.isSuccess, result.getOrNull()?.size == size)
        }
    }

    /**
     * Needs a post that already has a server id, and ignores content that is blank after trimming.
     * When the parent reply is itself unsent, parentServerId is null and parentLocalId lets
     * syncComments resolve it later. The root is the parent's root, or the parent itself when it
     * has none.
     */
    fun addComment(post: DynamicPost, content: String, parent: DynamicComment? = null) {
        val postServerId = post.serverId ?: return
        val trimmed = content.trim()
        if (trimmed.isEmpty()) return
        val user = UserHelper.getUserInfo()
        val comment = DynamicComment(
            localId = UUID.randomUUID().toString(),
            serverId = null,
            postServerId = postServerId,
            ownerUserId = userId,
            authorName = user?.niceName ?: user?.name ?: "我",
            avatarUrl = user?.headImageThumb ?: user?.avatarUrl,
            content = trimmed,
            parentServerId = parent?.serverId,
            parentLocalId = parent?.localId,
            rootServerId = parent?.rootServerId ?: parent?.serverId,
            repliedUserId = parent?.ownerUserId,
            repliedUserName = parent?.authorName,
            canDelete = true,
            status = SendStatus.PENDING,
            createdAt = System.currentTimeMillis()
        )
        store.upsertComment(comment)
        // The comment count is raised locally before the server accepts the comment.
        store.updateEngagement(post.localId, commentCount = post.commentCount + 1)
        scope.launch {
            notifyPosts()
            notifyComments(postServerId)
        }
        syncPending()
    }

    /**
     * Puts the comment back to PENDING and starts a sync pass.
     */
    fun retryComment(comment: DynamicComment) {
        store.updateCommentState(comment.localId, SendStatus.PENDING)
        scope.launch { notifyComments(comment.postServerId) }
        syncPending()
    }

    /**
     * Only comments with a server id on posts with a server id can be hidden. Otherwise the
     * completion reports false at once.
     */
    fun hideComment(
        post: DynamicPost,
        comment: DynamicComment,
        completion: (Boolean) -> Unit = {}
    ) {
        val postId = post.serverId
        val commentId = comment.serverId
        if (postId == null || commentId == null) {
            main { completion(false) }
            return
        }
        scope.launch {
            val result = runCatching { requireSuccess(api.hideComment(postId, commentId)) }
            if (result.isSuccess) {
                store.deleteComment(comment.localId)
                // The hidden comment's replies are subtracted too. Example: commentCount 10 and a
                // comment with 3 replies leaves 10 − (1 + 3) = 6.
                val removedCount = 1 + comment.replyCount
                store.updateEngagement(
                    post.localId,
                    commentCount = post.commentCount - removedCount
                )
                notifyPosts()
                notifyComments(postId)
            }
            main { completion(result.isSuccess) }
        }
    }

    /**
     * Type 1 removes only this post from the public scope. Any other type removes every stored
     * post by the author from that scope. Both types share the key "feedback-<id>", and nothing
     * changes in the following scope.
     */
    fun submitFeedback(post: DynamicPost, type: Int) {
        val serverId = post.serverId ?: return
        if (type == 1) {
            store.removePostFromScope(post.localId, FeedScope.PUBLIC)
        } else {
            store.removeAuthorFromScope(post.ownerUserId, FeedScope.PUBLIC)
        }
        store.upsertAction(
            PendingDynamicAction(
                "feedback-$serverId",
                if (type == 1) {
                    DynamicActionType.NOT_INTERESTED
                } else {
                    DynamicActionType.REDUCE_AUTHOR
                },
                serverId,
                createdAt = System.currentTimeMillis()
            )
        )
        scope.launch { notifyPosts() }
        syncPending()
    }

    /**
     * Missing server ids and blank reasons are reported through the completion and nothing is
     * queued. Otherwise the report is queued first and then sent at once. If sending fails, it
     * stays queued for later passes and the completion returns false with a message saying it will
     * be submitted later.
     */
    fun report(
        post: DynamicPost,
        reason: String,
        completion: (Boolean, String?) -> Unit = { _, _ -> }
    ) {
        val serverId = post.serverId ?: run {
            main { completion(false, "时光尚未发布") }
            return
        }
        val normalizedReason = reason.trim()
        if (normalizedReason.isEmpty()) {
            main { completion(false, "请选择举报原因") }
            return
        }
        store.upsertAction(
            PendingDynamicAction(
                key = "report-$serverId",
                type = DynamicActionType.REPORT,
                targetId = serverId,
                payload = normalizedReason,
                createdAt = System.currentTimeMillis()
            )
        )
        scope.launch {
            // The action is read back from the store by its key. If no entry is found, syncAction
            // returns false.
            val action = store.pendingActions().firstOrNull { it.key == "report-$serverId" }
            val synced = syncAction(action)
            main {
                completion(
                    synced,
                    if (synced) null else "已保存，联网后自动提交"
                )
            }
        }
    }

    /**
     * Here the userId parameter, which is the target user, shadows the repository's own userId.
     * Only an action is queued; no post state changes and no listeners are notified.
     */
    fun queueFollowing(userId: Long, following: Boolean) {
        store.upsertAction(
            PendingDynamicAction(
                key = "follow-$userId",
                type = if (following) DynamicActionType.FOLLOW else DynamicActionType.UNFOLLOW,
                targetId = userId,
                createdAt = System.currentTimeMillis()
            )
        )
        syncPending()
    }

    /**
     * Same pattern as queueFollowing, using the "special-<id>" key for both enable and disable.
     */
    fun queueSpecialFollowing(userId: Long, enabled: Boolean) {
        store.upsertAction(
            PendingDynamicAction(
                key = "special-$userId",
                type = if (enabled) DynamicActionType.SPECIAL_FOLLOW else DynamicActionType.UNSPECIAL_FOLLOW,
                targetId = userId,
                createdAt = System.currentTimeMillis()
            )
        )
        syncPending()
    }

    /**
     * An unsent post is deleted entirely on the device. Its non-http media files are removed, and
     * it reports success without a request. A sent post is removed locally only after the server
     * delete succeeds.
     */
    fun deletePost(post: DynamicPost, completion: (Boolean, String?) -> Unit) {
        val serverId = post.serverId
        if (serverId == null) {
            post.mediaUrls.filterNot { it.startsWith("http") }.forEach { File(it).delete() }
            store.deletePost(post.localId)
            scope.launch { notifyPosts() }
            main { completion(true, null) }
            return
        }
        scope.launch {
            val result = runCatching { requireSuccess(api.deletePost(serverId)) }
            if (result.isSuccess) {
                store.deletePost(post.localId)
                notifyPosts()
            }
            main { completion(result.isSuccess, result.exceptionOrNull()?.let(::friendlyMessage)) }
        }
    }

    /**
     * Unlike hideComment, exactly 1 is subtracted from the count here, whether or not the comment
     * has replies.
     */
    fun deleteComment(
        post: DynamicPost,
        comment: DynamicComment,
        completion: (Boolean) -> Unit = {}
    ) {
        val serverId = comment.serverId
        if (serverId == null) {
            store.deleteComment(comment.localId)
            store.updateEngagement(post.localId, commentCount = post.commentCount - 1)
            scope.launch {
                notifyPosts()
                notifyComments(comment.postServerId)
            }
            main { completion(true) }
            return
        }
        scope.launch {
            val result = runCatching { requireSuccess(api.deleteComment(serverId)) }
            if (result.isSuccess) {
                store.deleteComment(comment.localId)
                store.updateEngagement(post.localId, commentCount = post.commentCount - 1)
                notifyPosts()
                notifyComments(comment.postServerId)
            }
            main { completion(result.isSuccess) }
        }
    }

    fun syncPending() {
        // The check and the set happen under one lock, so two callers cannot both start a pass. A
        // caller that finds a pass running only sets the request flag.
        synchronized(this) {
            if (syncing) {
                syncRequested = true
                return
            }
            syncing = true
        }
        // Posts, then comments, then actions run one after another. Within syncComments, a reply
        // later in the pending list can find a server id stored for its parent earlier in the same
        // loop.
        scope.launch {
            try {
                syncPosts()
                syncComments()
                syncActions()
            } finally {
                synchronized(this@DynamicRepository) {
                    syncing = false
                    if (syncRequested) {
                        syncRequested = false
                        // This call is made while the monitor is still held. synchronized is
                        // reentrant, so it takes the lock again, sets syncing and launches the
                        // next pass.
                        syncPending()
                    }
                }
            }
        }
    }

    /**
     * Each pending post is marked PENDING and broadcast before its upload starts. A failure marks
     * only that post FAILED and the loop continues with the next one.
     */
    private suspend fun syncPosts() {
        for (post in store.pendingPosts()) {
            store.updatePostState(post.localId, SendStatus.PENDING)
            notifyPosts()
            val result = runCatching {
                // Paths starting with http are refused, so such a post fails with this message
                // instead of being uploaded.
                post.mediaUrls.forEach {
                    require(!it.startsWith("http")) { "旧版待发布媒体无法继续使用，请重新选择文件" }
                }
                // Media is uploaded in list order, so the uploaded URLs and cloud file ids line up
                // with the local paths.
                val uploadedMedia = post.mediaUrls.map { upload(File(it), post.contentType) }
                val uploadedMediaUrls = uploadedMedia.map { it.url }
                // For content type 3, a cover frame is taken from each video file and uploaded as
                // type 2, which upload sends as image/jpeg. The temporary cover file is deleted
                // even when its upload throws.
                val videoCovers = buildList {
                    if (post.contentType == 3) {
                        post.mediaUrls.forEach { path ->
                            val cover = createVideoCover(File(path))
                            val media = try {
                                upload(cover, 2)
                            } finally {
                                cover.delete()
                            }
                            add(media)
                        }
                    }
                }
                val videoCoverUrls = videoCovers.map { it.url }
                // The local id is sent as clientRequestId, so it stays the same on every retry of
                // this post. The content type falls back to 1 when no media was uploaded.
                val request = DynamicCreateRequest(
                    clientRequestId = post.localId,
                    content = post.content,
                    contentType = if (uploadedMediaUrls.isEmpty()) {
                        1
                    } else {
                        post.contentType
                    },
                    visibility = post.visibility,
                    replyPermission = post.replyPermission,
                    mentionUserIds = post.mentionUserIds,
                    mediaUrls = uploadedMediaUrls,
                    cloudFileIds = uploadedMedia.map { it.cloudFileId },
                    mediaCoverUrls = videoCoverUrls,
                    mediaCoverCloudFileIds = videoCovers.map { it.cloudFileId }
                )
                Triple(requireData(api.create(request)), uploadedMediaUrls, videoCoverUrls)
            }
            if (result.isSuccess) {
                val (createdId, uploadedUrls, coverUrls) = result.getOrThrow()
                // Local source files are deleted only after the server has accepted the post, so a
                // failed attempt keeps them for a retry.
                post.mediaUrls.filterNot { it.startsWith("http") }.forEach { File(it).delete() }
                store.updatePostState(
                    post.localId,
                    SendStatus.SENT,
                    createdId.toLong(),
                    uploadedUrls,
                    coverUrls
                )
                notifyPosts()
            } else {
                // The post is marked FAILED and the friendly message is stored.
                store.updatePostState(
                    post.localId,
                    SendStatus.FAILED,
                    errorMessage = result.exceptionOrNull()?.let(::friendlyMessage)
                )
                notifyPosts()
            }
        }
    }

    /**
     * Each pending comment is marked PENDING, broadcast and sent in turn. A failure marks only
     * that comment FAILED.
     */
    private suspend fun syncComments() {
        for (comment in store.pendingComments()) {
            store.updateCommentState(comment.localId, SendStatus.PENDING)
            notifyComments(comment.postServerId)
            val result = runCatching {
                // The parent's server id is taken from the comment if it is set there, otherwise
                // looked up by parentLocalId.
                val parentServerId = comment.parentServerId
                    ?: store.commentServerId(comment.parentLocalId)
                // A reply whose parent has no server id yet is marked FAILED with a waiting
                // message instead of being posted as a top-level comment.
                if (comment.parentLocalId != null && parentServerId == null) {
                    error("正在等待上一条回复发送完成")
                }
                requireData(
                    api.createComment(
                        comment.postServerId,
                        DynamicCommentRequest(
                            content = comment.content,
                            parentId = parentServerId
                        )
                    )
                )
            }
            if (result.isSuccess) {
                val serverComment = result.getOrThrow()
                // The server's comment id is stored so later replies can resolve this comment as
                // their parent.
                store.updateCommentState(comment.localId, SendStatus.SENT, serverComment.id)
                notifyComments(comment.postServerId)
            } else {
                store.updateCommentState(
                    comment.localId,
                    SendStatus.FAILED,
                    errorMessage = result.exceptionOrNull()?.let(::friendlyMessage)
                )
                notifyComments(comment.postServerId)
            }
        }
    }

    /**
     * Each queued action is tried once per pass. Failed actions stay queued for the next pass, and
     * the results are ignored here.
     */
    private suspend fun syncActions() {
        for (action in store.pendingActions()) {
            syncAction(action)
        }
    }

    /**
     * Each action type is mapped to its endpoint. NOT_INTERESTED sends feedback code 1,
     * REDUCE_AUTHOR sends 2, and a report sends its payload or an empty string. An unsupported
     * type throws inside runCatching and yields false. The action is deleted only after success.
     */
    private suspend fun syncAction(action: PendingDynamicAction?): Boolean {
        if (action == null) return false
        val result = runCatching {
            requireSuccess(
                when (action.type) {
                    DynamicActionType.LIKE -> api.like(action.targetId)
                    DynamicActionType.UNLIKE -> api.unlike(action.targetId)
                    DynamicActionType.SHARE -> api.share(action.targetId)
                    DynamicActionType.FOLLOW -> api.follow(action.targetId)
                    DynamicActionType.UNFOLLOW -> api.unfollow(action.targetId)
                    DynamicActionType.SPECIAL_FOLLOW -> api.setSpecial(action.targetId, true)
                    DynamicActionType.UNSPECIAL_FOLLOW -> api.setSpecial(action.targetId, false)
                    DynamicActionType.NOT_INTERESTED -> api.feedback(
                        action.targetId,
                        DynamicFeedbackRequest(1)
                    )
                    DynamicActionType.REDUCE_AUTHOR -> api.feedback(
                        action.targetId,
                        DynamicFeedbackRequest(2)
                    )
                    DynamicActionType.REPORT -> api.report(
                        action.targetId,
                        DynamicReportRequest(action.payload.orEmpty())
                    )
                    DynamicActionType.FAVORITE -> api.favorite(action.targetId)
                    DynamicActionType.UNFAVORITE -> api.unfavorite(action.targetId)
                    else -> error("不支持的同步动作")
                }
            )
        }
        if (result.isSuccess) {
            store.deleteAction(action.key)
        }
        return result.isSuccess
    }

    /**
     * A preflight sends the file's name, size and SHA-256 hash. When instantUpload is set, the
     * returned cloudFileId is used without sending any bytes. Otherwise the file is sent as a
     * multipart part named "file", as video/mp4 for type 3 and image/jpeg for everything else.
     * Finally, a download ticket supplies the URL. Any missing field throws, which fails the
     * caller's runCatching.
     */
    private suspend fun upload(
        file: File,
        contentType: Int
    ): DynamicCloudMedia {
        require(file.exists()) { "本地媒体不存在" }
        val video = contentType == 3
        val preflight = requireData(
            api.preflightUpload(
                DynamicStoragePreflightRequest(
                    fileName = file.name,
                    fileSize = file.length(),
                    sha256 = sha256(file)
                )
            )
        )
        val cloudFileId = if (preflight.instantUpload) {
            requireNotNull(preflight.cloudFileId) { "云盘秒传未返回文件ID" }
        } else {
            val uploadId = requireNotNull(preflight.uploadId) { "云盘预检未返回上传凭证" }
            val body = file.asRequestBody(
                (if (video) "video/mp4" else "image/jpeg").toMediaTypeOrNull()
            )
            val part = MultipartBody.Part.createFormData("file", file.name, body)
            requireData(api.uploadCloudFile(uploadId, part)).cloudFileId
        }
        val ticket = requireData(api.downloadTicket(cloudFileId))
        return DynamicCloudMedia(url = ticket.url, cloudFileId = cloudFileId)
    }

    /**
     * The frame is taken at 100,000 µs (0.1 s), using the nearest sync frame. If the longer side
     * is over 1280 px, the frame is scaled down to 1280, e.g. 1920×1080 × (1280/1920) gives
     * 1280×720. It is saved as JPEG at quality 86 into the cache directory.
     */
    private fun createVideoCover(video: File): File {
        val cover = File(
            AppDataIsolation.cacheDirectory(appContext),
            "time-cover-${UUID.randomUUID()}.jpg"
        )
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(video.absolutePath)
            val source = retriever.getFrameAtTime(
                100_000L,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC
            ) ?: error("视频首帧生成失败")
            val scaled = if (max(source.width, source.height) > 1280) {
                val scale = 1280f / max(source.width, source.height)
                Bitmap.createScaledBitmap(
                    source,
                    max(1, (source.width * scale).toInt()),
                    max(1, (source.height * scale).toInt()),
                    true
                )
            } else {
                source
            }
            cover.outputStream().buffered().use { output ->
                check(scaled.compress(Bitmap.CompressFormat.JPEG, 86, output)) {
                    "视频首帧保存失败"
                }
            }
            // createScaledBitmap can return its source bitmap, so the identity check keeps one
            // bitmap from being recycled twice.
            if (scaled !== source) {
                scaled.recycle()
            }
            source.recycle()
            return cover
        } finally {
            // The retriever is released in finally, so it is freed even when frame capture or
            // saving throws.
            retriever.release()
        }
    }

    /**
     * The file is streamed in DEFAULT_BUFFER_SIZE chunks until read returns −1. Each digest byte
     * becomes two lowercase hex digits, giving 64 characters.
     */
    private fun sha256(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().buffered().use { input ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (true) {
                val read = input.read(buffer)
                if (read <= 0) break
                digest.update(buffer, 0, read)
            }
        }
        return digest.digest().joinToString(separator = "") {
            "%02x".format(it)
        }
    }

    /**
     * The list is read on the calling thread, usually an IO coroutine, and only delivery moves to
     * the main thread.
     */
    private fun notifyPosts() {
        val current = store.list()
        main { listeners.forEach { it(current) } }
    }

    private fun notifyComments(postServerId: Long) {
        val current = store.comments(postServerId)
        // The listeners are copied under the lock, so delivery on the main thread runs without
        // holding it.
        val currentListeners = synchronized(commentListeners) {
            commentListeners[postServerId]?.toList().orEmpty()
        }
        main { currentListeners.forEach { it(current) } }
    }

    /**
     * The local id "server-<id>" is the key that loadPost checks and that later pages overwrite.
     * Missing fields fall back to defaults, and missing booleans become false except replyAllowed,
     * which becomes true. The scope mask holds only the feed being loaded.
     */
    private fun toLocal(dto: DynamicPostDTO, feed: FeedScope) = DynamicPost(
        localId = "server-${dto.id}",
        serverId = dto.id,
        ownerUserId = dto.userId,
        authorName = dto.user?.nickName ?: dto.user?.userName ?: "长勺用户",
        avatarUrl = dto.user?.headImageThumb ?: dto.user?.headImage,
        content = dto.content.orEmpty(),
        contentType = dto.contentType ?: 1,
        mediaUrls = dto.mediaUrls.orEmpty(),
        mediaCoverUrls = dto.mediaCoverUrls.orEmpty(),
        visibility = dto.visibility ?: 1,
        replyPermission = dto.replyPermission ?: 1,
        mentionedViewer = dto.mentionedViewer == true,
        replyAllowed = dto.replyAllowed != false,
        replyDisabledReason = dto.replyDisabledReason,
        status = SendStatus.SENT,
        createdAt = parseTime(dto.createdTime),
        updatedAt = parseTime(dto.updatedTime),
        likeCount = dto.likeCount ?: 0,
        commentCount = dto.commentCount ?: 0,
        shareCount = dto.shareCount ?: 0,
        liked = dto.liked == true,
        favorited = dto.favorited == true,
        isTop = dto.isTop == true,
        followingAuthor = dto.followingAuthor == true,
        followedByAuthor = dto.followedByAuthor == true,
        friend = dto.friend == true,
        recommendationReason = dto.recommendationReason,
        feedScope = feed.mask
    )

    /**
     * The sortOrder passed in becomes displayOrder. refreshComments passes the position in the
     * response, and loadMoreComments continues the numbering across pages.
     */
    private fun toLocal(dto: DynamicCommentDTO, sortOrder: Int) = DynamicComment(
        localId = "server-${dto.id}",
        serverId = dto.id,
        postServerId = dto.postId,
        ownerUserId = dto.userId,
        authorName = dto.user?.nickName ?: dto.user?.userName ?: "长勺用户",
        avatarUrl = dto.user?.headImageThumb ?: dto.user?.headImage,
        content = dto.content.orEmpty(),
        parentServerId = dto.parentId,
        rootServerId = dto.rootId,
        repliedUserId = dto.repliedUser?.id,
        repliedUserName = dto.repliedUser?.nickName ?: dto.repliedUser?.userName,
        likeCount = dto.likeCount ?: 0,
        replyCount = dto.replyCount ?: 0,
        canDelete = dto.canDelete == true,
        canHide = dto.canHide == true,
        displayOrder = sortOrder,
        status = SendStatus.SENT,
        createdAt = parseTime(dto.createdTime)
    )

    /**
     * The response code is checked first, then null data is rejected with the server message or a
     * default.
     */
    private fun <T> requireData(response: ApiResponse<T>): T {
        requireSuccess(response)
        return requireNotNull(response.data) { response.msg ?: "数据为空" }
    }

    /**
     * A null code counts as success. Only a non-null, non-zero code throws, carrying the server
     * message.
     */
    private fun requireSuccess(response: ApiResponse<*>) {
        if (response.code != null && response.code != 0) {
            throw IllegalArgumentException(response.msg ?: "请求失败")
        }
    }

    /**
     * Network failures are recognised by text in the exception message. A blank message gets a
     * generic retry text, and any other message is cut to 80 characters.
     */
    private fun friendlyMessage(throwable: Throwable): String {
        val message = throwable.message.orEmpty()
        return when {
            message.contains("Unable to resolve host", ignoreCase = true) ||
                message.contains("Failed to connect", ignoreCase = true) ||
                message.contains("timeout", ignoreCase = true) -> "网络不可用，联网后自动重试"
            message.isBlank() -> "发送失败，联网后自动重试"
            else -> message.take(80)
        }
    }

    /**
     * Always posts to the main looper, even from the main thread. Completions therefore run after
     * the current call returns, as with loadMore's early exit.
     */
    private fun main(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post { block() }
    }

    private fun parseTime(raw: String?): Long = DynamicTimeParser.parse(raw)

    companion object {
        private const val PAGE_SIZE = 20
        private val instances = LinkedHashMap<Long, DynamicRepository>()

        @Synchronized
        fun forCurrentUser(context: Context): DynamicRepository {
            val currentUserId = UserHelper.getUserId() ?: 0L
            return instances.getOrPut(currentUserId) {
                DynamicRepository(context, currentUserId)
            }
        }
    }
}
