/*
 * Picks the image a conversation shows: its thumbnail first, then its full head image, then a
 * bundled default chosen by conversation type. Single chats whose user's inviter code matches the
 * AI butler constant get a dedicated default. The avatar property returns the same result under
 * the JVM getter name avatar.
 */
package cc.branelin.chat.uikit.ext

import cc.branelin.chat.client.data.ConversationType
import cc.branelin.chat.client.data.bean.ConversationBean
import cc.branelin.chat.client.ext.SYSTEM_FRIEND_TYPE_AI_BUTLER
import cc.branelin.chat.uikit.R

fun ConversationBean.getAvatar(): String {
    // ifBlank turns empty or whitespace strings into null, so a blank thumbnail falls through to
    // headImage, and a blank headImage falls through to the defaults.
    return headImageThumb?.ifBlank { null } ?: headImage?.ifBlank { null } ?: run {
        val aiButlerAvatar = "res_id:${R.drawable.ic_ai_butler_avatar}"
        val isAiButler = when (conversationType) {
            ConversationType.SINGLE -> {
                user?.inviterCode == SYSTEM_FRIEND_TYPE_AI_BUTLER
            }

            else -> {
                false
            }
        }
        if (isAiButler) aiButlerAvatar else {
            when (conversationType) {
                ConversationType.SINGLE -> {
                    "res_id:${com.branelin.base.R.mipmap.ic_user_avatar_default}"
                }

                ConversationType.GROUP -> {
                    "res_id:${R.mipmap.ic_group_avatar_default}"
                }

                else -> {
                    "res_id:${com.branelin.base.R.mipmap.ic_user_avatar_default}"
                }
            }
        }
    }
}

@get:JvmName("avatar")
val ConversationBean.avatar: String get() = getAvatar()
