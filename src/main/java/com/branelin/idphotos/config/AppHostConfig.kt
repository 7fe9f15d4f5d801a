package com.branelin.idphotos.config

import android.graphics.drawable.Drawable
import cc.branelin.chat.client.IMHost
import cc.branelin.chat.client.ServerHost
import com.branelin.base.architecture.utils.Utils
import com.branelin.base.config.AppConfig
import com.branelin.idphotos.R

/**
 * The app's hosts: the production hosts, unless the system property ladle.server gives the root URL
 * of one server for all of them (e.g. http://127.0.0.1:8790): <root>/app/, <root>/easy/, <root>/im/,
 * ws://…/im/ws and <root>/web.
 */
object AppHostConfig : AppConfig {
    const val SERVER_PROPERTY = "ladle.server"

    private val root: String?
        get() = System.getProperty(SERVER_PROPERTY)?.trimEnd('/')

    override val appApiHost: String
        get() = root?.let { "$it/app/" } ?: "https://api.host.example/"

    /** The EasyHttp requests' server. */
    val easyApiHost: String
        get() = root?.let { "$it/easy/" } ?: "https://api.host.example/"

    val imApiHost: String
        get() = root?.let { "$it/im/" } ?: ServerHost

    val imWSS: String
        get() = root?.let { "ws" + it.removePrefix("http") + "/im/ws" } ?: IMHost

    override val webHostUrl: String
        get() = root?.let { "$it/web" } ?: "https://web.host.example"

    override val flavor: AppConfig.FLAVOR = AppConfig.FLAVOR.ONLINE
    override val splashPlamentIds: ArrayList<String> = arrayListOf()
    override val isAppDebug: Boolean = false
    override val appIcon: Drawable
        get() = Utils.getApp().getDrawable(R.mipmap.ic_launcher)!!
}
