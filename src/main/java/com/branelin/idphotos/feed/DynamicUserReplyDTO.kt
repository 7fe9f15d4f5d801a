/*
 * Holds a reply and its post; the owner arrives as an optional nested object or as separate
 * nullable fields.
 */
package com.branelin.idphotos.feed

data class DynamicUserReplyDTO(
    val id: Long,
    val postId: Long,
    val content: String?,
    val createdTime: String?,
    val postContent: String?,
    val postOwner: DynamicUserDTO? = null,
    val postOwnerId: Long? = null,
    val postOwnerName: String? = null,
    val postOwnerAvatar: String? = null
)
