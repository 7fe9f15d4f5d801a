/*
 * Base fragment that inflates a data-binding layout described by the subclass's config and binds
 * the state view model plus any extra variables to it. It can also wrap that layout in a
 * FrameLayout with a generated title bar sitting above it. onAttach stores the host activity and
 * onCreate calls initViewModel. onCreateView then builds either the wrapped or the plain view and
 * stores the binding, which onDestroyView unbinds. The title-bar helpers all go through
 * getTitleBar, so they work only when auto-fill is on and only after onCreateView has assigned the
 * bar.
 */
package com.branelin.base.architecture.databinding

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.BarUtils
import com.branelin.base.R
import com.branelin.base.architecture.utils.Res
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.kunminx.architecture.ui.page.DataBindingConfig

abstract class DataBindingFragment<T : ViewDataBinding> : Fragment() {
    /**
     * Assigned only in onCreateView, so reading binding before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: T

    protected lateinit var mActivity: AppCompatActivity

    protected val binding get() = mBinding

    private lateinit var mTitleBar: TitleBar

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not an AppCompatActivity.
        mActivity = context as AppCompatActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before onCreateView calls getDataBindingConfig, so view models created here
        // are ready when the config is built.
        initViewModel()
    }

    protected abstract fun initViewModel()

    /**
     * Throws when auto-fill is off. When auto-fill is on, calling this before onCreateView fails
     * on the uninitialized lateinit bar.
     */
    fun getTitleBar(): TitleBar {
        if (!isSupportAutoFillTitleBar()) {
            throw RuntimeException("isSupportAutoFillTitleBar is false，不支持获取TitleBar")
        }
        return mTitleBar
    }

    /**
     * 创建默认标题栏，统一样式（返回箭头、统一字号字重）
     */
    private fun createTitleBar(): TitleBar {
        val titleBar = TitleBar(activity)
        // The height comes from the same dimension onCreateView uses as the body's top margin, so
        // the body starts exactly at the bar's bottom edge.
        titleBar.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            titleBar.resources.getDimensionPixelSize(R.dimen.cszn_toolbar_default_height)
        )
        titleBar.id = View.generateViewId()
        titleBar.setLeftIcon(R.mipmap.ic_back)
        titleBar.leftView.contentDescription = titleBar.context.getString(R.string.cszn_back)
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                // Routing through the back dispatcher lets any registered back callbacks run
                // before the activity handles it.
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        })

        // 统一标题文字样式
        val titleView = titleBar.titleView
        titleView.setTextColor(ContextCompat.getColor(titleView.context, R.color.cszn_text_primary))
        // getDimension returns pixels, and dividing by scaledDensity turns that back into sp. For
        // example, a 16sp dimension at scaledDensity 2 gives 32px, and 32 / 2 sets 16sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleView.resources.getDimension(R.dimen.cszn_text_medium_large) / titleView.resources.displayMetrics.scaledDensity)
        titleView.setTypeface(titleView.typeface, Typeface.BOLD)

        return titleBar
    }

    /**
     * 设置标题名称
     */
    protected open fun setTitleName(name: String) {
        getTitleBar().title = name
    }

    /**
     * 设置标题图标
     * @param drawable 图标drawable
     */
    fun setTitleIcon(drawable: Drawable?) {
        // The text is centered vertically without font padding, so the 12dp square icon lines up
        // with it.
        getTitleBar().titleView.gravity = Gravity.CENTER_VERTICAL
        getTitleBar().titleView.includeFontPadding = false
        getTitleBar().setTitleIconSize(Res.dp2px(12), Res.dp2px(12))
        getTitleBar().setTitleIcon(drawable)
    }

    /**
     * TitleBar 加载默认右图标和点击事件
     */
    protected fun setRightView(name: String, onClickListener: View.OnClickListener) {
        // The right text size uses the same px-to-sp conversion as the title.
        val rightView = getTitleBar().rightView
        // 设置右文字尺寸
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightView.resources.getDimension(R.dimen.cszn_text_medium) / rightView.resources.displayMetrics.scaledDensity)
        rightView.visibility = View.VISIBLE  // 显示控件
        rightView.setOnClickListener(onClickListener)  // 设置点击监听

        getTitleBar().setRightTitle(name)
    }

    protected fun setRightView(icon: Int, onClickListener: View.OnClickListener) {
        val rightView = getTitleBar().rightView
        rightView.visibility = View.VISIBLE  // 显示控件
        rightView.setOnClickListener(onClickListener)  // 设置点击监听

        getTitleBar().setRightIcon(icon)
    }

    /**
     * 设置右侧多个按钮
     * @param icons 图标资源ID数组
     * @param onClickListeners 每个按钮对应的点击监听器数组
     */
    protected fun setRightViews(icons: Array<Int>, onClickListeners: Array<View.OnClickListener>) {
        setRightViews(icons, null, onClickListeners)
    }

    /**
     * Both array checks run before any view is built, so mismatched input adds nothing to the bar.
     */
    protected fun setRightViews(
        icons: Array<Int>,
        contentDescriptions: Array<String>?,
        onClickListeners: Array<View.OnClickListener>
    ) {
        if (icons.size != onClickListeners.size) {
            throw IllegalArgumentException("icons 和 onClickListeners 数组长度必须相等")
        }

        if (contentDescriptions != null && icons.size != contentDescriptions.size) {
            throw IllegalArgumentException("icons 和 contentDescriptions 数组长度必须相等")
        }

        // 统一右侧按钮尺寸 44dp，内边距 12dp
        val size = Res.dp2px(44)
        val spacing = Res.dp2px(12)
        // The container is placed at the end of the bar and centered vertically. Each call adds a
        // new container to the title bar.
        val container = LinearLayout(getTitleBar().context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.END or Gravity.CENTER_VERTICAL
            )
            tag = "RightButtonContainer"
        }

        // Each button is a 44dp square with 12dp padding on every side, leaving 20dp for the
        // image. Two icons make the container 88dp wide.
        for (i in icons.indices) {
            val iconRes = icons[i]
            val imageView = ImageView(getTitleBar().context).apply {
                setImageResource(iconRes)
                // 统一方形点击区域
                layoutParams = LinearLayout.LayoutParams(size, size)
                setPadding(spacing, spacing, spacing, spacing)
                // getOrNull yields null when contentDescriptions is null, so such buttons get no
                // description.
                contentDescription = contentDescriptions?.getOrNull(i)
                // 设置点击监听
                setOnClickListener(onClickListeners[i])
            }
            container.addView(imageView)
        }
        getTitleBar().addView(container)
    }

    protected open fun isStatusBarForImmersive(): Boolean = false

    /**
     * 是否支持自动填充TitleBar，默认支持
     */
    protected open fun isSupportAutoFillTitleBar(): Boolean = true

    /**
     * 设置TitleBar可见性
     */
    protected fun setTitleBarVisibility(visibility: Int) {
        // Does nothing when auto-fill is off. The cast holds because in wrapped mode the body was
        // inflated against the FrameLayout wrapper.
        if (isSupportAutoFillTitleBar()) {
            // With the bar gone, the body's top margin drops to 0 so it moves up into the freed
            // space.
            if (visibility == View.GONE) {
                (mBinding.root.layoutParams as FrameLayout.LayoutParams).topMargin = 0
            } else {
                (mBinding.root.layoutParams as FrameLayout.LayoutParams).topMargin =
                    resources.getDimensionPixelSize(R.dimen.cszn_toolbar_default_height)
            }
            getTitleBar().visibility = visibility
        }
    }

    protected abstract fun getDataBindingConfig(): DataBindingConfig

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 获取状态栏高度，用于处理沉浸式效果
        val statusBarHeight = if (isStatusBarForImmersive()) BarUtils.getStatusBarHeight() else 0

        if (isSupportAutoFillTitleBar()) {
            // 1. 支持自动填充 TitleBar，采用 FrameLayout 作为根容器进行包裹
            val contentRoot = FrameLayout(requireContext()).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                setBackgroundColor(getPageBackgroundColor())

                if (statusBarHeight > 0) {
                    // Padding the wrapper pushes the title bar and the body down together, below
                    // the status bar.
                    setPadding(0, statusBarHeight, 0, 0)
                }
            }

            // 创建 TitleBar
            mTitleBar = createTitleBar()

            // 加载业务布局
            val config = getDataBindingConfig()
            // Passing contentRoot as the parent with attach set to false makes the root's layout
            // params FrameLayout ones, which the cast below needs.
            val bodyBinding = DataBindingUtil.inflate<ViewDataBinding>(
                inflater,
                config.layout,
                contentRoot,
                false
            )

            // 调整业务布局的 LayoutParams，使其在 TitleBar 下方显示
            val layoutParams =
                bodyBinding.root.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.cszn_toolbar_default_height)

            // 将 TitleBar 和业务 Body view 添加到包裹布局
            contentRoot.addView(mTitleBar)
            contentRoot.addView(bodyBinding.root)

            // Bound LiveData then stops being observed when the view, not the fragment, is
            // destroyed.
            bodyBinding.lifecycleOwner = viewLifecycleOwner
            bodyBinding.setVariable(config.vmVariableId, config.stateViewModel)

            // 注入其他参数
            val bindingParams = config.bindingParams!!
            val size = bindingParams.size()
            for (i in 0 until size) {
                val variableId = bindingParams.keyAt(i)
                bodyBinding.setVariable(variableId, bindingParams.valueAt(i))
            }

            // The cast is unchecked, so a T that does not match the layout fails only where
            // binding is used.
            @Suppress("UNCHECKED_CAST")
            mBinding = bodyBinding as T
            // The wrapper is returned, so binding.root refers only to the body and not to the
            // title bar.
            return contentRoot

        } else {
            // 2. 传统模式：直接使用 DataBinding 根视图
            val config = getDataBindingConfig()
            // Here the layout is inflated against the real container, so its layout params suit
            // that parent directly.
            val viewBinding = DataBindingUtil.inflate<ViewDataBinding>(
                inflater,
                config.layout,
                container,
                false
            )
            viewBinding.lifecycleOwner = viewLifecycleOwner
            viewBinding.setVariable(config.vmVariableId, config.stateViewModel)

            val bindingParams = config.bindingParams!!
            val size = bindingParams.size()
            for (i in 0 until size) {
                val variableId = bindingParams.keyAt(i)
                viewBinding.setVariable(variableId, bindingParams.valueAt(i))
            }

            if (context != null) {
                // In plain mode the background and status-bar padding go on the binding root
                // itself.
                viewBinding.root.setBackgroundColor(getPageBackgroundColor())
            }

            if (statusBarHeight > 0) {
                viewBinding.root.setPadding(0, statusBarHeight, 0, 0)
            }

            @Suppress("UNCHECKED_CAST")
            mBinding = viewBinding as T
            return viewBinding.root
        }
    }

    /**
     * Chooses which color resource getPageBackgroundColor uses.
     */
    protected open fun openPrimaryColor(): Boolean = true

    /**
     * 获取页面背景颜色
     * 无 Context 时使用白色作为背景
     */
    protected open fun getPageBackgroundColor(): Int {
        // Each branch falls back to white when the fragment has no context.
        return if (openPrimaryColor()) {
            context?.let { ContextCompat.getColor(it, R.color.cszn_secondary_white) }
                ?: Color.WHITE
        } else {
            context?.let { ContextCompat.getColor(it, R.color.cszn_background) }
                ?: Color.WHITE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // unbind detaches the binding, but mBinding still refers to it afterwards.
        mBinding.unbind()
    }
}
