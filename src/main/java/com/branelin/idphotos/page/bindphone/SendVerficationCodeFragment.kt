/*
 * Runs the first step of binding a phone number: the user types a number, it is checked, and
 * PhoneCaptchaDialog is shown for it. On captcha success the number is handed to the
 * activity-scoped BindPhoneRequester through setBindPhoneNumber. Validation errors go to the
 * errorHit field of SendVerficationCodeStates, which the layout binds as vm. An already-bound
 * number opens PhoneBindedDialog, and a logout action is also offered. getDataBindingConfig reads
 * mStates, so initViewModel must run first.
 */
package com.branelin.idphotos.page.bindphone

import android.os.Bundle
import android.view.View
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.BaseFragment
import com.branelin.base.config.AppEventHelper
import com.branelin.base.utils.PhoneNumberUtils
import com.branelin.base.utils.ToastHelper
import com.branelin.comm.LogUtil
import com.branelin.idphotos.App
import com.branelin.idphotos.BR
import com.branelin.idphotos.R
import com.branelin.idphotos.databinding.FragmentBindphoneSendCodeDatabindingBinding
import com.branelin.idphotos.page.AppRequester
import com.branelin.idphotos.page.bindphone.dialog.PhoneBindedDialog
import com.branelin.idphotos.page.bindphone.dialog.PhoneCaptchaDialog
import com.kunminx.architecture.ui.page.DataBindingConfig

class SendVerficationCodeFragment : BaseFragment(),PhoneCaptchaDialog.PhoneCaptchaListener {

    companion object {

        const val TAG = "SendVerficationCodeFragment"

        fun newInstance(): SendVerficationCodeFragment {
            val fragment = SendVerficationCodeFragment()
            return fragment
        }
    }
    private lateinit var targetBinding:FragmentBindphoneSendCodeDatabindingBinding



    private lateinit var mBindPhoneRequester: BindPhoneRequester
    private lateinit var mAppRequester: AppRequester
    private lateinit var mStates: SendVerficationCodeStates

    override fun initViewModel() {
        mStates = getFragmentScopeViewModel(SendVerficationCodeStates::class.java)
        mAppRequester = getApplicationScopeViewModel(AppRequester::class.java)
        mBindPhoneRequester = getActivityScopeViewModel(BindPhoneRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {

        return DataBindingConfig(
            R.layout.fragment_bindphone_send_code_databinding, BR.vm,
            mStates
        ).addBindingParam(BR.click, ClickProxy())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        targetBinding = getTargetBinding() as FragmentBindphoneSendCodeDatabindingBinding

        setTitleName("绑定手机号")
    }



    /**
     * The number is read again from the input field at callback time, not taken from the dialog.
     * If the field has become empty or invalid, this shows the error and stores nothing.
     */
    override fun onCaptchaSuccess() {
        val phoneNumber = getPhoneNumber()
        LogUtil.i(getTAG(), "onCaptchaSuccess $phoneNumber")
        if (phoneNumber.isNullOrEmpty()) return
        mBindPhoneRequester.setBindPhoneNumber(phoneNumber)
    }

    override fun onCaptchaFail(msg: String?) {
        ToastHelper.showLongToast(msg)
    }

    /**
     * Like the verification screen, this shows PhoneBindedDialog only when the message, the user
     * and the activity are all present.
     */
    override fun handlePhoneNumberAlreadyBound(msg: String?, user: PhoneCaptchaDialog.BindedUser?) {
        msg?.let {msg->
            user?.let {user->
                activity?.let {
                    PhoneBindedDialog(it, msg, user).show()
                }
            }
        }
    }



    /**
     * Returns null and sets a specific error for empty or invalid input. Otherwise it returns the
     * raw text unchanged. It never clears the error, so callers clear it on success.
     */
    private fun getPhoneNumber():String?{
        val phoneNumber = targetBinding.etPhoneNumber.text.toString()
        if (phoneNumber.isEmpty()){
            mStates.errorHit.set("请输入手机号码")
            return null
        }
        if (!PhoneNumberUtils.isValidPhoneNumber(phoneNumber)){
            mStates.errorHit.set("手机号码错误，请重新输入")
            return null
        }
        return phoneNumber
    }

    inner class ClickProxy{
        /**
         * The captcha dialog opens only for a number that passed validation, and the stale error
         * is cleared before it shows.
         */
        fun submitBindPhone(){
            val phoneNumber = getPhoneNumber()
            if (phoneNumber.isNullOrEmpty()) return
            mStates.errorHit.set("")
            activity?.let {
                PhoneCaptchaDialog(it,App.app.getAppWebUrl("/captcha"),phoneNumber,this@SendVerficationCodeFragment).show()
            }
        }

        /**
         * Casts the host activity to BaseActivity, so this throws if the fragment sits in any
         * other activity type.
         */
        fun submitExitLogin(){
            activity?.let {
                AppEventHelper.doLogout(it as BaseActivity)
            }
        }
    }
}
