/*
 * A dialog that takes an inviter code, asks UserInviterRequester to bind it and tells the parent
 * fragment when the bind succeeds. initViewModel has to run before getDataBindingConfig, because
 * that method hands the lateinit mStates and a ClickProxy to the layout. The proxy's toBindInviter
 * starts the bind. onViewCreated pushes each code change into the requester and observes two
 * results. bindResultResult drives the loading indicator, then either the error text or, on
 * success, the parent callback and dismissal. bindInviterResult clears the error and shows the
 * inviter info.
 */
package com.branelin.idphotos.page.inviter

import android.os.Bundle
import android.view.View
import com.branelin.base.architecture.BaseDialogFragment
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.comm.LogUtil
import com.branelin.idphotos.R
import com.branelin.idphotos.databinding.FragmentUserInviterDatabindingBinding
import com.king.view.splitedittext.SplitEditText
import com.kunminx.architecture.ui.page.DataBindingConfig

class UserInviterFragment : BaseDialogFragment() {
    companion object {
        val TAG: String = UserInviterFragment::class.java.simpleName
    }

    // The fragment that shows this dialog listens, so a dialog the system recreates still reaches it.
    private val userInviterListener get() = parentFragment as UserInviterListener

    private lateinit var targetBinding: FragmentUserInviterDatabindingBinding
    private lateinit var mStates: UserInviterStates
    private lateinit var mUserInviterRequester: UserInviterRequester
    override fun initViewModel() {
        mStates = getFragmentScopeViewModel(UserInviterStates::class.java)
        mUserInviterRequester =
            getFragmentScopeViewModel(UserInviterRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        // 6 and 2 are the generated binding variable ids for the states and the click proxy
        return DataBindingConfig(
            R.layout.fragment_user_inviter_databinding, 6, mStates
        ).addBindingParam(2, ClickProxy())
    }

    inner class ClickProxy {
        fun toBindInviter() {
            mUserInviterRequester.doBind()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        targetBinding = getTargetBinding() as FragmentUserInviterDatabindingBinding
        targetBinding.inviterInput.setOnTextInputListener(object : SplitEditText.OnTextInputListener {
            // Both partial and completed input update the code, so the requester holds the current
            // text even before all boxes are filled.
            override fun onTextInputChanged(content: String, index: Int) {
                mUserInviterRequester.setInviterCode(content)
            }

            override fun onTextInputCompleted(content: String) {
                mUserInviterRequester.setInviterCode(content)
            }
        })
        mUserInviterRequester.bindResultResult.observe(
            viewLifecycleOwner
        ) {
            when (it.resultType) {
                DataResultType.LOADING -> {
                    showLoading()
                }

                DataResultType.FAIL -> {
                    dismissLoading()
                    mStates.errorHit.set(it.msg())
                }

                DataResultType.SUCCESS -> {
                    dismissLoading()
                    // The parent must implement UserInviterListener, or the cast in
                    // userInviterListener throws. dismissAllowingStateLoss still closes the dialog
                    // after the state has been saved.
                    userInviterListener.onBindSuccess()
                    dismissAllowingStateLoss()
                }
            }
        }
        mUserInviterRequester.bindInviterResult.observe(viewLifecycleOwner) {
            LogUtil.i(TAG, "bindInviterResult: $it")
            // A result here replaces any earlier error message before the inviter is shown.
            mStates.errorHit.set("")
            mStates.showInviter.set(true)
            mStates.inviterInfo.set(it)
        }
    }

}
