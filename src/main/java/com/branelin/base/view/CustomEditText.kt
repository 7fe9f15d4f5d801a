/*
 * An input view made of an EditText, a clear button and a character counter, inflated from one
 * layout. A text watcher shows the clear button only while there is text, and it refreshes the
 * counter while max length is enabled. setMaxLength and enableMaxLength share maxLength and
 * isMaxLengthEnabled. Enabling installs a LengthFilter, shows the counter and forces a single
 * line, and disabling removes the filters and hides the counter.
 */
package com.branelin.base.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.branelin.base.R
import kotlin.ranges.coerceAtLeast

class CustomEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val editText: EditText
    private val btnClear: ImageView
    private val tvCharCount: TextView
    private var isMaxLengthEnabled: Boolean = false
    /**
     * This default of 255 applies when enableMaxLength(true) is called before setMaxLength.
     */
    private var maxLength: Int = 255

    init {
        LayoutInflater.from(context).inflate(R.layout.view_custom_edit_text, this, true)

        editText = findViewById(R.id.et_input)
        btnClear = findViewById(R.id.btn_clear)
        tvCharCount = findViewById(R.id.tv_char_count)

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button's state before any typing comes from the layout.
                btnClear.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                if (isMaxLengthEnabled) {
                    updateCharCount(s?.length ?: 0)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        btnClear.setOnClickListener {
            // Clearing fires the watcher, which hides the button and sets the counter to 0 when it
            // is enabled.
            editText.text.clear()
        }

        // 解析自定义属性
        attrs?.let {
            // hintText is the only custom attribute read.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.CustomEditText, 0, 0)
            val hintText = typedArray.getString(R.styleable.CustomEditText_hintText)
            editText.hint = hintText
            typedArray.recycle()
        }
    }

    // 设置最大长度
    fun setMaxLength(length: Int) {
        maxLength = length
        // When max length is already enabled, only the filter is replaced. Otherwise
        // enableMaxLength also shows the counter and switches to single line. Either way, any
        // other input filters are dropped.
        if (isMaxLengthEnabled) {
            editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        } else {
            enableMaxLength(true)
        }
        // The counter is refreshed at once, so 12 characters with length 50 shows "12/50".
        // LengthFilter does not cut existing text, so longer text can show a count above the
        // limit.
        updateCharCount(editText.text?.length ?: 0)
    }

    // 设置可见行数
    fun setVisibleLines(lines: Int) {
        // Zero or negative values become 1.
        val targetLines = lines.coerceAtLeast(1)
        // Set first: leaving single-line mode resets max lines to unlimited.
        editText.isSingleLine = targetLines == 1
        // Equal min and max fix the height at exactly that many lines.
        editText.minLines = targetLines
        editText.maxLines = targetLines
    }

    // 启用或禁用字符计数
    fun enableMaxLength(enabled: Boolean) {
        isMaxLengthEnabled = enabled
        if (enabled) {
            // 设置最大长度过滤器
            val maxLengthFilter = InputFilter.LengthFilter(maxLength)
            editText.filters = arrayOf(maxLengthFilter)
            tvCharCount.visibility = View.VISIBLE
            // 当启用最大长度时，设置为单行
            setVisibleLines(1)
        } else {
            // 移除最大长度过滤器
            editText.filters = arrayOf()
            tvCharCount.visibility = View.GONE
            // Only minLines is reset here; single-line mode and maxLines keep their previous
            // values.
            editText.minLines = 1
        }
    }

    // 更新字符计数
    private fun updateCharCount(currentLength: Int) {
        tvCharCount.text = "$currentLength/$maxLength"
    }

    // 获取输入文本
    fun getText(): String {
        return editText.text.toString()
    }

    // 设置文本
    fun setText(text: String) {
        editText.setText(text)
    }

    // 设置Hint
    fun setHint(hint: String) {
        editText.hint = hint
    }

    fun getEditText(): EditText {
        return editText
    }
}
