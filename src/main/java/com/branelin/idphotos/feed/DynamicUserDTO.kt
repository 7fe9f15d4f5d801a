/*
 * User profile data for the feed; every field but id may be null, and identityVerified defaults to
 * false.
 */
package com.branelin.idphotos.feed

data class DynamicUserDTO(
    val id: Long,
    val nickName: String?,
    val userName: String?,
    val headImage: String?,
    val headImageThumb: String?,
    val sex: Int? = null,
    val type: Int? = null,
    val signature: String? = null,
    val isBanned: Boolean? = null,
    val reason: String? = null,
    val identityVerified: Boolean? = false
)
