/*
 * Help page for a verification code that never arrives. It binds its layout to the fragment-scoped
 * states and an empty ClickProxy. Once the view exists, it sets the title and fills the content
 * view with fixed troubleshooting text. The text suggests checking the SMS spam-block folder and
 * confirming the number and account balance. It also suggests toggling airplane mode and retrying
 * later.
 */
package com.branelin.idphotos.page.bindphone

import android.os.Bundle
import android.view.View
import com.branelin.base.architecture.BaseFragment
import com.branelin.idphotos.R
import com.branelin.idphotos.databinding.FragmentNoReceiverCodeDatabindingBinding
import com.kunminx.architecture.ui.page.DataBindingConfig

class NoReceiveCodeFragment : BaseFragment() {
    private lateinit var mStates: NoReceiveCodeStates
    override fun initViewModel() {
        mStates = getFragmentScopeViewModel(NoReceiveCodeStates::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(
            R.layout.fragment_no_receiver_code_databinding,
            6,
            mStates
        ).addBindingParam(2, ClickProxy())
    }

    /**
     * Assigned in onViewCreated, so any use before the view exists throws.
     */
    private lateinit var targetBinding: FragmentNoReceiverCodeDatabindingBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast assumes getTargetBinding returns the binding of the layout set in
        // getDataBindingConfig.
        targetBinding = getTargetBinding() as FragmentNoReceiverCodeDatabindingBinding
        setTitleName("没有收到验证码")
        // trimIndent strips the shared leading indentation and keeps the blank line between the
        // intro and the numbered steps.
        targetBinding.noReceiveContent.text = """
            可以查看手机短信-骚扰拦截，找回被屏蔽的验证码，或者尝试下述操作后重新获取验证码：
            
            1. 确认手机号码填写正确
            2. 确认手机号码无欠费
            3. 检查手机信号，或开关一次飞行模式
            4. 稍后重新获取验证码
            """.trimIndent()
    }

    /**
     * Has no members and is passed to the layout as its click handler.
     */
    inner class ClickProxy {


    }
}
