/*
 * Pairs a user with their relation to the viewer; only user is non-nullable.
 */
package com.branelin.idphotos.feed

data class DynamicUserRelationDTO(
    val user: DynamicUserDTO,
    val relationTime: String?,
    val followedByMe: Boolean?,
    val followsMe: Boolean?,
    val friend: Boolean?,
    val specialFollowing: Boolean?,
    val mutualFriendCount: Int?
)
