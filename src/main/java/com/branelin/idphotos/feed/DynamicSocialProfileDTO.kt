/*
 * Holds a user's social profile: following, follower and post counts, relationship flags, tags and
 * mutual friends. Every field except user may be null.
 */
package com.branelin.idphotos.feed

data class DynamicSocialProfileDTO(
    val user: DynamicUserDTO,
    val inviterCode: Int?,
    val lastOperCountry: String?,
    val followingCount: Long?,
    val followerCount: Long?,
    val postCount: Long?,
    val followedByMe: Boolean?,
    val followsMe: Boolean?,
    val friend: Boolean?,
    val self: Boolean?,
    val specialFollowing: Boolean?,
    val mutualFriendCount: Int?,
    val tags: List<String>?,
    val mutualFriends: List<DynamicUserDTO>?,
    val accountStatus: String? = null
)
