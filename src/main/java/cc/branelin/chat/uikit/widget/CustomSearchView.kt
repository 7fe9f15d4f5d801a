/*
 * A SearchView restyled from attributes: a background color for the whole view, a hint and a
 * clear-button icon, with base-library defaults. SearchView builds its child views in the
 * superclass constructor, so init can look up the AppCompat ids search_src_text, search_plate,
 * submit_area and search_close_btn. It makes the inner plates transparent so the outer color shows
 * through. It keeps the edit text and the close button for the setters below.
 */
package cc.branelin.chat.uikit.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat

class CustomSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.searchViewStyle
) : SearchView(context, attrs, defStyleAttr) {

    private val searchEditText: EditText
    private val clearButton: ImageView

    init {
        // 获取自定义属性
        val a = context.obtainStyledAttributes(
            attrs, cc.branelin.chat.uikit.R.styleable.CustomSearchView)

        // 默认背景色：@color/cszn_secondary_light
        val bgColor = a.getColor(
            cc.branelin.chat.uikit.R.styleable.CustomSearchView_searchBackgroundColor,
            ContextCompat.getColor(context, com.branelin.base.R.color.cszn_secondary_light)
        )

        // 默认清除按钮图标
        val iconRes = a.getResourceId(
            cc.branelin.chat.uikit.R.styleable.CustomSearchView_searchClearButtonIcon,
            com.branelin.base.R.mipmap.ic_clear
        )

        // 默认提示文字
        val hintText = a.getString(cc.branelin.chat.uikit.R.styleable.CustomSearchView_searchQueryHint)
            ?: "请输入"

        // Every value is copied into a local first, so the TypedArray can be recycled before any
        // child view is touched.
        a.recycle()

        // 获取必要的内部组件引用
        searchEditText = findViewById(androidx.appcompat.R.id.search_src_text)
        // The hint goes straight onto the inner EditText rather than through SearchView's query
        // hint.
        searchEditText.hint = hintText

        // 设置背景色
        this.setBackgroundColor(bgColor)

        // 覆盖默认背景
        findViewById<View>(androidx.appcompat.R.id.search_plate).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }
        findViewById<View>(androidx.appcompat.R.id.submit_area).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }

        // 设置清除按钮图标
        clearButton = findViewById(androidx.appcompat.R.id.search_close_btn)
        clearButton.setImageResource(iconRes)
    }

    /**
     * 动态设置背景色
     */
    fun setSearchBackgroundColor(color: Int) {
        // Sets the outer view's background; it stays visible because init made both inner plates
        // transparent.
        setBackgroundColor(color)
    }

    /**
     * 动态设置提示文字
     */
    fun setSearchHint(hint: String) {
        searchEditText.hint = hint
    }

    /**
     * 动态设置清除按钮图标
     */
    fun setClearButtonIcon(resId: Int) {
        clearButton.setImageResource(resId)
    }
}
