/*
 * Return the given avatar, or, when it is null or blank, a "res_id:" string naming the default
 * user or group image.
 */
package cc.branelin.chat.uikit.ext

fun getUserAvatar(avatar: String?): String {
    return if (!avatar.isNullOrBlank()) avatar else {
        "res_id:${com.branelin.base.R.mipmap.ic_user_avatar_default}"
    }
}

fun getGroupAvatar(avatar: String?): String {
    return if (!avatar.isNullOrBlank()) avatar else {
        "res_id:${cc.branelin.chat.uikit.R.mipmap.ic_group_avatar_default}"
    }
}
