/*
 * Carries a comment's text for a request.
 */
package com.branelin.idphotos.feed

/**
 * parentId defaults to null, so no parent is given.
 */
data class DynamicCommentRequest(
    val content: String,
    val parentId: Long? = null
)
