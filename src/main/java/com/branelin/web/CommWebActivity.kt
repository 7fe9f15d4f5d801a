/*
 * Hosts one WebFragment, found by a fixed tag, inside a data-bound container layout. open() passes
 * the URL and the native title bar flag as intent extras. onCreate adds the fragment only on a
 * fresh start, because after a restore the FragmentManager brings the old one back. Back presses
 * go to the fragment first, and only fall through to the default behaviour when it does not
 * consume them. The app's return to the foreground is passed on to the fragment as well.
 */
package com.branelin.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import com.blankj.utilcode.util.FragmentUtils
import com.branelin.base.architecture.BaseActivity
import com.branelin.comm.LogUtil
import com.kunminx.architecture.ui.page.DataBindingConfig

//承载WebFragment的通用网页页面
open class CommWebActivity : BaseActivity() {

    /**
     * Shared by loadWebFragment and findWebFragment; the two must match or the fragment can't be
     * found.
     */
    private val WEB_TAG = "web_fragment_tag"
    /**
     * Set in initViewModel and must be assigned before getDataBindingConfig reads it.
     */
    private lateinit var mStates: WebFragmentContainerState

    private fun loadWebFragment(webUrl: String, showNativeTitleBar: Boolean) {
        LogUtil.e(TAG, "loadWebFragment webUrl:$webUrl")
        val fragmentManage = supportFragmentManager
        val fragmentTransaction = fragmentManage.beginTransaction()
        fragmentTransaction.setReorderingAllowed(true)
        fragmentTransaction.add(
            R.id.fragment_container_view,
            WebFragment.newInstance(webUrl, showNativeTitleBar),
            WEB_TAG
        )
        // commit() runs asynchronously, so findWebFragment may return null until the transaction
        // has executed.
        fragmentTransaction.commit()
    }

    protected open fun getWebUrl(): String {
        // Subclasses may override this; a missing extra yields an empty URL.
        return intent.getStringExtra(WEB_URL) ?: ""
    }

    override fun initViewModel() {
        mStates = getActivityScopeViewModel(WebFragmentContainerState::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.web_fragment_container_databinding, BR.vm, mStates)
            .addBindingParam(BR.click, ClickProxy())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On a restore the FragmentManager re-creates the saved fragment itself, and adding
        // another would stack a duplicate under the same tag.
        if (savedInstanceState == null) {
            loadWebFragment(getWebUrl(), intent.getBooleanExtra(SHOW_NATIVE_TITLE_BAR, false))
        }

        onBackPressedDispatcher.addCallback(this,
            object: OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    LogUtil.e(TAG, "onBackPressed")
                    // 这里是处理自定义的返回Web逻辑
                    val webFragment = findWebFragment()
                    if (webFragment != null) {
                        // True means the fragment consumed the press, for example by handling it
                        // inside the page.
                        if (webFragment.onBackPressed()) return
                    }

                    // 如果没有处理，走原生系统回退
                    isEnabled = false // disable ourselves so the dispatcher can call default
                    onBackPressedDispatcher.onBackPressed() // triggers the default behavior
                }
            })
    }

    override fun isSupportAutoFillTitleBar(): Boolean {
        return false
    }

    override fun onAppReturnedToForeground() {
        // 回到前台时通知Web页面
        findWebFragment()?.onAppReturnedToForeground()
    }

    private fun findWebFragment(): WebFragment? {
        // 找到界面
        val fragment = FragmentUtils.findFragment(supportFragmentManager, WEB_TAG)
        if (fragment != null && fragment is WebFragment) {
            return fragment
        }
        return null
    }

    /**
     * Finishes the activity when there is no fragment or when goWebBack() reports that it could
     * not go back.
     */
    fun goBack() {
        val webFragment = findWebFragment()
        if (webFragment == null || !webFragment.goWebBack()) finish()
    }


    inner class ClickProxy

    companion object {
        const val SHOW_NATIVE_TITLE_BAR = "ShowNativeTitleBar"
        const val WEB_URL = "webUrl"

        /**
         * Always starts CommWebActivity itself, never a subclass.
         */
        fun open(context: Context, webUrl: String, showNativeTitleBar: Boolean = false) {
            val intent = Intent(context, CommWebActivity::class.java)
            intent.putExtra(WEB_URL, webUrl)
            intent.putExtra(SHOW_NATIVE_TITLE_BAR, showNativeTitleBar)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // 在非 Activity 环境下需要加这个标志
            }
            context.startActivity(intent)
        }
    }
}
