/*
 * Builds a plain-text share for a post. It makes a web link with the post id, an optional inviter
 * code and a fixed channel code, plus a title and body naming the current user, and packs them
 * into an ACTION_SEND intent. User info is read again on each call, so each piece reflects whoever
 * is signed in at that moment.
 */
package com.branelin.idphotos.feed

import android.content.Intent
import android.net.Uri
import com.branelin.base.user.UserHelper

object DynamicShare {
    private const val SHARE_HOST = "https://web.example/#/ladle-share"

    /**
     * Takes niceName first, then name, skipping blank values, and falls back to a fixed phrase
     * when neither is usable or there is no user.
     */
    private fun sharerName(): String {
        val user = UserHelper.getUserInfo()
        return user?.niceName?.trim()?.takeIf { it.isNotEmpty() }
            ?: user?.name?.trim()?.takeIf { it.isNotEmpty() }
            ?: "一位朋友"
    }

    fun link(postId: Long): String {
        val inviterCode = UserHelper.getUserInfo()?.inviterCode?.trim().orEmpty()
        val builder = Uri.Builder()
            .appendQueryParameter("t", "4")
            .appendQueryParameter("id", postId.toString())
        if (inviterCode.isNotEmpty()) {
            builder.appendQueryParameter("inviterCode", inviterCode)
        }
        builder.appendQueryParameter("channelCode", "time_share")
        // The query comes after the '#' in SHARE_HOST, so it belongs to the hash route. For
        // example, postId 42 with no inviter code gives ?t=4&id=42&channelCode=time_share.
        return "$SHARE_HOST?${builder.build().encodedQuery}"
    }

    fun title(): String {
        return "${sharerName()}分享了一条时光"
    }

    fun text(postId: Long, content: String?): String {
        return buildString {
            append(sharerName())
            append("正在使用长勺，分享给你一条时光，快来看看吧。")
            val cleanContent = content?.trim().orEmpty()
            if (cleanContent.isNotEmpty()) {
                append("\n")
                // Content longer than 120 characters is cut off, and blank content adds no line.
                append(cleanContent.take(120))
            }
            append("\n")
            append(link(postId))
        }
    }

    fun intent(postId: Long, content: String?): Intent {
        val shareTitle = title()
        return Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, shareTitle)
            putExtra(Intent.EXTRA_TITLE, shareTitle)
            putExtra(Intent.EXTRA_TEXT, text(postId, content))
        }
    }
}
