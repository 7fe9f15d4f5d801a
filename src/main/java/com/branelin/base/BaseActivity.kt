/*
 * Wraps every screen's layout in a shared frame that has a title bar above a content area, unless
 * a subclass opts out. The layout id given to the constructor is stored and only inflated in
 * onCreate. Subclasses override isSupportAutoFillTitleBar to choose between the wrapped frame and
 * a plain setContentView, and getTitleBar only works when wrapping is on. The class also serves as
 * a request listener whose callbacks only log, and it logs each lifecycle step tagged with the
 * concrete subclass name.
 */
package com.branelin.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.ContentView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.branelin.base.utils.SentryDiagnostics
import com.branelin.comm.LogUtil
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.OnHttpListener

open class BaseActivity : AppCompatActivity, OnHttpListener<Any> {

    /**
     * Zero means no layout is inflated in onCreate, so the subclass must set its own content.
     */
    private val layoutResId: Int;

    /**
     * Taken from the runtime class, so a subclass logs under its own simple name, not
     * BaseActivity.
     */
    @JvmField protected val TAG = this::class.java.simpleName
    private lateinit var titleBar: TitleBar;
    private lateinit var contentContainer:FrameLayout;

    constructor():super(){
        this.layoutResId = 0;
    }

    /**
     * This constructor delegates implicitly to the no-argument super constructor, so
     * AppCompatActivity does not inflate the layout itself; onCreate does it instead.
     */
    @ContentView
    constructor(@LayoutRes layoutResId: Int) {
        this.layoutResId = layoutResId;
    }

    protected fun getTAG(): String {
        return TAG
    }

    /**
     * Throws when wrapping is off. Calling it before onCreate also fails, because the lateinit
     * titleBar is only assigned there.
     */
    protected fun getTitleBar(): TitleBar {
        if (!isSupportAutoFillTitleBar()) {
            throw RuntimeException("")
        }
        return titleBar;
    }
    /**
     * Read both in onCreate and in getTitleBar, so an override should return the same value each
     * time.
     */
    protected open fun isSupportAutoFillTitleBar(): Boolean {
        return true;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.d(this.TAG, "############## onCreate: ${this}")

        // The root FrameLayout stacks its children. The content container's top margin equals the
        // title bar height (both read the same dimension), so content starts just below the bar
        // instead of under it.
        if (isSupportAutoFillTitleBar()) {
            val rootContainer = FrameLayout(this)
            rootContainer.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            titleBar = TitleBar(this)
            titleBar.id = View.generateViewId()
            titleBar.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                titleBar.resources.getDimensionPixelSize(com.google.android.material.R.dimen.mtrl_toolbar_default_height)
            )
            titleBar.setBackgroundColor(ContextCompat.getColor(titleBar.context, R.color.secondary_color))
            titleBar.setOnTitleBarListener(object : OnTitleBarListener {
                override fun onLeftClick(titleBar: TitleBar?) {
                    // Going through the dispatcher lets any registered back callbacks handle the
                    // tap before the default finish.
                    this@BaseActivity.onBackPressedDispatcher.onBackPressed()
                }
            })

            contentContainer = FrameLayout(this);
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            params.topMargin = contentContainer.resources.getDimensionPixelSize(com.google.android.material.R.dimen.mtrl_toolbar_default_height)
            contentContainer.layoutParams = params
            contentContainer.setBackgroundColor(ContextCompat.getColor(contentContainer.context, R.color.background_color))

            rootContainer.addView(titleBar)
            rootContainer.addView(contentContainer)

            // The root must be installed before inflating, so the layout lands inside the
            // container that is already on screen.
            setContentView(rootContainer)

            if (layoutResId != 0) {
                // attachToRoot true adds the inflated views directly to the content container,
                // below the title bar.
                layoutInflater.inflate(layoutResId, contentContainer, true)
            }

        } else {
            if (layoutResId != 0) {
                setContentView(layoutResId)
            }
        }
    }

    /**
     * These callbacks only log, so a subclass that passes itself as the listener gets no handling
     * unless it overrides them.
     */
    override fun onHttpStart(api: IRequestApi) {
        LogUtil.e(TAG, "onHttpStart");
    }

    override fun onHttpEnd(api: IRequestApi) {
        LogUtil.e(TAG, "onHttpEnd")
    }

    override fun onHttpSuccess(result: Any) {
        LogUtil.e(TAG, "onHttpSuccess: $result")
    }

    override fun onHttpFail(throwable: Throwable) {
        // Prints the full stack trace, then logs only the message, which may be null.
        throwable.printStackTrace()
        LogUtil.e(TAG, "onHttpFail: ${throwable.message}")
    }


    override fun onResume() {
        super.onResume()
        // Reports the concrete class name as the current screen each time the activity resumes.
        SentryDiagnostics.setScreen(javaClass.simpleName)
        LogUtil.d(this.TAG, "############## onResume: ${this}")
    }
    override fun onStart() {
        super.onStart()
        LogUtil.d(this.TAG, "############## onStart: ${this}")
    }

    override fun onPause() {
        super.onPause()
        LogUtil.d(this.TAG, "############## onPause: ${this}")
    }

    override fun onStop() {
        super.onStop()
        LogUtil.d(this.TAG, "############## onStop: ${this}")
    }

    override fun finish() {
        super.finish()
        LogUtil.d(this.TAG, "############## finish: ${this}")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.d(this.TAG, "############## onDestroy: ${this}")
    }

    /**
     * 在应用重新回到前台时进行处理
     */
    open fun onAppReturnedToForeground(){
    }
}
