package com.branelin.idphotos.page.home

import com.branelin.idphotos.feed.DynamicPost

/**
 * Function object that forwards each post to the activity's share, usable as a callback.
 */
private class DynamicProfileShareFunction(
    private val activity: DynamicProfileActivity
) : (DynamicPost) -> Unit {
    override fun invoke(post: DynamicPost) = activity.share(post)
}
