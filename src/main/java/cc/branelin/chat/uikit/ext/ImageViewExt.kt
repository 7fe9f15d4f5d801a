/*
 * Loads a group avatar into an ImageView with Glide, using 10-pixel rounded corners and the
 * default group image as placeholder.
 */
package cc.branelin.chat.uikit.ext

import android.widget.ImageView
import cc.branelin.chat.uikit.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * 加载群组圆角头像，支持 res_id: 前缀格式
 */
fun ImageView.loadGroupAvatar(avatar: String?) {
    val model: Any = when {
        avatar.isNullOrEmpty() -> R.mipmap.ic_group_avatar_default
        // A "res_id:" string becomes an Int resource id that Glide loads as a drawable, so
        // "res_id:123" loads resource 123. A non-numeric suffix falls back to the default. Any
        // other string, such as a URL, goes to Glide unchanged.
        avatar.startsWith("res_id:") -> {
            val resIdStr = avatar.removePrefix("res_id:")
            resIdStr.toIntOrNull() ?: R.mipmap.ic_group_avatar_default
        }
        else -> avatar
    }
    Glide.with(context).load(model)
        .placeholder(R.mipmap.ic_group_avatar_default)
        .transform(RoundedCorners(10))
        .into(this)
}
