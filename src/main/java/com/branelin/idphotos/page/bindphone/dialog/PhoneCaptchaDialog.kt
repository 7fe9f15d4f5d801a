/*
 * Hosts a web captcha page in a DialogX modal and reports the outcome to a PhoneCaptchaListener.
 * show() configures a BridgeWebView, registers three JS bridge handlers and loads captchaUrl: one
 * handler serves phoneNumber to the page, one receives the result and one signals that the page is
 * ready. A 20-second timeout, armed at page start, and the WebViewClient error hooks both route
 * failures through failLoading. The loadFinished flag makes failLoading report at most once per
 * load. Every exit ends in release(), which the dialog's onDismiss also calls, so release() must
 * tolerate repeated calls.
 */
package com.branelin.idphotos.page.bindphone.dialog

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import cc.branelin.chat.client.repository.ApiError
import cc.branelin.chat.client.repository.response.ApiResponse

import com.blankj.utilcode.util.ColorUtils
import com.branelin.comm.LogUtil
import com.branelin.idphotos.R
import com.branelin.web.handlers.response.BRIDGE_RESPONSE_CODE_SUCCESS
import com.branelin.web.handlers.response.BridgeResponse
import com.google.gson.reflect.TypeToken
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.BridgeWebView
import com.smallbuer.jsbridge.core.CallBackFunction

import com.branelin.base.utils.JSONUtil

/**
 * 手机号安全验证弹窗
 */
class PhoneCaptchaDialog(private val activity: Activity,
                         private val captchaUrl:String,
                         private val phoneNumber:String,
                         private val listener: PhoneCaptchaListener?
) {
    private val TAG = PhoneCaptchaDialog::class.java.simpleName
    /**
     * These are the bridge handler names; the loaded page must call these exact names.
     */
    private val CAPTCHA_PHONE_NUMBER_HANDLER="captcha_phone_number"
    private val CAPTCHA_RESULT_HANDLER="captcha_phone_number_result"
    private val CAPTCHA_READY_HANDLER="captcha_phone_number_ready"
    private var customDialog:CustomDialog? = null
    private var bridgeWebView: BridgeWebView?=null
    /**
     * This becomes true once the page signals ready or once a failure has been reported, and it is
     * reset at each page start. While it is true, the timeout and failLoading stay silent.
     */
    private var loadFinished=false
    /**
     * The handler runs on the main looper, so the timeout fires on the UI thread alongside the
     * WebView callbacks.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val loadTimeout = Runnable {
        if (!loadFinished) failLoading("安全验证加载超时，请检查网络后重试")
    }
    /**
     * The WebView setup runs inside onBind, so the handlers and the page load start only when
     * DialogX binds the layout. show() returns this for chaining.
     */
    fun show():PhoneCaptchaDialog{
        LogUtil.d(TAG,"captchaUrl: $captchaUrl")
        val bindView = object :OnBindView<CustomDialog>(R.layout.dialog_phone_captcha){
            override fun onBind(dialog: CustomDialog, v: View) {
                val phoneCaptchaClose = v.findViewById<ImageView>(R.id.binded_phone_close)
                phoneCaptchaClose.setOnClickListener {
                    release()
                }

                bridgeWebView = v.findViewById(R.id.phone_capcha_webview)
                // LOAD_NO_CACHE fetches the page fresh on every show. A textZoom of 100 keeps the
                // system font-size setting from scaling the page.
                bridgeWebView!!.settings.apply {
                    allowFileAccess = true
                    allowContentAccess = true
                    setTextZoom(100)
                    domStorageEnabled=true
                    cacheMode = WebSettings.LOAD_NO_CACHE
                }

                bridgeWebView!!.setWebViewClient(object : WebViewClient() {
                    // Each page start removes any pending timeout before posting a new one, so at
                    // most one 20000 ms timer is ever pending.
                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        loadFinished = false
                        mainHandler.removeCallbacks(loadTimeout)
                        mainHandler.postDelayed(loadTimeout, 20000)
                    }

                    // Only main-frame failures abort the dialog. Errors for images, scripts or
                    // other subresources are ignored.
                    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                        if (request?.isForMainFrame == true) failLoading("安全验证页面加载失败，请检查网络后重试")
                    }

                    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                        // A missing response maps to status 0 and is ignored. For example, a 404
                        // or 500 fails the load, while a 304 does not.
                        if (request?.isForMainFrame == true && (errorResponse?.statusCode ?: 0) >= 400) {
                            failLoading("安全验证服务暂时不可用，请稍后重试")
                        }
                    }

                    // loadFinished is cleared so the failure is reported even after the page had
                    // signalled ready. Returning true tells Android the app handled the crash, so
                    // the app process is not killed.
                    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
                        loadFinished = false
                        failLoading("安全验证组件已重启，请重新获取验证码")
                        return true
                    }
                })
                bridgeWebView!!.addHandlerLocal(CAPTCHA_PHONE_NUMBER_HANDLER,object : BridgeHandler() {
                    override fun handler(context: Context?, data: String?, function: CallBackFunction) {
                        LogUtil.d(TAG, "captcha_phone_number data->$data" + ",Thread is " + Thread.currentThread().name)
                        // The request data is only logged. The reply always wraps phoneNumber in a
                        // success BridgeResponse.
                        val bridgeResp = BridgeResponse<String>(BRIDGE_RESPONSE_CODE_SUCCESS, null,phoneNumber)
                        function.onCallBack(JSONUtil.toJson(bridgeResp))
                    }
                })

                bridgeWebView!!.addHandlerLocal(CAPTCHA_RESULT_HANDLER,object : BridgeHandler() {
                    override fun handler(context: Context?, data: String?, function: CallBackFunction) {
                        LogUtil.d(TAG, "captcha_phone_number_result data->$data" + ",Thread is " + Thread.currentThread().name)
                        // If parsing yields null, success is null and the else branch runs with a
                        // null apiResponse, so the listener gets onCaptchaFail(null).
                        val captchaResult = JSONUtil.fromJson(data, CaptchaResult::class.java)
                        if(captchaResult?.success == true){
                            listener?.onCaptchaSuccess()
                            release()
                        }else{
                            // On failure, data holds a JSON ApiResponse<BindedUser>. The TypeToken
                            // keeps the generic type so the nested user is parsed as BindedUser.
                            val type = object : TypeToken<ApiResponse<BindedUser>>() {}.type
                            val apiResponse = JSONUtil.fromJson(captchaResult?.data, type) as ApiResponse<BindedUser>?
                            if(apiResponse?.code == ApiError.BINDED_PHONE){
                                listener?.handlePhoneNumberAlreadyBound(apiResponse!!.msg,apiResponse!!.data)
                                release()
                            }else if(apiResponse?.code == ApiError.BIND_PHONE_FAIL) {
                                listener?.onCaptchaFail(apiResponse!!.msg)
                                release()
                            }else{
                                listener?.onCaptchaFail(apiResponse?.msg)
                                release()
                            }
                        }
                    }
                })

                bridgeWebView!!.addHandlerLocal(CAPTCHA_READY_HANDLER,object : BridgeHandler() {
                    override fun handler(context: Context?, data: String?, function: CallBackFunction) {
                        // Marking the page ready cancels the timeout and makes later error
                        // callbacks return early in failLoading, except after a renderer crash.
                        loadFinished = true
                        mainHandler.removeCallbacks(loadTimeout)
                        function.onCallBack(JSONUtil.toJson(BridgeResponse<String>(BRIDGE_RESPONSE_CODE_SUCCESS, null, "ready")))
                    }
                })

                bridgeWebView!!.loadUrl(captchaUrl)

                val root = v.findViewById<View>(R.id.dialog_root_view)!!
                // Unlike PhoneBindedDialog, the root is fixed at 318x318 dp rather than its
                // measured size. The dp value is converted with the system display metrics, so at
                // density 2.0 it becomes 636x636 px.
                root.post {
                    //修改根元素大小
                    root!!.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 318F, Resources.getSystem().displayMetrics).toInt()  //获取宽度
                    val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 318F, Resources.getSystem().displayMetrics).toInt()  //获取高度
                    val layoutParams = root.getLayoutParams()
                    layoutParams.width = width
                    layoutParams.height = height
                    root.setLayoutParams(layoutParams)
                }
            }
        }
        customDialog = CustomDialog(bindView)
            .setCancelable(true)
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<CustomDialog>() {
                // customDialog is cleared first so that release() does not dismiss an
                // already-dismissing dialog. The call still cancels the timeout and destroys the
                // WebView.
                override fun onDismiss(dialog: CustomDialog) {
                    customDialog = null
                    release()
                }
            })
            .setMaskColor(ColorUtils.getColor(com.kongzue.dialogx.R.color.black50))
            .setOnBackgroundMaskClickListener { dialog, v ->
                true
            }
            .show(activity)
        return this
    }

    /**
     * bridgeWebView is nulled before teardown, so a second call finds nothing left to destroy.
     * Release is often reached from inside bridge or WebViewClient callbacks, so the WebView is
     * stopped, blanked and destroyed in a posted task that runs after the current callback
     * returns.
     */
    fun release() {
        mainHandler.removeCallbacks(loadTimeout)
        val webView = bridgeWebView
        bridgeWebView = null
        customDialog?.dismiss()
        customDialog = null
        webView?.post { webView.stopLoading(); webView.loadUrl("about:blank"); webView.destroy() }
    }

    private fun failLoading(message: String) {
        // The early return and the flag set together keep one load from reporting two failures,
        // such as a timeout followed by an HTTP error.
        if (loadFinished) return
        loadFinished = true
        mainHandler.removeCallbacks(loadTimeout)
        listener?.onCaptchaFail(message)
        release()
    }

    /**
     * This is the account data parsed from a failed result's ApiResponse. PhoneBindedDialog shows
     * its inviterCode and headImageThumb.
     */
    data class BindedUser(
        val niceName:String?,
        val inviterCode:Int,
        val headImageThumb:String?
    )

    /**
     * Every result or failure path in the dialog calls one of these methods and then releases it.
     */
    interface PhoneCaptchaListener {
        fun onCaptchaSuccess()
        fun onCaptchaFail(msg:String?)
        fun handlePhoneNumberAlreadyBound(msg: String?,user: BindedUser?)
    }
}
