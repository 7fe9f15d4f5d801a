/*
 * Base fragment that lets androidx inflate the given layout, logs each lifecycle step under the
 * concrete class name, and reports the screen name on resume. Subclasses can override
 * onBackPressed.
 */
package com.branelin.base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import com.branelin.base.utils.SentryDiagnostics
import com.branelin.comm.LogUtil

/**
 * Passing the id to Fragment(int) makes the default onCreateView inflate that layout, so
 * subclasses need not override it.
 */
open class BaseFragment(@LayoutRes layoutResId: Int) : Fragment(layoutResId) {

    private val TAG = this::class.java.simpleName

    protected fun getTAG(): String {
        return TAG
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, so the latest resumed fragment or activity is the one reported.
        SentryDiagnostics.setScreen(javaClass.simpleName)
        LogUtil.i(this.TAG, "onResume: ${this}")
    }
    override fun onStart() {
        super.onStart()
        LogUtil.i(this.TAG, "onStart: ${this}")
    }

    override fun onPause() {
        super.onPause()
        LogUtil.i(this.TAG, "onPause: ${this}")
    }
    override fun onStop() {
        super.onStop()
        LogUtil.i(this.TAG, "onStop: ${this}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.i(this.TAG, "onDestroyView: ${this}")
    }

    override fun onDetach() {
        super.onDetach()
        LogUtil.i(this.TAG, "onDetach: ${this}")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.i(this.TAG, "onDestroy: ${this}")
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    open fun onBackPressed(): Boolean {
        return false;
    }

}
