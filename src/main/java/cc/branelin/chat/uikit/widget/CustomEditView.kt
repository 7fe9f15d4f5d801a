/*
 * An edit text with an attribute-driven look and a clear icon at its end, shown only while the
 * field holds text. Init sets a 56dp minimum height and reads colors, hint and icon from
 * attributes, falling back to base-library defaults. It then hides the icon and installs a
 * TextWatcher that toggles it. onTouchEvent treats a touch released over the end drawable as a
 * clear request and consumes that event.
 */
package cc.branelin.chat.uikit.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

class CustomEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var clearIcon: Drawable? = null

    init {
        // 设置默认高度为56dp
        minHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 56f, context.resources.displayMetrics
        ).toInt()

        // 获取自定义属性
        val a = context.theme.obtainStyledAttributes(
            attrs, cc.branelin.chat.uikit.R.styleable.CustomEditView, 0, 0)

        // The finally block recycles the TypedArray even if a color or drawable lookup throws.
        try {
            // 默认背景色：cszn_secondary_light
            val bgColor = a.getColor(
                cc.branelin.chat.uikit.R.styleable.CustomEditView_editBackgroundColor,
                ContextCompat.getColor(context, com.branelin.base.R.color.cszn_secondary_light)
            )
            setBackgroundColor(bgColor)

            // 清除按钮图标
            val iconRes = a.getResourceId(
                cc.branelin.chat.uikit.R.styleable.CustomEditView_editClearButtonIcon,
                com.branelin.base.R.mipmap.ic_clear
            )
            clearIcon = ContextCompat.getDrawable(context, iconRes)

            // 提示文字（未设置时为空）
            hint = a.getString(cc.branelin.chat.uikit.R.styleable.CustomEditView_editHintText) ?: ""

            // 输入文字颜色：cszn_text_primary
            val textColor = a.getColor(
                cc.branelin.chat.uikit.R.styleable.CustomEditView_editTextColor,
                ContextCompat.getColor(context, com.branelin.base.R.color.cszn_text_primary)
            )
            setTextColor(textColor)

            // 提示文字颜色：cszn_text_light_gray
            val hintColor = a.getColor(
                cc.branelin.chat.uikit.R.styleable.CustomEditView_editHintTextColor,
                ContextCompat.getColor(context, com.branelin.base.R.color.cszn_text_light_gray)
            )
            setHintTextColor(hintColor)
        } finally {
            a.recycle()
        }

        // 初始隐藏清除按钮
        setClearIconVisible(false)

        // 添加文本变化监听
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs for every change, whether typed or set in code, so the icon follows whether
                // the text is empty.
                setClearIconVisible(!s.isNullOrEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Index 2 of the relative array is the end drawable, which setClearIconVisible fills
            // with clearIcon.
            val drawableEnd = compoundDrawablesRelative[2]
            drawableEnd?.let {
                val start = width - totalPaddingEnd
                val end = width - paddingEnd

                // totalPaddingEnd covers the end padding plus the drawable and its drawable
                // padding, so the hit zone is the strip between the two edges. Example: width 600,
                // paddingEnd 20 and a 48px icon with no drawable padding give x between 532 and
                // 580.
                if (event.x > start && event.x < end) {
                    // Clearing also triggers afterTextChanged, which hides the icon too. Returning
                    // true consumes the up event, so the superclass does not handle it.
                    text?.clear()
                    setClearIconVisible(false)
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    private fun setClearIconVisible(visible: Boolean) {
        val drawableEnd = if (visible) clearIcon else null
        // Replaces all four relative compound drawables, so any start, top or bottom drawable is
        // cleared each time the icon toggles.
        setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, null, drawableEnd, null
        )
    }


}
