/*
 * Shows one line naming the app and its version. The line is built once when the screen is
 * created, and the screen opens through HomeActivity2.open.
 */
package com.branelin.idphotos

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.AppUtils
import com.branelin.idphotos.page.home.HomeActivityState

/** The hidden screen that seven fast taps on the profile nickname open: the app's name and version. */
class HomeActivity2 : AppCompatActivity() {
    private val mStates: HomeActivityState by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home2)
        // Joins name, version name and version code, e.g. "App 1.2.0 (120)". The text view is then
        // filled from the state holder, not bound to it.
        mStates.name.set("${AppUtils.getAppName()} ${AppUtils.getAppVersionName()} (${AppUtils.getAppVersionCode()})")
        findViewById<TextView>(R.id.tv_title).text = mStates.name.get()
    }

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, HomeActivity2::class.java))
        }
    }
}
