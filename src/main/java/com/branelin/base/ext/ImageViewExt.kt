/*
 * Loads an avatar into an ImageView with Glide. The avatar string may be null or empty, a
 * "res_id:" prefix followed by an integer resource id, or any other value, which is passed to
 * Glide unchanged as its model. The two user variants apply the same circle crop, and the group
 * variant uses rounded corners. All three show the default mipmap while loading.
 */
package com.branelin.base.ext

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.branelin.base.R

// 用于加载普通用户头像（圆形裁剪）
fun ImageView.loadUserCircleAvatar(avatar: String?) {
    // For example, "res_id:123" loads resource 123, while "res_id:abc" and "" both fall back to
    // the default avatar. The branches mix Int and String, so Glide receives an untyped model.
    val avatarUrl = when {
        avatar.isNullOrEmpty() -> R.mipmap.ic_user_avatar_default
        avatar.startsWith("res_id:") -> {
            val resId = avatar.removePrefix("res_id:").toIntOrNull()
            resId ?: R.mipmap.ic_user_avatar_default
        }
        else -> avatar
    }

    Glide.with(context)
        .load(avatarUrl)
        .placeholder(R.mipmap.ic_user_avatar_default)
        .transform(CircleCrop())
        .into(this)
}


// 用于加载普通用户头像（圆形裁剪）
fun ImageView.loadUserAvatar(avatar: String?) {
    val avatarUrl = when {
        avatar.isNullOrEmpty() -> R.mipmap.ic_user_avatar_default
        avatar.startsWith("res_id:") -> {
            val resId = avatar.removePrefix("res_id:").toIntOrNull()
            resId ?: R.mipmap.ic_user_avatar_default
        }
        else -> avatar
    }

    Glide.with(context)
        .load(avatarUrl)
        .placeholder(R.mipmap.ic_user_avatar_default)
        .transform(CircleCrop())
        .into(this)
}

// 用于加载群聊头像（圆角矩形）
fun ImageView.loadGroupAvatar(avatar: String?) {
    val avatarUrl = when {
        avatar.isNullOrEmpty() -> R.mipmap.ic_user_avatar_default
        avatar.startsWith("res_id:") -> {
            val resId = avatar.removePrefix("res_id:").toIntOrNull()
            resId ?: R.mipmap.ic_user_avatar_default
        }
        else -> avatar
    }

    // RoundedCorners takes a radius of 10 in pixels, so the corner size does not scale with screen
    // density.
    Glide.with(context)
        .load(avatarUrl)
        .placeholder(R.mipmap.ic_user_avatar_default) // 可替换为群聊占位图
        .transform(RoundedCorners(10)) // 使用圆角模式
        .into(this)
}
