/*
 * An image view that sizes itself from the width-to-height ratio of the last bitmap it showed,
 * kept within optional max and min bounds. The ratio starts at 1 and is replaced when a Glide load
 * delivers a bitmap or when a bitmap resource is set; each change calls requestLayout so onMeasure
 * recomputes the size from the measured width. Bounds are read from XML attributes at
 * construction, and setMaxSize can replace the max bounds later. Only one Glide target is held at
 * a time, and loadImage clears it before starting another.
 */
package cc.branelin.chat.uikit.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import cc.branelin.chat.uikit.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.branelin.base.architecture.utils.Res

class RatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * A max of 0 turns that cap off; a min of 0 never raises a size.
     */
    private var maxWidthValue: Int = 0
    private var maxHeightValue: Int = 0
    private var minWidthValue: Int = 0
    private var minHeightValue: Int = 0
    /**
     * Width divided by height, so 1 gives a square until the first image arrives.
     */
    private var aspectRatio = 1f
    private lateinit var placeholderOptions: RequestOptions
    private var currentTarget: CustomTarget<Bitmap>? = null

    init {
        // Used by every load: the chat placeholder shows while loading and on error, then the
        // bitmap is center-cropped and given 8dp rounded corners.
        placeholderOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .placeholder(R.drawable.image_chat_placeholder)
            .error(R.drawable.image_chat_placeholder)
            .transform(CenterCrop(), RoundedCorners(Res.dp2px(8)))

        val a = context.theme.obtainStyledAttributes(
            attrs, R.styleable.RatioImageView, 0, 0
        )
        try {
            // 从XML读取配置
            maxWidthValue = a.getDimensionPixelSize(R.styleable.RatioImageView_maxWidth, 0)
            maxHeightValue = a.getDimensionPixelSize(R.styleable.RatioImageView_maxHeight, 0)
            minWidthValue = a.getDimensionPixelSize(R.styleable.RatioImageView_minWidth, 0)
            minHeightValue = a.getDimensionPixelSize(R.styleable.RatioImageView_minHeight, 0)

        } finally {
            // Recycling in finally returns the TypedArray even when reading an attribute throws.
            a.recycle()
        }
    }

    // 程序中动态设置最大尺寸
    fun setMaxSize(maxWidth: Int, maxHeight: Int) {
        // Only the max bounds change at runtime; the min bounds stay as read from XML.
        this.maxWidthValue = maxWidth
        this.maxHeightValue = maxHeight
        requestLayout()
    }

    /**
     * The height spec and both spec modes are ignored. Example: width 600 and ratio 1.5 give
     * height 400; a maxWidth of 300 gives 300x200; a maxHeight of 150 then gives 225x150. The min
     * checks run last, so they win over the max caps and can break the ratio.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 获取系统测量给出的宽度
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        // 根据比例计算高度
        var newHeight = (widthSize / aspectRatio).toInt()
        var newWidth = widthSize

        // 应用最大宽度约束
        if (maxWidthValue > 0 && newWidth > maxWidthValue) {
            newWidth = maxWidthValue
            // Height is derived again so the ratio holds after the width cap.
            newHeight = (newWidth / aspectRatio).toInt()
        }

        // 应用最大高度约束
        if (maxHeightValue > 0 && newHeight > maxHeightValue) {
            newHeight = maxHeightValue
            // Width is derived from the capped height, so it can end up smaller than the width cap
            // alone allowed.
            newWidth = (newHeight * aspectRatio).toInt()
        }

        // 应用最小宽度约束（不能小于最小宽度）
        if (newWidth < minWidthValue) {
            // Only this side is raised and the other is not adjusted.
            newWidth = minWidthValue
        }

        // 应用最小高度约束（不能小于最小高度）
        if (newHeight < minHeightValue) {
            newHeight = minHeightValue
        }

        setMeasuredDimension(newWidth, newHeight)
    }

    // 加载图片
    fun loadImage(imageUri: String?) {
        // Clearing comes first in both branches, so an earlier request cannot deliver its bitmap
        // over a placeholder or a newer image.
        clearPendingLoad()
        if (imageUri.isNullOrEmpty()) {
            setImageResource(R.drawable.image_chat_placeholder)
            return
        }

        try {
            currentTarget = Glide.with(context)
                .asBitmap()
                .load(imageUri)
                .apply(placeholderOptions)
                .into(object : CustomTarget<Bitmap>() {
                    // The ratio is updated before requestLayout so the next onMeasure uses the new
                    // bitmap's shape.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // 根据图片宽高比计算显示尺寸
                        aspectRatio = resource.width.toFloat() / resource.height.toFloat()

                        // 触发重新测量
                        requestLayout()
                        // 设置图片
                        setImageBitmap(resource)
                    }

                    // Glide calls this when the target is cleared, including from
                    // clearPendingLoad.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        setImageDrawable(placeholder)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        setImageResource(R.drawable.image_chat_placeholder)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            setImageResource(R.drawable.image_chat_placeholder)
        }
    }

    private fun clearPendingLoad() {
        // The field is nulled first so it never points at a target that has already been cleared.
        currentTarget?.let { target ->
            currentTarget = null
            try {
                Glide.with(context).clear(target)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 设置图片资源时也计算比例
    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        (context.resources.getDrawable(resId, null) as? BitmapDrawable)?.let {
            // Only BitmapDrawable resources update the ratio; any other drawable keeps the
            // previous ratio. The placeholder paths in loadImage also pass through here.
            aspectRatio = it.intrinsicWidth.toFloat() / it.intrinsicHeight.toFloat()
            requestLayout()
        }
    }

    /**
     * The URI is set directly first and then loaded again through Glide. A null URI skips the
     * Glide load.
     */
    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        uri?.let { loadImage(it.toString()) }
    }
}
