/*
 * Shows the privacy dialog until the user agrees. After consent it initializes the SDK, waits 1.2
 * seconds, then sends the user to login, phone binding or the main screen as OfflineStartupPolicy
 * decides. Consent is stored in AppKVConfig, so later launches skip the dialog. The delayed
 * navigation is posted on the binding's root view and removed in onDestroy, so a splash screen
 * that has closed launches nothing.
 */
package com.branelin.idphotos.page.splash

import android.os.Bundle

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.ui.page.StateHolder
import com.branelin.base.view.CustomConfirmDialog
import com.branelin.idphotos.R
import com.branelin.idphotos.config.AppKVConfig
import com.branelin.idphotos.databinding.ActivitySplashDatabindingBinding
import com.branelin.idphotos.getUserAndAgreementLinks
import com.branelin.idphotos.page.AppRequester
import com.branelin.idphotos.page.bindphone.BindPhoneActivity
import com.branelin.idphotos.page.home.MainActivity
import com.branelin.idphotos.page.login.LoginActivity
import com.kunminx.architecture.ui.page.DataBindingConfig

/**
 * 闪屏页：未登录跳登录界面，未绑定手机跳绑定手机，否则跳首页
 * 未同意隐私政策时展示隐私弹窗，用户同意后再初始化 SDK 和跳转
 */
class SplashActivity : BaseActivity() {
    private lateinit var targetBinding: ActivitySplashDatabindingBinding
    private lateinit var mStates: StateHolder
    private lateinit var mAppRequester: AppRequester
    /**
     * Kept in a field so the instance that is posted is the same one removed in onDestroy.
     */
    private val navigateRunnable = Runnable { navigateToHome() }

    override fun initViewModel() {
        mStates = getActivityScopeViewModel(StateHolder::class.java)
        mAppRequester = getApplicationScopeViewModel(AppRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.activity_splash_databinding, 6, mStates)
    }

    override fun isStatusBarForImmersive(): Boolean = true

    override fun isSupportAutoFillTitleBar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        // Assigned before either branch below, because showSingleImage posts on its root view.
        targetBinding = getTargetBinding() as ActivitySplashDatabindingBinding
        if (AppKVConfig.isPrivacyAgreened()) {
            initConfig()
        } else {
            showPrivacyDialog()
        }
    }

    private fun showPrivacyDialog() {
        CustomConfirmDialog(this)
            .setTitle("温馨提示")
            .setContentWithLinks(
                "欢迎使用长勺。我们为您提供即时通讯、音视频通话、动态分享、云盘、知识库与智能客服等服务。" +
                    "请阅读《用户协议》和《隐私政策》，了解个人信息的使用目的、第三方 SDK 和您的权利。" +
                    "相机、麦克风、相册及位置等权限会在使用相关功能时按需申请。您可在“我的-关于我们”再次查看协议。",
                getUserAndAgreementLinks()
            )
            .setConfirmButton("同意并保存", object : CustomConfirmDialog.OnConfirmListener {
                override fun onConfirm(input: String?) {
                    // Consent is saved before initConfig runs, so the next launch goes straight to
                    // initConfig.
                    AppKVConfig.setPrivacyAgreened(true)
                    initConfig()
                }
            })
            .setCancelButton("不同意", object : CustomConfirmDialog.OnCancelListener {
                override fun onCancel() {
                    // Declining exits the app without initializing the SDK.
                    AppUtils.exitApp()
                }
            })
            .show()
    }

    private fun initConfig() {
        mAppRequester.initSDK(this)
        showSingleImage()
    }

    private fun showSingleImage() {
        // Runs navigateToHome 1200 ms after posting, on the view's handler, which is the main
        // thread.
        targetBinding.root.postDelayed(navigateRunnable, 1200)
    }

    override fun onDestroy() {
        // The binding is lateinit, so reading it here would throw if onCreate never assigned it.
        if (::targetBinding.isInitialized) {
            targetBinding.root.removeCallbacks(navigateRunnable)
        }
        super.onDestroy()
    }

    private fun navigateToHome() {
        // Sets the guide flag before any route is taken.
        AppKVConfig.setSplashGuideShow(true)
        when (OfflineStartupPolicy.destination(
            isLoggedIn = mAppRequester.isLogined(),
            isPhoneBound = mAppRequester.isBindedPhone_2()
        )) {
            OfflineStartupPolicy.Destination.LOGIN -> LoginActivity.open(this)
            OfflineStartupPolicy.Destination.BIND_PHONE -> BindPhoneActivity.open(this, true)
            OfflineStartupPolicy.Destination.MAIN -> MainActivity.open(this)
        }
        // Finishing removes the splash screen from the back stack, so Back does not return to it.
        finish()
    }
}
