/*
 * Hosts the login screen. It binds an activity-scoped state holder to its layout, makes the status
 * bar transparent with dark icons, and adds a LoginFragment to the container. The open helper
 * starts it as the root of a fresh task.
 */
package com.branelin.idphotos.page.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.BarUtils
import com.branelin.base.architecture.BaseActivity
import com.branelin.idphotos.R
import com.kunminx.architecture.ui.page.DataBindingConfig

class LoginActivity : BaseActivity() {



    private lateinit var mStates: LoginActivityState

    override fun isStatusBarForImmersive(): Boolean {
        return false
    }

    override fun initViewModel() {
        // mStates is lateinit, so it must be assigned here before getDataBindingConfig reads it,
        // or that read throws.
        mStates = getActivityScopeViewModel(LoginActivityState::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        // 6 is the generated binding variable id for the state holder
        return DataBindingConfig(R.layout.activity_login_databinding, 6, mStates)
    }

    companion object {
        fun open(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // CLEAR_TASK together with NEW_TASK empties the existing task, so Back cannot return
            // to earlier screens; NEW_TASK also lets a non-activity context start it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        // On recreation the fragment manager restores the existing LoginFragment, so replacing it
        // again would throw away that restored fragment and its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container_view, LoginFragment())
                .commit()
        }
    }

    override fun isSupportAutoFillTitleBar(): Boolean {
        return false
    }
}
