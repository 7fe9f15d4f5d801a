/*
 * Shows a modal dialog that hosts a bridge web view, loads a captcha page and waits for the page
 * to report back. show() builds the dialog from onBindView. onBindView wires the close icon,
 * configures the web view, registers the captcha_result handler and loads the URL. When the page
 * sends JSON that parses to a CaptchaResult with success true, the listener gets its data and
 * release() dismisses the dialog. Unparseable messages and results with success false change
 * nothing, and the dialog stays open. After layout, the inner root view is resized to a 318 dp
 * square.
 */
package com.branelin.web.view

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.ColorUtils
import com.branelin.comm.LogUtil
import com.branelin.web.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.BridgeWebView
import com.smallbuer.jsbridge.core.CallBackFunction
import com.branelin.base.utils.JSONUtil

class CheckCaptchaDialog(
    private val activity: Activity,
    private val captchaUrl: String,val listener: CaptchaResultListener?
) {
    private val TAG = this.javaClass.simpleName
    /**
     * Assigned in show(), so release() does nothing until show() has run.
     */
    private var customDialog :CustomDialog? =null
    /**
     * The name the page's script must call to deliver its result.
     */
    protected val CAPTCHA_RESULT_HANDLER: String = "captcha_result"
    fun show():CheckCaptchaDialog {

        LogUtil.d(TAG, "captchaUrl: $captchaUrl")
        val view = onBindView(R.layout.dialog_check_captcha)
        customDialog =CustomDialog(view)
            .setCancelable(true)
            .setMaskColor(ColorUtils.getColor(com.kongzue.dialogx.R.color.black50))
            .setOnBackgroundMaskClickListener { dialog, v ->
                true //不关闭对话框
            }
            .show(activity)
        return  this
    }

    fun release(){
        customDialog?.dismiss()
    }
    private  fun onBindView(layoutId: Int):OnBindView<CustomDialog> = object:OnBindView<CustomDialog>(layoutId){
        override fun onBind(dialog: CustomDialog, v: View) {
            val capchaCloseImageView = v.findViewById<ImageView>(R.id.capcha_close)
            capchaCloseImageView.setOnClickListener{
                release()
            }
            val checkCapchaWebview = v.findViewById<BridgeWebView>(R.id.check_capcha_webview)

            checkCapchaWebview.settings.setAllowFileAccess(true)
            checkCapchaWebview.settings.setAllowContentAccess(true)
            // A fixed 100 percent text zoom keeps the page layout independent of the system font
            // size setting.
            checkCapchaWebview.settings.setTextZoom(100)
            checkCapchaWebview.settings.setDomStorageEnabled(true)
            checkCapchaWebview.addHandlerLocal(CAPTCHA_RESULT_HANDLER,object:BridgeHandler(){
                override fun handler(context: Context?, data: String?, function: CallBackFunction) {
                    LogUtil.d(TAG,CAPTCHA_RESULT_HANDLER+" data->" + data + ",Thread is " + Thread.currentThread().name)
                    // Malformed or empty data parses to null and is dropped.
                    val redObj = JSONUtil.fromJson(data, CaptchaResult::class.java)
                    if(redObj!=null&& redObj.success){
                        listener?.onCaptchaSuccess(redObj.data)
                        release()
                    }
                }

            })
            checkCapchaWebview.loadUrl(captchaUrl)

            val innerRoot = v.findViewById<View>(R.id.dialog_root_view)
            // Deferred with post so the resize runs after the dialog's view has been attached.
            innerRoot.post {

                innerRoot.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                    ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                // Converts 318 dp to pixels for this display, for example 954 px at density 3.0.
                // The same value is used for both width and height, which makes the box square.
                val i = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    (318).toFloat(),
                    v.resources.getDisplayMetrics()
                ).toInt()

                val layoutParams = innerRoot.getLayoutParams()
                layoutParams.width = i
                layoutParams.height = i
                innerRoot.setLayoutParams(layoutParams)
            }
        }

    }
    /**
     * Receives the data field of a successful result, which may be null.
     */
    interface  CaptchaResultListener {
        fun onCaptchaSuccess(result:String?)
    }
    class CaptchaErrorData
}
