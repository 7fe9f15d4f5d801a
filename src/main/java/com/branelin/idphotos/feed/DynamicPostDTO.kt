/*
 * Holds one feed post as an immutable value with author, text, counts, viewer-relationship flags,
 * timestamps and media links; every field except the two ids may be null.
 */
package com.branelin.idphotos.feed

/**
 * Only mediaCoverUrls has a default (null), so callers may leave it out, but every other field
 * must be passed, even as null.
 */
data class DynamicPostDTO(
    val id: Long,
    val userId: Long,
    val user: DynamicUserDTO?,
    val content: String?,
    val contentType: Int?,
    val visibility: Int?,
    val replyPermission: Int?,
    val likeCount: Int?,
    val commentCount: Int?,
    val shareCount: Int?,
    val liked: Boolean?,
    val favorited: Boolean?,
    val isTop: Boolean?,
    val followingAuthor: Boolean?,
    val followedByAuthor: Boolean?,
    val friend: Boolean?,
    val mentionedViewer: Boolean?,
    val replyAllowed: Boolean?,
    val replyDisabledReason: String?,
    val recommendationReason: String?,
    val createdTime: String?,
    val updatedTime: String?,
    val mediaUrls: List<String>?,
    val mediaCoverUrls: List<String>? = null,
)
