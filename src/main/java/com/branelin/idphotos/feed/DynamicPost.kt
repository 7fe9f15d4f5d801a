/*
 * Holds one feed post as an immutable data class: a local id with a nullable server id, author
 * details, text and media lists, visibility and reply settings, send status, engagement counts and
 * the viewer's relationship flags.
 */
package com.branelin.idphotos.feed

/**
 * When omitted, updatedAt takes the createdAt value, and feedScope ORs the PUBLIC and FOLLOWING
 * masks, so both scope bits are set.
 */
data class DynamicPost(
    val localId: String,
    val serverId: Long?,
    val ownerUserId: Long,
    val authorName: String,
    val avatarUrl: String?,
    val content: String,
    val contentType: Int,
    val mediaUrls: List<String>,
    val mediaCoverUrls: List<String> = emptyList(),
    val visibility: Int,
    val replyPermission: Int = 1,
    val mentionUserIds: List<Long> = emptyList(),
    val mentionedViewer: Boolean = false,
    val replyAllowed: Boolean = true,
    val replyDisabledReason: String? = null,
    val status: SendStatus,
    val createdAt: Long,
    val updatedAt: Long = createdAt,
    val likeCount: Int = 0,
    val commentCount: Int = 0,
    val shareCount: Int = 0,
    val liked: Boolean = false,
    val favorited: Boolean = false,
    val isTop: Boolean = false,
    val followingAuthor: Boolean = false,
    val followedByAuthor: Boolean = false,
    val friend: Boolean = false,
    val recommendationReason: String? = null,
    val feedScope: Int = FeedScope.PUBLIC.mask or FeedScope.FOLLOWING.mask,
    val errorMessage: String? = null,
)
