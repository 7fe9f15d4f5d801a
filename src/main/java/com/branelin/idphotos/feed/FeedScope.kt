/*
 * Pairs each feed scope with an integer mask and request path.
 */
package com.branelin.idphotos.feed

enum class FeedScope(val mask: Int, val path: String) {
    PUBLIC(1, "post/public"),
    FOLLOWING(2, "post/timeline")
}
