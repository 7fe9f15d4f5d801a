/*
 * Base application that stores itself in a static field during onCreate, applies a custom screen
 * density, and hands out ViewModels from one application-wide scope. Subclasses must provide a
 * channel string and a web URL builder.
 */
package com.branelin.base

import android.app.Application

import androidx.lifecycle.ViewModel

import com.branelin.base.utils.ScreenHelper
import com.kunminx.architecture.ui.scope.ViewModelScope

abstract class BaseApplication : Application() {

    /**
     * A single scope per application, so every request for the same class returns the shared
     * instance.
     */
    private val mViewModelScope: ViewModelScope = ViewModelScope()

    protected fun <T : ViewModel> getApplicationScopeViewModel(modelClass: Class<T>): T {
        return mViewModelScope.getApplicationScopeViewModel(modelClass)
    }

    override fun onCreate() {
        super.onCreate()
        // mInstance is lateinit, so reading it before this line runs throws.
        mInstance = this
        ScreenHelper.setCustomDensity(null, this)
    }

    abstract fun getAppChannel(): String;
    abstract fun getAppWebUrl(path: String, params: Map<String, Any>? = null): String

    companion object {
        /**
         * 持有 Application 的单例
         */
        lateinit var mInstance: BaseApplication

    }
}
