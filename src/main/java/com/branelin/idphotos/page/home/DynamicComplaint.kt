/*
 * Opens the complaint web page for a feed post, passing its server id and type 3.
 */
package com.branelin.idphotos.page.home

import android.content.Context
import com.branelin.idphotos.App
import com.branelin.idphotos.feed.DynamicPost
import com.branelin.web.CommWebActivity

object DynamicComplaint {
    fun open(context: Context, post: DynamicPost) {
        // A post without a server id opens nothing.
        val complaintId = post.serverId ?: return
        CommWebActivity.open(
            context,
            App.app.getAppWebUrl(
                "/complaint",
                mapOf(
                    "id" to complaintId,
                    "type" to 3L,
                ),
            ),
        )
    }
}
