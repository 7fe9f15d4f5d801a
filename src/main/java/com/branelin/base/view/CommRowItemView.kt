/*
 * Builds a settings-style row from an inflated layout with a title, an optional mark text, an
 * optional leading icon and a trailing arrow. The XML attributes are read once, while the view is
 * constructed. Two paths control the arrow: setArrowVisibility sets it directly, and the
 * setClickable override derives it from the clickable state. Whichever runs last wins. Because
 * Android's setOnClickListener makes a non-clickable view clickable, attaching a click listener
 * also shows the arrow.
 */
package com.branelin.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.branelin.base.R

class CommRowItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleTextView: TextView
    private val markTextView: TextView
    private val iconImageView: ImageView
    private val arrowImageView: ImageView

    init {
        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.comm_item_view, this, true)

        // 初始化视图
        titleTextView = findViewById(R.id.tv_title)
        markTextView = findViewById(R.id.tv_mark)
        iconImageView = findViewById(R.id.tv_icon)
        arrowImageView = findViewById(R.id.iv_arrow)

        // 获取自定义属性
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.CommRowItemView, 0, 0)
        // The finally block makes sure the TypedArray is recycled even if reading an attribute
        // throws.
        try {
            // 获取 title 和 mark 文案
            val titleText = typedArray.getString(R.styleable.CommRowItemView_titleText)
            val markText = typedArray.getString(R.styleable.CommRowItemView_markText)

            // 获取图标资源 ID
            val iconResId = typedArray.getResourceId(R.styleable.CommRowItemView_iconImage, 0)

            // 获取 arrowVisibility 属性，默认设置为 true
            val showArrow = typedArray.getBoolean(R.styleable.CommRowItemView_arrowVisibility, true)

            // 设置属性
            if (iconResId != 0) {
                // The resource ID is 0 when iconImage is absent, so only a real ID shows the icon;
                // otherwise it is GONE.
                iconImageView.setImageResource(iconResId)
                iconImageView.visibility = View.VISIBLE
            } else {
                iconImageView.visibility = View.GONE
            }

            // 设置箭头可见性
            setArrowVisibility(showArrow)

            // 设置标题和标记文本
            setTitleText(titleText)
            // markText is null when the attribute is absent, which setMarkText turns into a hidden
            // mark.
            setMarkText(markText)
        } finally {
            typedArray.recycle() // 一定要回收 TypedArray
        }
    }

    // 设置标题文本
    fun setTitleText(title: String?) {
        titleTextView.text = title ?: ""
    }



    // 设置标记文本
    fun setMarkText(mark: String?) {

        // Null and "" are treated alike: both hide the mark. Any earlier text stays in the view
        // unseen, so setMarkText("") after "New" just hides "New".
        if (mark.isNullOrEmpty()) {
            markTextView.visibility = View.GONE
        } else {
            markTextView.text = mark
            markTextView.visibility = View.VISIBLE
        }
    }

    // 设置箭头的可见性
    fun setArrowVisibility(visible: Boolean) {
        // This ignores isClickable. A later setClickable call overwrites the result, and a later
        // call here overwrites what setClickable set.
        arrowImageView.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    // 自动判断 arrowImageView 的显示
    override fun setClickable(clickable: Boolean) {
        // super runs first so that isClickable already holds the new value when
        // updateArrowVisibility reads it.
        super.setClickable(clickable)

        // 根据 clickable 状态更新 arrowImageView 的可见性
        updateArrowVisibility()
    }


    /**
     * For example, setClickable(false) hides the arrow even if the arrowVisibility attribute was
     * true.
     */
    private fun updateArrowVisibility() {
        // 只有在容器可点击时才显示箭头
        arrowImageView.visibility = if (isClickable) View.VISIBLE else View.GONE
    }
}
