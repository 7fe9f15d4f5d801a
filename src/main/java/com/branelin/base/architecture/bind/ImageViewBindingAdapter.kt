/*
 * Binds image attributes from data binding layouts to Glide loads into an ImageView. Each public
 * adapter passes its view, address and placeholder to one shared loader, optionally with a shape
 * step: a plain load, a circle crop, rounded corners or an avatar shape. The loader first turns a
 * "res_id:" string into an Int resource id, so one attribute can carry either a drawable resource
 * or an ordinary address. The one exception is a separate adapter that sets a resource id
 * directly, without Glide.
 */
package com.branelin.base.architecture.bind

import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.annotation.NonNull
import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * ImageView参数转化
 */
object ImageViewBindingAdapter {

    /**
     * 统一解析 "res_id:123456" 格式
     */
    private fun parseResId(url: String?): Int? {
        // "res_id:42" gives 42, while "res_id:abc", "42" or null give null, and the caller then
        // keeps the raw string.
        return url?.takeIf { it.startsWith("res_id:") }
            ?.removePrefix("res_id:")
            ?.toIntOrNull()
    }

    /**
     * Glide加载通用方法（抽取重复的Glide逻辑）
     */
    private fun loadImage(
        view: ImageView,
        url: String?,
        placeHolder: Drawable?,
        transform: (RequestBuilder<Drawable>.() -> RequestBuilder<Drawable>)? = null
    ) {
        // A null result from parseResId means the original string, which may itself be null, goes
        // to Glide unchanged.
        val loadSource = parseResId(url) ?: url
        val request = Glide.with(view.context)
            .load(loadSource)
            .placeholder(placeHolder)
            .run { transform?.invoke(this) ?: this }
        request.into(view)
    }

    /**
     * With requireAll = false, setting either attribute alone triggers the adapter, and the
     * missing one arrives as null.
     */
    @BindingAdapter(value = ["imageUrl", "placeHolder"], requireAll = false)
    @JvmStatic
    fun imageUrl(@NonNull view: ImageView, url: String?, placeHolder: Drawable?) {
        loadImage(view, url, placeHolder)
    }

    @BindingAdapter(value = ["circleImageUrl", "circlePlaceHolder"], requireAll = false)
    @JvmStatic
    fun loadCircleImage(@NonNull view: ImageView, url: String?, placeHolder: Drawable?) {
        // Circle crop runs after the placeholder is set, so it shapes the loaded image.
        loadImage(view, url, placeHolder) {
            circleCrop()
        }
    }

    @BindingAdapter(
        value = ["roundedImageUrl", "roundedPlaceHolder", "cornerRadius"],
        requireAll = false
    )
    @JvmStatic
    fun loadRoundedImage(
        @NonNull view: ImageView,
        url: String?,
        placeHolder: Drawable?,
        cornerRadius: Float = 10F
    ) {
        loadImage(view, url, placeHolder) {
            // The radius is truncated to whole pixels: 10.7F becomes 10. When cornerRadius is
            // omitted in a layout, data binding passes 0F, not the Kotlin default. A radius below
            // one pixel leaves the corners square.
            val radius = cornerRadius.toInt()
            if (radius > 0) transform(RoundedCorners(radius)) else this
        }
    }

    @BindingAdapter(
        value = ["avatarImageUrl", "avatarIsGroup", "avatarPlaceHolder"],
        requireAll = false
    )
    @JvmStatic
    fun loadAvatar(
        @NonNull view: ImageView,
        url: String?,
        isGroup: Boolean,
        placeHolder: Drawable?
    ) {
        loadImage(view, url, placeHolder) {
            // Group avatars get fixed 10 pixel corners, and all others are cropped to a circle.
            transform(if (isGroup) RoundedCorners(10) else CircleCrop())
        }
    }

    @BindingAdapter("imageRes")
    @JvmStatic
    fun setImageResource(view: ImageView, resId: Int) {
        // Sets the resource directly without Glide, so no placeholder or transform applies.
        view.setImageResource(resId)
    }

}
