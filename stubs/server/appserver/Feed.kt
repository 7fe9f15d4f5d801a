// Stands in for the app's servers: the feed ("时光") on the IM host: posts, likes, comments, follows and cloud uploads.
package appserver

import com.google.gson.JsonParser
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.security.MessageDigest
import java.time.Instant
import java.util.UUID

class Post(val id: Long, val userId: Long, val content: String, val contentType: Int, val visibility: Int, val replyPermission: Int,
           val mediaUrls: List<String>, val coverUrls: List<String>, val mentions: List<Long>, val clientRequestId: String?) {
    val createdAt = System.currentTimeMillis()
    val likes = mutableSetOf<Long>()
    val favorites = mutableSetOf<Long>()
    var shares = 0
}

class Comment(val id: Long, val postId: Long, val userId: Long, val parentId: Long?, val rootId: Long?, val content: String) {
    val createdAt = System.currentTimeMillis()
    var hidden = false
}

class Follow(val from: Long, val to: Long, var special: Boolean = false)

class CloudFile(val id: Long, val name: String, val sha256: String, val bytes: ByteArray)

/** Feed pages are 0-based (`page`, `size`); visibility 1 public, 2 friends, 3 only me; replyPermission 1 all, 2 followed, 3 mentioned, 4 none. */
class Feed(private val server: AppServer) {
    val posts = mutableListOf<Post>()
    val comments = mutableListOf<Comment>()
    val follows = mutableListOf<Follow>()
    val files = mutableListOf<CloudFile>()
    /** Reports (post id, user id, reason) and "not interested" marks (viewer to post or author ids). */
    val reports = mutableListOf<Triple<Long, Long, String>>()
    private val hiddenPosts = mutableMapOf<Long, MutableSet<Long>>()
    private val hiddenAuthors = mutableMapOf<Long, MutableSet<Long>>()
    private val uploads = mutableMapOf<String, Triple<Long, String, String>>()
    private var nextId = 1L

    init {
        val im = Host.IM
        server.route(im, "POST", "post") { c -> create(c, c.user(phone = false)) }
        server.route(im, "GET", "post/public", typed = true) { c ->
            val v = viewer(c)
            page(c, newest(posts).filter { p -> p.visibility == 1 && v?.let { p.id in hiddenPosts[it].orEmpty() || p.userId in hiddenAuthors[it].orEmpty() } != true })
                .map { dto(it, v) }
        }
        server.route(im, "GET", "post/timeline", typed = true) { c ->
            val me = c.user(phone = false).id
            page(c, newest(posts).filter { (it.userId == me || follows(me, it.userId)) && visible(it, me) }).map { dto(it, me) }
        }
        server.route(im, "GET", "post/{postId}") { c -> dto(visiblePost(c, viewer(c)), viewer(c)) }
        server.route(im, "DELETE", "post/{postId}") { c ->
            val p = post(c)
            if (p.userId != c.user(phone = false).id) fail("只能删除自己的时光")
            posts -= p
            comments.removeAll { it.postId == p.id }
            null
        }
        for (method in listOf("POST", "DELETE")) {
            server.route(im, method, "post/like/{postId}") { c -> toggle(visiblePost(c, c.user(phone = false).id).likes, c, method) }
            server.route(im, method, "post/favorite/{postId}") { c -> toggle(visiblePost(c, c.user(phone = false).id).favorites, c, method) }
            server.route(im, method, "follow/{userId}") { c ->
                val me = c.user(phone = false).id
                val to = user(c.long("userId")).id
                if (to == me) fail("不能关注自己")
                if (method == "POST") { if (!follows(me, to)) follows += Follow(me, to) } else follows.removeAll { it.from == me && it.to == to }
                null
            }
        }
        server.route(im, "PUT", "follow/{userId}/special") { c ->
            val me = c.user(phone = false).id
            val f = follows.firstOrNull { it.from == me && it.to == c.long("userId") } ?: fail("请先关注对方")
            f.special = c.str("enabled") == "true"
            null
        }
        server.route(im, "GET", "follow/{userId}/following", typed = true) { c ->
            relations(c, follows.filter { it.from == user(c.long("userId")).id }.map { it.to })
        }
        server.route(im, "GET", "follow/{userId}/followers", typed = true) { c ->
            relations(c, follows.filter { it.to == user(c.long("userId")).id }.map { it.from })
        }
        server.route(im, "GET", "user/{userId}/social-profile") { c ->
            val me = viewer(c)
            val u = user(c.long("userId"))
            mapOf("user" to userDto(u), "inviterCode" to u.inviterCode, "followingCount" to follows.count { it.from == u.id },
                "followerCount" to follows.count { it.to == u.id }, "postCount" to posts.count { it.userId == u.id && visible(it, me) },
                "followedByMe" to (me != null && follows(me, u.id)), "followsMe" to (me != null && follows(u.id, me)),
                "friend" to (me != null && friends(me, u.id)), "self" to (me == u.id),
                "specialFollowing" to (follows.firstOrNull { it.from == me && it.to == u.id }?.special == true))
        }
        server.route(im, "GET", "post/user/{userId}", typed = true) { c ->
            val me = viewer(c)
            val media = c.str("mediaOnly") == "true"
            page(c, newest(posts).filter { it.userId == c.long("userId") && visible(it, me) && (!media || it.mediaUrls.isNotEmpty()) }).map { dto(it, me) }
        }
        server.route(im, "GET", "post/user/{userId}/replies", typed = true) { c ->
            val me = viewer(c)
            page(c, comments.filter { it.userId == c.long("userId") && !it.hidden }.mapNotNull { cm ->
                posts.firstOrNull { it.id == cm.postId && visible(it, me) }?.let { p ->
                    mapOf("id" to cm.id, "postId" to p.id, "content" to cm.content, "createdTime" to time(cm.createdAt),
                        "postContent" to p.content, "postOwner" to userDto(user(p.userId)))
                }
            }.asReversed())
        }
        server.route(im, "POST", "post/{postId}/share") { c -> visiblePost(c, c.user(phone = false).id).shares++; null }
        server.route(im, "POST", "post/{postId}/feedback") { c ->
            val me = c.user(phone = false).id
            val p = post(c)
            if (c.str("type") == "1") hiddenPosts.getOrPut(me) { mutableSetOf() } += p.id else hiddenAuthors.getOrPut(me) { mutableSetOf() } += p.userId
            null
        }
        server.route(im, "POST", "post/{postId}/report") { c ->
            reports += Triple(post(c).id, c.user(phone = false).id, c.str("reason")?.ifBlank { null } ?: fail("请选择举报原因"))
            null
        }
        // The report page DynamicComplaint opens (type 3: a post); it sends the chosen reason to post/{id}/report.
        server.route(Host.WEB, "GET", "complaint") { c ->
            html("举报", "<h3>举报这条时光</h3>" + listOf("垃圾广告", "色情低俗", "违法违规", "侵犯权益").joinToString("") {
                "<button onclick=\"send('$it')\">$it</button>" } + "<p id=\"state\"></p>" + tokenScript("function send(reason) { withToken(function (t) { " +
                "fetch('/im/post/${c.long("id") ?: fail("id?")}/report', { method: 'POST', headers: { 'Content-Type': 'application/json', 'X-Token': t, 'accesstoken': t }, " +
                "body: JSON.stringify({ reason: reason }) }).then(function (r) { return r.json(); }).then(function (res) { " +
                "document.getElementById('state').textContent = res.code === 0 ? '已提交，我们会尽快处理' : res.msg; }); }); }"))
        }
        server.route(im, "GET", "post/{postId}/comments", typed = true) { c ->
            val me = viewer(c)
            val p = visiblePost(c, me)
            page(c, comments.filter { it.postId == p.id && !it.hidden }.let { if (c.str("sort") == "latest") it.asReversed() else it }, 100).map { commentDto(it, p, me) }
        }
        server.route(im, "POST", "post/{postId}/comments") { c ->
            val me = c.user(phone = false).id
            val p = visiblePost(c, me)
            replyDenied(p, me)?.let { fail(it) }
            val content = c.str("content")?.trim()?.ifEmpty { null } ?: fail("评论不能为空")
            val parent = c.long("parentId")?.let { id -> comments.firstOrNull { it.id == id && it.postId == p.id } ?: fail("评论不存在") }
            val comment = Comment(nextId++, p.id, me, parent?.id, parent?.let { it.rootId ?: it.id }, content)
            comments += comment
            commentDto(comment, p, me)
        }
        server.route(im, "DELETE", "post/comments/{commentId}") { c ->
            val me = c.user(phone = false).id
            val cm = comments.firstOrNull { it.id == c.long("commentId") } ?: fail("评论不存在")
            if (cm.userId != me && posts.firstOrNull { it.id == cm.postId }?.userId != me) fail("无权删除该评论")
            comments.removeAll { it == cm || it.rootId == cm.id }
            null
        }
        server.route(im, "POST", "post/{postId}/comments/{commentId}/hide") { c ->
            val p = post(c)
            if (p.userId != c.user(phone = false).id) fail("只有作者可以隐藏评论")
            comments.filter { it.postId == p.id && (it.id == c.long("commentId") || it.rootId == c.long("commentId")) }.forEach { it.hidden = true }
            null
        }
        server.route(im, "POST", "storage/uploads/preflight") { c ->
            val me = c.user(phone = false).id
            val sha = c.str("sha256") ?: fail("缺少文件摘要")
            val existing = files.firstOrNull { it.sha256 == sha }
            if (existing != null) mapOf("uploadId" to null, "instantUpload" to true, "cloudFileId" to existing.id)
            else UUID.randomUUID().toString().also { uploads[it] = Triple(me, sha, c.str("fileName") ?: "file") }
                .let { mapOf("uploadId" to it, "instantUpload" to false, "cloudFileId" to null) }
        }
        server.route(im, "POST", "storage/uploads") { c ->
            val (owner, sha, name) = uploads[c.str("uploadId")] ?: fail("上传凭证无效")
            if (owner != c.user(phone = false).id) fail("上传凭证无效")
            val bytes = multipartFile(c) ?: fail("缺少文件")
            if (hex(MessageDigest.getInstance("SHA-256").digest(bytes)) != sha) fail("文件校验失败")
            uploads.remove(c.str("uploadId"))
            CloudFile(nextId++, name, sha, bytes).also { files += it }.let { mapOf("cloudFileId" to it.id) }
        }
        server.route(im, "GET", "storage/files/{fileId}/download-ticket") { c ->
            val f = file(c)
            mapOf("url" to fileUrl(f.id), "fileName" to f.name)
        }
        server.route(im, "GET", "storage/files/{fileId}/content") { c -> MockResponse().setBody(Buffer().write(file(c).bytes)) }
    }

    /** Where a cloud file downloads (its download ticket's URL). */
    fun fileUrl(id: Long) = "${server.rootUrl}/im/storage/files/$id/content"

    fun follows(from: Long, to: Long) = follows.any { it.from == from && it.to == to }

    private fun friends(a: Long, b: Long) = server.im.friends.any { it.userId == a && it.friendId == b }

    private fun viewer(c: Call): Long? = c.token?.let { server.accounts.byToken(it) }?.id

    private fun user(id: Long?): User = server.accounts.users.firstOrNull { it.id == id } ?: fail("用户不存在")

    private fun post(c: Call): Post = posts.firstOrNull { it.id == c.long("postId") } ?: fail("时光不存在或已删除")

    private fun visiblePost(c: Call, viewer: Long?): Post = post(c).takeIf { visible(it, viewer) } ?: fail("时光不存在或已删除")

    private fun visible(p: Post, viewer: Long?) =
        p.userId == viewer || p.visibility == 1 || (p.visibility == 2 && viewer != null && friends(viewer, p.userId))

    private fun file(c: Call) = files.firstOrNull { it.id == c.long("fileId") } ?: fail("文件不存在")

    private fun create(c: Call, me: User): Long {
        val request = c.str("clientRequestId")
        posts.firstOrNull { it.userId == me.id && request != null && it.clientRequestId == request }?.let { return it.id }
        val content = c.str("content")?.trim().orEmpty()
        val media = list(c, "mediaUrls")
        if (content.isEmpty() && media.isEmpty()) fail("请输入内容或添加图片、视频")
        if (content.length > 2000) fail("内容不能超过2000字")
        val post = Post(nextId++, me.id, content, c.str("contentType")?.toIntOrNull() ?: 1, c.str("visibility")?.toIntOrNull() ?: 1,
            c.str("replyPermission")?.toIntOrNull() ?: 1, media, list(c, "mediaCoverUrls"), list(c, "mentionUserIds").mapNotNull { it.toLongOrNull() }, request)
        posts += post
        return post.id
    }

    private fun toggle(set: MutableSet<Long>, c: Call, method: String): Any? {
        val me = c.user(phone = false).id
        if (method == "POST") set += me else set -= me
        return null
    }

    private fun replyDenied(p: Post, viewer: Long?): String? = when {
        viewer == null -> "请先登录"
        p.userId == viewer || p.replyPermission == 1 -> null
        p.replyPermission == 2 && follows(p.userId, viewer) -> null
        p.replyPermission == 3 && viewer in p.mentions -> null
        p.replyPermission == 4 -> "作者已关闭回复"
        else -> "作者设置了回复权限"
    }

    private fun <T> page(c: Call, all: List<T>, defaultSize: Int = 20): List<T> {
        val size = c.str("size")?.toIntOrNull()?.coerceIn(1, 200) ?: defaultSize
        val page = c.str("page")?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        return all.drop(page * size).take(size)
    }

    private fun relations(c: Call, ids: List<Long>): List<Map<String, Any?>> {
        val me = viewer(c)
        val keyword = c.str("keyword")?.trim()?.lowercase().orEmpty()
        return page(c, ids.map(::user).filter { keyword.isEmpty() || it.nickName.lowercase().contains(keyword) }).map { u ->
            mapOf("user" to userDto(u), "followedByMe" to (me != null && follows(me, u.id)), "followsMe" to (me != null && follows(u.id, me)),
                "friend" to (me != null && friends(me, u.id)), "specialFollowing" to (follows.firstOrNull { it.from == me && it.to == u.id }?.special == true))
        }
    }

    private fun userDto(u: User) = mapOf("id" to u.id, "nickName" to u.nickName, "userName" to u.inviterCode.toString(), "headImage" to u.avatar,
        "headImageThumb" to u.avatar, "sex" to u.sex, "signature" to u.signature, "isBanned" to u.banned)

    private fun dto(p: Post, viewer: Long?): Map<String, Any?> = mapOf(
        "id" to p.id, "userId" to p.userId, "user" to userDto(user(p.userId)), "content" to p.content, "contentType" to p.contentType,
        "visibility" to p.visibility, "replyPermission" to p.replyPermission, "likeCount" to p.likes.size,
        "commentCount" to comments.count { it.postId == p.id && !it.hidden }, "shareCount" to p.shares, "liked" to (viewer in p.likes),
        "favorited" to (viewer in p.favorites), "isTop" to false, "followingAuthor" to (viewer != null && follows(viewer, p.userId)),
        "followedByAuthor" to (viewer != null && follows(p.userId, viewer)), "friend" to (viewer != null && friends(viewer, p.userId)),
        "mentionedViewer" to (viewer in p.mentions), "replyAllowed" to (replyDenied(p, viewer) == null), "replyDisabledReason" to replyDenied(p, viewer),
        "createdTime" to time(p.createdAt), "updatedTime" to time(p.createdAt), "mediaUrls" to p.mediaUrls, "mediaCoverUrls" to p.coverUrls,
    )

    private fun commentDto(cm: Comment, p: Post, viewer: Long?) = mapOf(
        "id" to cm.id, "postId" to cm.postId, "userId" to cm.userId, "user" to userDto(user(cm.userId)), "parentId" to cm.parentId,
        "rootId" to cm.rootId, "likeCount" to 0, "replyCount" to comments.count { it.rootId == cm.id && !it.hidden },
        "repliedUser" to cm.parentId?.let { id -> comments.firstOrNull { it.id == id }?.let { userDto(user(it.userId)) } },
        "canDelete" to (viewer == cm.userId || viewer == p.userId), "canHide" to (viewer == p.userId), "content" to cm.content,
        "createdTime" to time(cm.createdAt),
    )

    private fun newest(list: List<Post>) = list.sortedByDescending { it.id }

    /** A JSON body's array field as strings. */
    private fun list(c: Call, name: String): List<String> = runCatching {
        JsonParser.parseString(c.request.body.clone().readUtf8()).asJsonObject.getAsJsonArray(name).map { it.asString }
    }.getOrDefault(emptyList())

    private fun time(at: Long) = Instant.ofEpochMilli(at).toString()

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    /** The bytes of the multipart part named "file". */
    private fun multipartFile(c: Call): ByteArray? {
        val boundary = c.request.getHeader("Content-Type")?.substringAfter("boundary=", "")?.ifEmpty { null } ?: return null
        MultipartReader(c.request.body.clone(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: return null
                if (part.headers["Content-Disposition"]?.contains("name=\"file\"") == true) return part.body.readByteArray()
            }
        }
    }
}
