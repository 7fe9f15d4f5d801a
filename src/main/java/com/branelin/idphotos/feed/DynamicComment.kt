/*
 * Holds one feed comment as the app shows it; serverId may be null, so localId is the key that is
 * always present.
 */
package com.branelin.idphotos.feed

/**
 * A reply can name its parent by parentServerId or parentLocalId; counts and flags default to zero
 * or false.
 */
data class DynamicComment(
    val localId: String,
    val serverId: Long?,
    val postServerId: Long,
    val ownerUserId: Long,
    val authorName: String,
    val avatarUrl: String?,
    val content: String,
    val parentServerId: Long? = null,
    val parentLocalId: String? = null,
    val rootServerId: Long? = null,
    val repliedUserId: Long? = null,
    val repliedUserName: String? = null,
    val likeCount: Int = 0,
    val replyCount: Int = 0,
    val canDelete: Boolean = false,
    val canHide: Boolean = false,
    val displayOrder: Int = 0,
    val status: SendStatus,
    val createdAt: Long,
    val errorMessage: String? = null
)
