/*
 * Runs a two-step phone binding flow in one fragment container. It first shows the send-code step,
 * then swaps in the code-entry step whenever the activity-scoped requester publishes a phone
 * number. The requester's bind results drive the loading dialog and toasts. On success, the number
 * is stored in the application-scoped AppRequester. A launch from login then moves on to the
 * data-loading page before the activity finishes.
 */
package com.branelin.idphotos.page.bindphone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.FragmentUtils
import com.branelin.base.CommFragmentContainerActivity
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.idphotos.R
import com.branelin.idphotos.page.AppRequester
import com.branelin.idphotos.page.dataload.DataLoadFragment
import com.kunminx.architecture.ui.page.DataBindingConfig

class BindPhoneActivity : BaseActivity() {
    /**
     * Read from the intent in onCreate, this flag decides both whether back is ignored and whether
     * a successful bind opens DataLoadFragment.
     */
    private var isFromLogin: Boolean = false
    private lateinit var mStates: BindPhoneStates
    private lateinit var mBindPhoneRequester: BindPhoneRequester
    private lateinit var mAppRequester: AppRequester
    override fun initViewModel() {
        mStates = getActivityScopeViewModel(BindPhoneStates::class.java)
        mBindPhoneRequester = getActivityScopeViewModel(BindPhoneRequester::class.java)
        // Application scope lets the bound number saved on success outlive this activity.
        mAppRequester = getApplicationScopeViewModel(AppRequester::class.java)

    }

    override fun getDataBindingConfig(): DataBindingConfig {
        // mStates is lateinit, so initViewModel must have run before this, or the read throws
        // UninitializedPropertyAccessException.
        return DataBindingConfig(R.layout.activity_bind_phone_databinding, 6, mStates)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra counts as false, an ordinary binding the user may leave with back.
        isFromLogin = intent.getBooleanExtra(FROM_LOGIN, false)
        mBindPhoneRequester.bindPhoneResult.observe(this) { dataResult: DataResult<String> ->
            when (dataResult.resultType) {
                DataResultType.LOADING -> {
                    showLoading()
                }

                DataResultType.FAIL -> {
                    dismissLoading()
                    // FAIL arrives both from the requester's local missing-number check and from
                    // remote or exception failures.
                    showToast(dataResult.msg())
                }

                DataResultType.SUCCESS -> {
                    dismissLoading()
                    // On success the result carries the phone number the requester had stored.
                    mAppRequester.setBindPhone(dataResult.result)
                    if(isFromLogin){
                        // The next page starts before finish(), so a login launch moves on to data
                        // loading. Otherwise the activity just closes.
                        CommFragmentContainerActivity.open(this, DataLoadFragment::class.java)
                    }
                    finish()
                }
            }
        }
        // Each published number replaces the current step with the code-entry fragment in the same
        // container.
        mBindPhoneRequester.bindPhoneNumberResult.observe(this) { phoneNumber ->
            toPhoneVerficationCodeFragment(phoneNumber)
        }
        // This runs on every onCreate and replaces whatever the container holds with a fresh
        // send-code step.
        toSendVerficationCodeFragment()
    }

    // Binding is mandatory when coming from login, so back is ignored then
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!isFromLogin) {
            super.onBackPressed()
        }
    }

    private fun toSendVerficationCodeFragment() {
        FragmentUtils.replace(
            supportFragmentManager,
            SendVerficationCodeFragment.newInstance(),
            R.id.fragment_container_view
        )
    }

    private fun toPhoneVerficationCodeFragment(phoneNumber: String) {
        FragmentUtils.replace(
            supportFragmentManager,
            PhoneVerficationCodeFragment.newInstance(phoneNumber),
            R.id.fragment_container_view
        )
    }


    override fun isSupportAutoFillTitleBar(): Boolean {
        return false
    }

    companion object {
        const val FROM_LOGIN = "from_login"

        /**
         * Sets FROM_LOGIN, which onCreate reads back into isFromLogin.
         */
        fun open(activity: Activity, fromLogin: Boolean) {
            val intent = Intent(activity, BindPhoneActivity::class.java)
            intent.putExtra(FROM_LOGIN, fromLogin)
            activity.startActivity(intent)
        }
    }
}
