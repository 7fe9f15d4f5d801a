/*
 * Immutable value holding the text, integer type, visibility and reply codes, mentioned user ids,
 * and media and cover lists of a create request.
 */
package com.branelin.idphotos.feed

data class DynamicCreateRequest(
    val clientRequestId: String,
    val content: String,
    val contentType: Int,
    val visibility: Int,
    val replyPermission: Int,
    val mentionUserIds: List<Long>,
    val mediaUrls: List<String>,
    val cloudFileIds: List<Long>,
    val mediaCoverUrls: List<String>,
    val mediaCoverCloudFileIds: List<Long>
)
