/*
 * The requester opens the scheme through launcher. When the opened screen returns, the launcher
 * callback finishes this activity. While the requester works, loadResult drives the loading
 * indicator, and a FAIL result shows its message and closes the activity.
 */
package com.branelin.idphotos.push.bridge

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.ui.page.StateHolder
import com.branelin.idphotos.BR
import com.branelin.idphotos.R
import com.kunminx.architecture.ui.page.DataBindingConfig

/**
 * Opens the screen an app-scheme link (ladle://host/path?…) names, and closes once that screen
 * returns, or at once when the link opens nothing.
 */
class PushBridgeActivity : BaseActivity() {
    private lateinit var mStates: StateHolder
    private lateinit var mRequester: PushBridgeRequester

    /**
     * The launcher is registered at construction, as the result API requires, so it is registered
     * again after a recreation.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { finish() }

    override fun initViewModel() {
        mStates = getActivityScopeViewModel(StateHolder::class.java)
        mRequester = getActivityScopeViewModel(PushBridgeRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.activity_push_bridge_databinding, BR.vm, mStates)
    }

    override fun isSupportAutoFillTitleBar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // LOADING shows the loading indicator and SUCCESS hides it. A success leaves the activity
        // open, because it closes when the launched screen returns.
        mRequester.loadResult.observe(this) {
            when (it.resultType) {
                DataResultType.LOADING -> showLoading()
                DataResultType.SUCCESS -> dismissLoading()
                DataResultType.FAIL -> {
                    dismissLoading()
                    showToast(it.msg())
                    finish()
                }
            }
        }
        // savedInstanceState is non-null only on recreation. Skipping the call then keeps the
        // target from opening a second time, and its result still reaches the launcher registered
        // again at construction.
        if (savedInstanceState == null && !mRequester.openScheme(this, intent, launcher)) {
            finish()
        }
    }
}
