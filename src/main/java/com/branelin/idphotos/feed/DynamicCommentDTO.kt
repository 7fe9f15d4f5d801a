/*
 * Mirrors a comment as the server sends it; only the ids and userId are non-null.
 */
package com.branelin.idphotos.feed

/**
 * createdTime stays an unparsed string, and user and repliedUser are nested objects.
 */
data class DynamicCommentDTO(
    val id: Long,
    val postId: Long,
    val userId: Long,
    val user: DynamicUserDTO?,
    val parentId: Long?,
    val rootId: Long?,
    val likeCount: Int?,
    val replyCount: Int?,
    val repliedUser: DynamicUserDTO?,
    val canDelete: Boolean?,
    val canHide: Boolean?,
    val content: String?,
    val createdTime: String?
)
