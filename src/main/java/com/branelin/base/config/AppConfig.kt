/*
 * Contract the host app fills in with the API and web hosts, build flavor, splash ids, debug flag
 * and app icon.
 */
package com.branelin.base.config

import android.graphics.drawable.Drawable
import java.util.ArrayList

interface AppConfig {
    val appApiHost: String
    val webHostUrl: String
    val flavor: FLAVOR
    val splashPlamentIds: ArrayList<String>
    val isAppDebug: Boolean
    val appIcon: Drawable

    enum class FLAVOR(val value: String) {
        ONLINE("online"), QA("qa");
    }
}
