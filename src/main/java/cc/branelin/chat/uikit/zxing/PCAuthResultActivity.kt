/*
 * Confirms or rejects a PC login request that was identified by an auth code. The companion open()
 * passes the code as an extra. initViewModel fetches an activity-scoped state and requester.
 * getDataBindingConfig reads the lateinit mStates, so initViewModel must have run first. onCreate
 * hands the code to the requester and then observes pcAuthSubmitResult. A loading result shows the
 * spinner, a failure hides it and toasts the message, and a success toasts the result and closes
 * the page. The layout's click buttons go through ClickProxy to the requester.
 */
package cc.branelin.chat.uikit.zxing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.R
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.data.response.DataResultType
import com.kunminx.architecture.ui.page.DataBindingConfig

class PCAuthResultActivity : BaseActivity() {


    companion object {
        val PC_AUTH_CODE = "pc_auth_code"

        fun open(context: Context, pcAuthCode: String) {
            val intent = Intent(context, PCAuthResultActivity::class.java)
            intent.putExtra(PC_AUTH_CODE, pcAuthCode)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }


    }

    /**
     * lateinit fields are assigned in initViewModel, and any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mStates: PCAuthQRCodeState
    private lateinit var mQRCodeRequester: QRCodeRequester

    override fun initViewModel() {
        mStates = getActivityScopeViewModel(PCAuthQRCodeState::class.java)
        mQRCodeRequester = getActivityScopeViewModel(QRCodeRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.activity_pc_auth_result_databinding, BR.vm, mStates)
            .addBindingParam(BR.click, ClickProxy())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleName("登录确认")
        setLeftIcon(R.mipmap.ic_back_pc)
        // getStringExtra returns null when the extra is absent, and the value is passed on as-is.
        val pcAuthCode = intent.getStringExtra(PC_AUTH_CODE)
        mQRCodeRequester.setPCAuthCode(pcAuthCode)
        mQRCodeRequester.pcAuthSubmitResult.observe(this) {
            when (it.resultType) {
                DataResultType.LOADING -> {
                    showLoading()
                }

                DataResultType.FAIL -> {
                    dismissLoading()
                    showToast(it.msg())
                }

                DataResultType.SUCCESS -> {
                    dismissLoading()
                    showToast(it.result)
                    finish()
                }
            }

        }

    }


    /**
     * It is declared inner so it can reach the activity's mQRCodeRequester, and it is bound to the
     * layout as BR.click.
     */
    inner class ClickProxy {

        fun submitAuth() {
            mQRCodeRequester.doSubmitPCAuth()
        }

        fun cancelAuth() {
            mQRCodeRequester.doCancelPCAuth()
        }

    }
}
