/*
 * Gates WeChat and Alipay sign-in on privacy consent. Layout clicks reach the private login
 * methods through ClickProxy. Each method checks isPrivacyAccepted in LoginStates, and either
 * calls LoginRequester directly or first shows a consent dialog whose agree button sets the flag
 * and then continues the same login. The fragment observes loginResult from LoginRequester: it
 * shows loading, turns failures into a toast, or on success passes the user to the
 * application-scoped AppRequester and finishes the activity.
 */
package com.branelin.idphotos.page.login

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import com.blankj.utilcode.util.BarUtils
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.BaseFragment
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.utils.AgreementTextHelper
import com.branelin.base.view.CustomConfirmDialog
import com.branelin.idphotos.R
import com.branelin.idphotos.databinding.FragmentLoginDatabindingBinding
import com.branelin.idphotos.page.AppRequester
import com.branelin.idphotos.userAndAgreementLinks
import com.kunminx.architecture.ui.page.DataBindingConfig

class LoginFragment : BaseFragment() {


    private lateinit var mAccountRequester: LoginRequester
    /**
     * Application-scoped, so this instance outlives the fragment; it receives the logged-in user
     * after a successful login.
     */
    private lateinit var mAppRequester: AppRequester
    private lateinit var mStates: LoginStates

    private var targetBinding: FragmentLoginDatabindingBinding? = null

    override fun initViewModel() {
        mStates = getFragmentScopeViewModel(LoginStates::class.java)
        mAccountRequester = getFragmentScopeViewModel(LoginRequester::class.java)
        mAppRequester = getApplicationScopeViewModel(AppRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        // 6 and 2 are the generated binding variable ids for the state holder and the click proxy
        return DataBindingConfig(R.layout.fragment_login_databinding, 6, mStates).addBindingParam(2, ClickProxy())
    }

    override fun isSupportAutoFillTitleBar(): Boolean {
        return false
    }

    /**
     * Passed to the layout as a binding parameter; its two methods are the click targets that
     * forward to the private login methods.
     */
    inner class ClickProxy {
        fun wechatLogin() {
            doWechatLogin()
        }

        fun alipayLogin() {
            doAlipayLogin()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registers the requester for this fragment's lifecycle events.
        lifecycle.addObserver(mAccountRequester)

        // The non-null assertion throws if no binding exists yet, rather than silently skipping
        // the setup below.
        val binding = getTargetBinding<FragmentLoginDatabindingBinding>()!!
        targetBinding = binding

        keepContentBelowStatusBar(binding)

        // Mirrors every checkbox change into the flag that doWechatLogin and doAlipayLogin read.
        binding.loginPrivacyCheckbox.setOnCheckedChangeListener { _, isChecked ->
            mStates.isPrivacyAccepted.set(isChecked)
        }
        // Tapping anywhere in the agreement row toggles the checkbox, and that toggle fires the
        // listener above.
        binding.loginPrivacyAgreementLayout.setOnClickListener {
            binding.loginPrivacyCheckbox.isChecked = !binding.loginPrivacyCheckbox.isChecked
        }
        // The agreement text is only set while the fragment is attached to an activity.
        activity?.let {
            AgreementTextHelper.setAgreementText(it, binding.loginPrivacyAgreement, "请阅读并勾选同意《用户协议》和《隐私政策》", userAndAgreementLinks)
        }

        val loginResult = mAccountRequester.loginResult
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed.
        loginResult.observe(viewLifecycleOwner) {
            when (it.resultType) {
                DataResultType.LOADING -> {
                    showLoading()
                }

                DataResultType.SUCCESS -> {
                    dismissLoading()
                    // The user is handed over before finish, so the app-level state is updated
                    // before this screen goes away.
                    mAppRequester.loginAfter(activity, it.result)
                    activity?.finish()
                }

                DataResultType.FAIL -> {
                    dismissLoading()
                    showToast(it.msg())
                }
            }
        }
    }

    /**
     * Pushes the icon down by the status bar height plus 92 dp. For example, a 72 px bar at
     * density 3 gives 72 + 276 = 348 px top margin.
     */
    private fun keepContentBelowStatusBar(binding: FragmentLoginDatabindingBinding) {
        val statusBarHeight = BarUtils.getStatusBarHeight()
        val density = resources.displayMetrics.density
        binding.loginIconSurface.updateLayoutParams<ConstraintLayout.LayoutParams> {
            topMargin = statusBarHeight + (92 * density).toInt()
        }
    }

    private fun doWechatLogin() {
        // The comparison with true treats a null value the same as not accepted.
        if (mStates.isPrivacyAccepted.get() == true) {
            (activity as? BaseActivity)?.let {
                mAccountRequester.wechatLogin(it)
            }
            return
        }
        // Without consent, agreeing sets the flag and runs the same login. No onDisagree callback
        // is passed, so disagreeing only closes the dialog.
        showPrivacyDialog(onAgree = {
            mStates.isPrivacyAccepted.set(true)
            (activity as? BaseActivity)?.let {
                mAccountRequester.wechatLogin(it)
            }
        })
    }

    /**
     * Follows the same consent flow as doWechatLogin, but ends in alipayLogin.
     */
    private fun doAlipayLogin() {
        if (mStates.isPrivacyAccepted.get() == true) {
            (activity as? BaseActivity)?.let {
                mAccountRequester.alipayLogin(it)
            }
            return
        }
        showPrivacyDialog(onAgree = {
            mStates.isPrivacyAccepted.set(true)
            (activity as? BaseActivity)?.let {
                mAccountRequester.alipayLogin(it)
            }
        })
    }

    private fun showPrivacyDialog(onAgree: (() -> Unit)? = null, onDisagree: (() -> Unit)? = null
    ) {
        // The dialog cannot be cancelled, so the user must press one of the two buttons; each
        // button runs its optional callback if one was given.
        CustomConfirmDialog(activity as BaseActivity)
            .setContentWithLinks(
                "为了更好地保障您的合法权益，请您阅读并同意《用户协议》和《隐私政策》",
                userAndAgreementLinks
            )
            .setCancelable(false)
            .setConfirmButton("同意", listener = object :
                CustomConfirmDialog.OnConfirmListener{
                override fun onConfirm(input: String?) {
                    onAgree?.invoke()
                }
            })
            .setCancelButton("不同意", listener = object : CustomConfirmDialog.OnCancelListener{
                override fun onCancel() {
                    onDisagree?.invoke()
                }
            })
            .show()
    }
}
