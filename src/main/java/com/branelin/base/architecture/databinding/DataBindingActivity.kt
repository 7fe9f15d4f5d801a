/*
 * Base activity that builds its content from a subclass's DataBindingConfig and owns the resulting
 * binding until onDestroy. In onCreate, subclasses first create view models, then supply the
 * config, and the activity takes one of two layouts. With the auto title bar, the activity stacks
 * a generated TitleBar and the inflated layout in a FrameLayout, offsetting both by the status bar
 * height. Without it, the activity inflates the layout edge to edge and pads the root from window
 * insets. The title bar helpers all go through getTitleBar, so they only work when the title bar
 * branch ran.
 */
package com.branelin.base.architecture.databinding

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.blankj.utilcode.util.BarUtils
import com.branelin.base.architecture.utils.Res
import com.google.android.material.R
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.kunminx.architecture.ui.page.DataBindingConfig

/**
 * Databinding Activity
 *
 * @param <T> Binding
 */
abstract class DataBindingActivity<T : ViewDataBinding> : AppCompatActivity() {
    /**
     * Assigned in both onCreate branches. Reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: T
    /**
     * Assigned only when isSupportAutoFillTitleBar() returns true.
     */
    private lateinit var mTitleBar: TitleBar

    /**
     * 获取DataBinding
     */
    protected fun getBinding() = mBinding

    /**
     * 获取TitleBar
     */
    protected fun getTitleBar(): TitleBar {
        // Fails fast for subclasses that turned the title bar off, because mTitleBar was never set
        // for them.
        if (!isSupportAutoFillTitleBar()) {
            throw RuntimeException("isSupportAutoFillTitleBar is false，不支持获取TitleBar")
        }
        return mTitleBar
    }

    /**
     * 设置TitleBar右侧文本
     */
    protected fun setRightView(name: String, onClickListener: View.OnClickListener) {
        val rightView = getTitleBar().rightView
        // The pixel dimension divided by scaledDensity gives sp, so the text matches the resource.
        // For example, 32 px at scaledDensity 2 becomes 16 sp.
        rightView.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            rightView.resources.getDimension(com.branelin.base.R.dimen.cszn_text_medium) / rightView.resources.displayMetrics.scaledDensity
        )
        rightView.visibility = View.VISIBLE
        rightView.setOnClickListener(onClickListener)
        getTitleBar().setRightTitle(name)
    }

    /**
     * 设置TitleBar右侧图标
     */
    protected fun setRightView(icon: Int, onClickListener: View.OnClickListener) {
        val rightView = getTitleBar().rightView
        rightView.visibility = View.VISIBLE
        rightView.setOnClickListener(onClickListener)
        getTitleBar().setRightIcon(icon)
    }

    /**
     * 设置TitleBar返回icon
     */
    protected fun setLeftIcon(icon: Int) {
        getTitleBar().setLeftIcon(icon)
    }

    /**
     * 设置TitleBar文本
     */
    protected fun setTitleName(name: String) {
        getTitleBar().setTitle(name)
    }

    /*
     * 设置TitleBar图标
     */
    protected fun setTitleIcon(drawable: Drawable?) {
        // Vertical centering with no font padding lines the text up with the 12 dp icon set below.
        getTitleBar().titleView.gravity = Gravity.CENTER_VERTICAL
        getTitleBar().titleView.includeFontPadding = false
        getTitleBar().setTitleIconSize(Res.dp2px(12), Res.dp2px(12))
        getTitleBar().setTitleIcon(drawable)
    }

    /**
     * 页面背景
     */
    @ColorInt
    protected open fun getPageBackgroundColor(): Int {
        // Returns the secondary white color when openPrimaryColor() is true, otherwise the general
        // background color.
        return if (openPrimaryColor()) ContextCompat.getColor(
            this,
            com.branelin.base.R.color.cszn_secondary_white
        ) else ContextCompat.getColor(
            this, com.branelin.base.R.color.cszn_background
        )
    }

    /**
     * 状态栏沉浸
     */
    protected open fun isStatusBarForImmersive(): Boolean {
        return true
    }

    /**
     * 开启白色背景
     */
    protected open fun openPrimaryColor(): Boolean {
        return true
    }

    /**
     * 是否支持TitleBar
     */
    protected open fun isSupportAutoFillTitleBar(): Boolean {
        return true
    }

    /**
     * 创建TitleBar
     */
    private fun createTitleBar(): TitleBar {
        val titleBar = TitleBar(this)
        // The height is the Material toolbar default height, the same dimension onCreate adds to
        // the content's top margin, so the two must stay in step.
        titleBar.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            titleBar.resources.getDimensionPixelSize(R.dimen.mtrl_toolbar_default_height)
        )
        // Gives the bar a unique id, because it is created in code rather than inflated.
        titleBar.id = View.generateViewId()
        titleBar.setLeftIcon(com.branelin.base.R.mipmap.ic_back)
        titleBar.getLeftView().contentDescription = getString(com.branelin.base.R.string.cszn_back)
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                // Routing through the dispatcher lets registered back callbacks intercept the
                // title bar's back button.
                onBackPressedDispatcher.onBackPressed()
            }
        })
        titleBar.titleView.setTextColor(
            ContextCompat.getColor(
                this, com.branelin.base.R.color.cszn_text_primary
            )
        )
        val ttv = titleBar.titleView
        ttv.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            ttv.resources.getDimension(com.branelin.base.R.dimen.cszn_text_medium_large) / ttv.resources.displayMetrics.scaledDensity
        )
        ttv.setTypeface(ttv.typeface, Typeface.BOLD)
        return titleBar
    }

    /**
     * 创建ViewModel
     */
    protected abstract fun initViewModel()

    /**
     * 数据绑定配置
     */
    protected abstract fun getDataBindingConfig(): DataBindingConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViewModel runs before getDataBindingConfig, so the config can refer to view models
        // created there.
        initViewModel()
        val dataBindingConfig = getDataBindingConfig()
        val supportStatusBarForImmersive = isStatusBarForImmersive()
        // A status bar height of 0 means the title bar and content start at the very top.
        val statusBarHeight = if (supportStatusBarForImmersive) BarUtils.getStatusBarHeight() else 0
        if (isSupportAutoFillTitleBar()) {
            val activityLayout = FrameLayout(this)
            activityLayout.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            activityLayout.setBackgroundColor(getPageBackgroundColor())
            mTitleBar = createTitleBar()
            (mTitleBar.layoutParams as FrameLayout.LayoutParams).topMargin = statusBarHeight
            // Passing the FrameLayout as parent with attach false gives the root
            // FrameLayout.LayoutParams, which the cast on the next statement relies on.
            val binding = DataBindingUtil.inflate<T>(
                LayoutInflater.from(this), dataBindingConfig.layout,
                activityLayout, false
            )
            (binding.root.layoutParams as FrameLayout.LayoutParams).topMargin = statusBarHeight + resources.getDimensionPixelSize(
                R.dimen.mtrl_toolbar_default_height
            )
            activityLayout.addView(mTitleBar)
            activityLayout.addView(binding.root)
            setContentView(activityLayout)
            // Setting the lifecycle owner lets LiveData expressions in the layout update while the
            // activity is active.
            binding.lifecycleOwner = this
            binding.setVariable(dataBindingConfig.vmVariableId, dataBindingConfig.stateViewModel)
            val bindingParams = dataBindingConfig.bindingParams
            // bindingParams must be non-null here, or the !! throws. Each entry binds a layout
            // variable id to its value.
            for (i in 0 until bindingParams!!.size()) {
                binding.setVariable(bindingParams.keyAt(i), bindingParams.valueAt(i))
            }
            mBinding = binding
        } else {
            // This branch draws behind the system bars and relies on the insets listener below for
            // spacing.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val binding = DataBindingUtil.setContentView<T>(this, dataBindingConfig.layout)
            mBinding = binding
            binding.root.setBackgroundColor(getPageBackgroundColor())
            val activity = this
            ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view: View, insets: WindowInsetsCompat ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
                // The status bar area is padded only for immersive pages, and the listener
                // rechecks this on each inset dispatch.
                val top = if (activity.isStatusBarForImmersive()) systemBars.top else 0
                val imeBottom = imeInsets.bottom
                val navigationBottom = systemBars.bottom
                // The bottom padding is the larger of the keyboard and navigation bar insets. For
                // example, a 800 px keyboard over a 48 px navigation bar gives 800.
                val bottom = imeBottom.coerceAtLeast(navigationBottom)
                view.setPadding(view.paddingLeft, top, view.paddingRight, bottom)
                // Returning CONSUMED stops child views from applying the same insets again.
                WindowInsetsCompat.CONSUMED
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the binding's observers. Since mBinding is set in both branches, it is
        // initialized here whenever onCreate finished.
        mBinding.unbind()
    }
}
