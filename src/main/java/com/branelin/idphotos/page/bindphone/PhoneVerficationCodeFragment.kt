/*
 * Runs the second step of binding a phone number: it shows which number the SMS code went to, runs
 * a 60-second resend countdown, and sends the typed code to the activity-scoped
 * BindPhoneRequester. Resending reopens PhoneCaptchaDialog. This fragment is the dialog's
 * listener, so captcha success restarts the countdown, failure shows a toast, and an already-bound
 * number opens PhoneBindedDialog. All screen state lives in the observable fields of
 * PhoneVerficationCodeStates, which the layout binds as vm. getDataBindingConfig reads the
 * lateinit mStates, so initViewModel must have run before it.
 */
package com.branelin.idphotos.page.bindphone

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.core.os.bundleOf
import com.branelin.base.CommFragmentContainerActivity
import com.branelin.base.architecture.BaseFragment
import com.branelin.base.utils.ToastHelper
import com.branelin.idphotos.App
import com.branelin.idphotos.BR
import com.branelin.idphotos.R
import com.branelin.idphotos.databinding.FragmentBindphoneVerfictionCodeDatabindingBinding
import com.branelin.idphotos.page.AppRequester
import com.branelin.idphotos.page.bindphone.dialog.PhoneBindedDialog
import com.branelin.idphotos.page.bindphone.dialog.PhoneCaptchaDialog
import com.kunminx.architecture.ui.page.DataBindingConfig

class PhoneVerficationCodeFragment : BaseFragment(),PhoneCaptchaDialog.PhoneCaptchaListener {

    companion object {

        const val TAG = "PrivateConversationFragment"

        const val PHONE_NUMBER = "phone_number"


        /**
         * The number is stored in the arguments under PHONE_NUMBER. onViewCreated reads it back
         * and closes the host activity if it is absent.
         */
        fun newInstance(phoneNumber: String): PhoneVerficationCodeFragment {
            val fragment = PhoneVerficationCodeFragment()
            fragment.arguments = bundleOf(PHONE_NUMBER to phoneNumber)
            return fragment
        }
    }
    private lateinit var targetBinding:FragmentBindphoneVerfictionCodeDatabindingBinding



    private lateinit var mBindPhoneRequester: BindPhoneRequester
    private lateinit var mAppRequester: AppRequester
    private lateinit var mStates: PhoneVerficationCodeStates
    /**
     * Kept so that a restart or view destruction can cancel the running timer. It is null until
     * the first startCountdown call.
     */
    private var countDownTimer: CountDownTimer? = null

    private var phoneNumber: String? = null

    override fun initViewModel() {
        mStates = getFragmentScopeViewModel(PhoneVerficationCodeStates::class.java)
        mAppRequester = getApplicationScopeViewModel(AppRequester::class.java)
        mBindPhoneRequester = getActivityScopeViewModel(BindPhoneRequester::class.java)
    }


    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(
            R.layout.fragment_bindphone_verfiction_code_databinding, BR.vm,
            mStates
        ).addBindingParam(BR.click, ClickProxy())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers the requester as an observer of this fragment's lifecycle, so it receives the
        // fragment's lifecycle events.
        lifecycle.addObserver(mBindPhoneRequester)
        targetBinding = getTargetBinding() as FragmentBindphoneVerfictionCodeDatabindingBinding

        setTitleName("绑定手机号")

        phoneNumber = requireArguments().getString(PHONE_NUMBER)

        // Without a number there is nothing to verify. The code shows a toast, finishes the
        // activity and returns before the countdown starts.
        if (phoneNumber == null) {
            showToast("没有手机号码")
            activity?.finish()
            return
        }

        targetBinding.tvHint.text = "验证码已通过短信发送至+86 $phoneNumber"

        startCountdown()
    }

    /**
     * Disables resend and cancels any earlier timer first, so only one timer writes resendText.
     * Ticks come every 1000 ms over 60000 ms, and integer division truncates: 59999 ms left shows
     * "59s", and 999 ms shows "0s". onFinish restores the resend label and enables resend.
     */
    private fun startCountdown() {
        mStates.isResendEnabled.set(false)
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val secondsLeft = millisUntilFinished / 1000
                mStates.resendText.set("${secondsLeft}s")
            }

            override fun onFinish() {
                mStates.resendText.set("重新发送")
                mStates.isResendEnabled.set(true)
            }
        }.start()
    }

    /**
     * Stops the timer so it does not keep writing state after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
    }

    /**
     * A passed captcha means a new code was sent, so this clears the old error and restarts the
     * 60-second lock.
     */
    override fun onCaptchaSuccess() {
        mStates.errorHit.set("")
        startCountdown()
    }

    override fun onCaptchaFail(msg: String?) {
        ToastHelper.showLongToast(msg)
    }

    /**
     * The dialog opens only when the message, the user and the activity are all non-null.
     * Otherwise the callback does nothing.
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



    inner class ClickProxy {
        /**
         * Only emptiness is checked here. Any non-empty text is passed to bindMobile as typed, and
         * the error line is cleared first.
         */
        fun toBind() {
            val verificationCode = targetBinding.etVerficationCode.text.toString()
            if (verificationCode.isEmpty()) {
                mStates.errorHit.set("请输入验证码")
                return
            }
            mStates.errorHit.set("")
            mBindPhoneRequester.bindMobile(verificationCode)
        }

        fun resendCode() {
            // Taps are ignored while the countdown runs, because isResendEnabled is false until
            // onFinish. A known number and an attached activity are also required.
            if (mStates.isResendEnabled.get()==true){
                phoneNumber?.let { pNumber->
                    activity?.let {
                        PhoneCaptchaDialog(it, App.app.getAppWebUrl("/captcha"), pNumber, this@PhoneVerficationCodeFragment).show()
                    }
                }
            }
        }

        fun openNoCodeHelp() {
            activity?.let { CommFragmentContainerActivity.open(it,NoReceiveCodeFragment::class.java) }
        }
    }
}
