/*
 * Builds a labelled toggle row from an inflated layout holding a title and a SwitchButton. The
 * title and the initial checked state come from the XML attributes during construction.
 * Afterwards, the switch's own change listener forwards each new state to the onCheckedChange
 * callback. The isChecked property reads and writes the switch directly, so it always reflects
 * what is displayed.
 */
package com.branelin.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.branelin.base.R
import com.kyleduo.switchbutton.SwitchButton

/**
 * 通用Switch开关组件
 * 支持标题文本的设置、开关状态的设置以及开关状态变化的监听
 */
class CommSwitchItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleTextView: TextView
    private val switchView: SwitchButton

    // 监听开关状态变化，回调通知外部
    var onCheckedChange: ((Boolean) -> Unit)? = null

    /**
     * 设置Switch是否可用
     */
    fun setEnabledSwitch(enabled: Boolean) {
        // Only the switch is enabled or disabled; the title and the container are left as they
        // are.
        switchView.isEnabled = enabled
    }

    init {
        // 加载通用开关组件布局
        LayoutInflater.from(context).inflate(R.layout.comm_switch_item_view, this, true)

        // 初始化视图
        titleTextView = findViewById(R.id.switch_tv_title)
        switchView = findViewById(R.id.switch_toggle)

        // 获取自定义属性
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.CommSwitchItemView, 0, 0)
        try {
            // 获取标题文本和初始开关状态
            val titleText = typedArray.getString(R.styleable.CommSwitchItemView_switchTitleText)
            // The switch starts unchecked when the attribute is absent.
            val switchChecked = typedArray.getBoolean(R.styleable.CommSwitchItemView_switchChecked, false)

            // 设置标题和开关状态
            setTitleText(titleText)
            // onCheckedChange is still null at this point and the listener is not yet attached, so
            // the initial XML state reaches no callback.
            switchView.isChecked = switchChecked
        } finally {
            // The finally block releases the TypedArray even if an attribute read throws.
            typedArray.recycle()
        }

        // 添加开关状态变化的监听器
        switchView.setOnCheckedChangeListener { _, isChecked ->
            onCheckedChange?.invoke(isChecked)
        }
    }

    /**
     * No separate field is kept; the getter and setter go straight to switchView.
     */
    var isChecked: Boolean
        get() = switchView.isChecked
        set(value) {
            switchView.isChecked = value
        }
    /**
     * 设置标题文本
     * @param title 新的标题文本
     */
    fun setTitleText(title: String?) {
        titleTextView.text = title ?: ""
    }


    /**
     * 设置开关状态变化的监听器
     * @param listener 回调接口，当开关状态变化时触发
     */
    fun setOnSwitchChanged(listener: (Boolean) -> Unit) {
        // This replaces any earlier callback, just like assigning onCheckedChange, because only
        // one callback is held at a time.
        this.onCheckedChange = listener
    }
}
