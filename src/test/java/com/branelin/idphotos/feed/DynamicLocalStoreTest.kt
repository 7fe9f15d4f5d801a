/*
 * Uses a DynamicLocalStore for user 7 to check listing per scope, pending posts, clearing a scope,
 * and merging rows by server id. post() builds rows that differ only in local id, server id,
 * scope, status and time. Their content and one media URL are derived from the local id.
 */
package com.branelin.idphotos.feed

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The feed's offline store: posts kept per feed scope, pending posts kept until sent. */
@RunWith(RobolectricTestRunner::class)
class DynamicLocalStoreTest {
    private val store = DynamicLocalStore(RuntimeEnvironment.getApplication(), 7L)

    private fun post(localId: String, serverId: Long?, scope: FeedScope, status: SendStatus, at: Long) = DynamicPost(
        localId = localId, serverId = serverId, ownerUserId = 7L, authorName = "a", avatarUrl = null,
        content = "text $localId", contentType = 0, mediaUrls = listOf("https://h/$localId.png"), visibility = 0,
        status = status, createdAt = at, feedScope = scope.mask
    )

    @Test
    fun storesPostsPerScopeAndKeepsUnsentOnesWhenAScopeIsCleared() {
        store.upsert(post("a", 1L, FeedScope.PUBLIC, SendStatus.SENT, 10))
        store.upsert(post("b", 2L, FeedScope.FOLLOWING, SendStatus.SENT, 20))
        store.upsert(post("c", null, FeedScope.PUBLIC, SendStatus.PENDING, 30))

        // c (time 30) comes before a (time 10): the list is newest first, and b is left out
        // because it is only in FOLLOWING.
        assertEquals(listOf("c", "a"), store.list(FeedScope.PUBLIC).map { it.localId })
        assertEquals(listOf("https://h/a.png"), store.find("a")!!.mediaUrls)
        // Only c is PENDING, so only c is returned.
        assertEquals(listOf("c"), store.pendingPosts().map { it.localId })

        // Clearing PUBLIC removes a but keeps c, which is still PENDING. list() then gives c (30)
        // before b (20).
        store.clearScope(FeedScope.PUBLIC)
        assertNull(store.find("a"))
        assertEquals(listOf("c", "b"), store.list().map { it.localId })
    }

    @Test
    fun upsertByServerIdMergesScopesIntoTheStoredRow() {
        store.upsert(post("local-1", null, FeedScope.PUBLIC, SendStatus.PENDING, 10))
        // Marks local-1 as sent with server id 99, so the later row with server id 99 matches it.
        store.updatePostState("local-1", SendStatus.SENT, serverId = 99L)
        store.upsert(post("remote-99", 99L, FeedScope.FOLLOWING, SendStatus.SENT, 10))

        val stored = store.findServer(99L)!!
        assertEquals("local-1", stored.localId)
        // The masks are ORed, so the row now belongs to both scopes and keeps its local id. No
        // second row is created.
        assertEquals(FeedScope.PUBLIC.mask or FeedScope.FOLLOWING.mask, stored.feedScope)
        assertEquals(1, store.list().size)
    }
}
