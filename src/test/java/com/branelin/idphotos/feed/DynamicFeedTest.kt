/*
 * Exercises DynamicRepository and DynamicSocialRepository against TestServer's feed, signing in as
 * different users in turn. Each user's local posts are read through a DynamicLocalStore, opened
 * once per user id and kept in stores. until polls conditions that become true only once sends,
 * refreshes or comment updates finish in the background. runBlocking runs the suspending social
 * calls to completion, so their server effects can be checked at once.
 */
package com.branelin.idphotos.feed

import com.branelin.testutil.until
import android.graphics.Bitmap
import com.branelin.base.user.UserInfo
import com.branelin.testutil.TestServer
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The feed through the app's repositories against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class DynamicFeedTest {
    private val app = RuntimeEnvironment.getApplication()
    private val feed = TestServer.server.feed

    /**
     * Keyed by user id, so the same store instance is reused for each user across calls.
     */
    private val stores = mutableMapOf<Long, DynamicLocalStore>()

    private fun stored(user: UserInfo) = stores.getOrPut(user.userId) { DynamicLocalStore(app, user.userId) }.list()

    /** Queues a text post as [user] and waits until the server has it. */
    private fun publish(user: UserInfo, text: String): DynamicPost {
        // Queues a text post with no files and 1 as its third argument. The local row reaches SENT
        // once the server has accepted it, and the returned row carries the serverId.
        DynamicRepository.forCurrentUser(app).enqueue(text, emptyList(), 1)
        until { stored(user).any { it.content == text && it.status == SendStatus.SENT } }
        return stored(user).first { it.content == text }
    }

    @Test
    fun publicFeedShowsServerPostsAndLikeFavoriteFollowReachTheServer() {
        val author = TestServer.signIn("author-18")
        // The author posts first. Signing in as the reader afterwards makes the reader the current
        // user for the repository built below.
        val serverId = publish(author, "今天的晚霞").serverId!!
        val reader = TestServer.signIn("reader-18")
        val repository = DynamicRepository.forCurrentUser(app)
        var refreshed: Boolean? = null
        repository.refresh(FeedScope.PUBLIC) { refreshed = it }
        until { refreshed != null }
        // Refreshed server posts are looked up locally under "server-" followed by the server id.
        val post = repository.post("server-$serverId")!!
        assertEquals("今天的晚霞", post.content)

        repository.toggleLike(post)
        repository.toggleFavorite(post)
        // likeCount is already 1 right after the toggle, before the server side has been seen. The
        // server's like and favourite sets are polled next.
        assertEquals(1, repository.post(post.localId)!!.likeCount)
        val onServer = feed.posts.first { it.id == serverId }
        until { reader.userId in onServer.likes && reader.userId in onServer.favorites }

        runBlocking { DynamicSocialRepository(app).setFollowing(author.userId, true) }
        // runBlocking has waited for setFollowing, so the follow is checked on the server without
        // polling.
        assertTrue(feed.follows(reader.userId, author.userId))
        refreshed = null
        repository.refresh(FeedScope.FOLLOWING) { refreshed = it }
        until { refreshed != null }
        // After a refresh of the FOLLOWING scope, the same local row has liked, favorited and
        // followingAuthor all set.
        assertTrue(repository.post(post.localId)!!.let { it.liked && it.favorited && it.followingAuthor })
    }

    @Test
    fun aPostWithTextAndAnImageIsUploadedAndAnEmptyOneIsRefused() {
        val user = TestServer.signIn("composer-20")
        // Writes an 8x8 JPEG into cacheDir as the file to upload.
        val image = File(app.cacheDir, "sunset.jpg").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        val bytes = image.readBytes()
        val repository = DynamicRepository.forCurrentUser(app)
        repository.enqueue("海边", listOf(image), 2)
        until { feed.posts.any { it.userId == user.userId } }
        val post = feed.posts.first { it.userId == user.userId }
        assertEquals("海边", post.content)
        // The bytes served at the post's single media URL equal the file's bytes, so the upload
        // reached the server intact.
        assertArrayEquals(bytes, TestServer.get(post.mediaUrls.single()))
        until { stored(user).single().status == SendStatus.SENT }
        // Once the local row is SENT, it holds the same media URLs as the server post.
        assertEquals(post.mediaUrls, stored(user).single().mediaUrls)

        // Text of only blanks and no images: the local row is marked FAILED, and the server still
        // has exactly one post from this user.
        repository.enqueue("  ", emptyList(), 1)
        until { stored(user).any { it.status == SendStatus.FAILED } }
        assertEquals(1, feed.posts.count { it.userId == user.userId })
    }

    @Test
    fun aCommentIsAddedAndDeleted() {
        val user = TestServer.signIn("commenter-21")
        val post = publish(user, "说点什么")
        val repository = DynamicRepository.forCurrentUser(app)
        var comments: List<DynamicComment> = emptyList()
        // The observer replaces comments with each new list it receives.
        repository.observeComments(post.serverId!!) { comments = it }
        repository.addComment(post, "第一条评论")
        // Waits until the only comment has a server id, which shows that the add reached the
        // server.
        until { comments.singleOrNull()?.serverId != null }
        assertTrue(feed.comments.any { it.id == comments.single().serverId && it.content == "第一条评论" })
        var refreshed = false
        repository.refreshComments(post.serverId!!) { refreshed = it }
        until { refreshed }

        // The post is read from the repository again before deleting, rather than reusing the
        // published row.
        repository.deleteComment(repository.post(post.localId)!!, comments.single())
        until { feed.comments.none { it.postId == post.serverId } }
        // The comment is checked as gone both on the server and in the observed list.
        until { comments.isEmpty() }
    }

    @Test
    fun anAuthorsProfileListsPostsAndFollowers() {
        val author = TestServer.signIn("author-24", "作者")
        publish(author, "第一条")
        publish(author, "第二条")
        val fan = TestServer.signIn("fan-24", "粉丝")
        val social = DynamicSocialRepository(app)
        runBlocking {
            social.setFollowing(author.userId, true)
            social.setSpecialFollowing(author.userId, true)
            // The author's posts come newest first: "第二条" was published after "第一条".
            assertEquals(listOf("第二条", "第一条"), social.posts(author.userId, false).map { it.content })
            assertEquals(listOf(fan.userId), social.followers(author.userId, null).map { it.user.id })
            // With "nobody" as the second argument, no followers are returned.
            assertEquals(emptyList<Long>(), social.followers(author.userId, "nobody").map { it.user.id })
            val profile = social.profile(author.userId)!!
            // The single follower is the fan, who also set the special follow checked below.
            assertEquals(1L, profile.followerCount)
            assertTrue(profile.followedByMe == true && profile.specialFollowing == true)
        }
    }
}
