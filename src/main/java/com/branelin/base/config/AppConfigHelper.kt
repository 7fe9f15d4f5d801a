/*
 * Global access point for AppConfig. The app installs its implementation with init, and each
 * property then forwards to it. Reading any property before init throws IllegalStateException, so
 * init must run before any code reads host, flavor or other config values.
 */
package com.branelin.base.config

import android.graphics.drawable.Drawable
import java.util.ArrayList

object AppConfigHelper : AppConfig {

    private var mAppConfig: AppConfig? = null

    private fun checkConfig() {
        if (mAppConfig == null) throw IllegalStateException("AppConfig is not initialized.")
    }

    /**
     * A later call replaces the stored config, and reads after that see the new one.
     */
    fun init(config: AppConfig) {
        mAppConfig = config
    }

    override val appApiHost: String
        get() {
            checkConfig()
            return mAppConfig!!.appApiHost
        }

    override val webHostUrl: String
        get() {
            checkConfig()
            return mAppConfig!!.webHostUrl
        }
    override val flavor: AppConfig.FLAVOR
        get() {
            checkConfig()
            return mAppConfig!!.flavor
        }
    override val splashPlamentIds: ArrayList<String>
        get() {
            checkConfig()
            return mAppConfig!!.splashPlamentIds
        }
    override val isAppDebug: Boolean
        get() {
            checkConfig()
            return mAppConfig!!.isAppDebug
        }
    override val appIcon: Drawable
        get() {
            checkConfig()
            return mAppConfig!!.appIcon
        }
}
