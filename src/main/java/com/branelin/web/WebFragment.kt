/*
 * Hosts a bridge-enabled WebView page whose URL and title-bar flag come from the fragment
 * arguments, and drives the native title bar, progress bar and error layout from WebView
 * callbacks. onViewCreated reads the binding, wires the file chooser, applies settings and then
 * starts the load, and that order has to be kept. isLoaded and isLoadError are shared by the
 * client callbacks, reload and the back handlers: they decide whether the page is asked through a
 * bridge handler or native navigation acts instead. A pending file-chooser callback is held in one
 * field until the activity result, a new chooser or view destruction answers it.
 */
package com.branelin.web

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle

import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.BaseFragment
import com.branelin.base.architecture.ui.page.StateHolder
import com.branelin.base.architecture.utils.NetworkUtils
import com.branelin.base.config.AppConfigHelper
import com.branelin.base.utils.DocumentPicker
import com.branelin.base.utils.LogType
import com.branelin.base.utils.SentryLogManager
import com.branelin.base.utils.ToastHelper
import com.branelin.comm.LogUtil
import com.branelin.web.config.LOG_KEY_WEB_LOAD_ERROR
import com.branelin.web.databinding.FragmentWebBinding
import com.branelin.web.handlers.HandlerName
import com.kunminx.architecture.ui.page.DataBindingConfig
import com.smallbuer.jsbridge.core.OnFileChooserCallback
import com.smallbuer.jsbridge.core.OnWebViewProgress

open class WebFragment : BaseFragment() {

    companion object {
        /**
         * Argument keys written by newInstance and read back in onCreateView.
         */
        const val WEB_URL = "webUrl"
        const val SHOW_TITLE_BAR = "showTitleBar"

        /**
         * Builds the fragment with its arguments. onCreateView reads them with requireArguments,
         * so creating the fragment another way without arguments makes it throw.
         */
        fun newInstance(webUrl: String, showTitleBar: Boolean = false): WebFragment {
            val fragment = WebFragment()
            fragment.arguments = bundleOf(
                WEB_URL to webUrl,
                SHOW_TITLE_BAR to showTitleBar
            )
            return fragment
        }
    }

    private var mWebUrl: String? = null
    private var showTitleBar: Boolean = false
    /**
     * Set true once the main page finishes or fails and reset in onDestroyView. It gates every
     * bridge handler call, so the page is only called after a load has completed.
     */
    protected var isLoaded = false
    private lateinit var targetBinding: FragmentWebBinding
    private lateinit var mWebFragmentRequester: WebFragmentRequester
    private lateinit var mStates: StateHolder
    /**
     * Set by onReceivedError for the main URL and cleared only by reload. While true, the main URL
     * request is re-fetched through WebViewUrlLoad and the error layout stays visible.
     */
    private var isLoadError = false
    /**
     * Holds at most one pending chooser callback. It is answered once, with URIs or null, and then
     * cleared.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * A null URL or one without "/common-protocol?" gives null because of the `!= true` test.
     * "…/common-protocol?type=ladlePrivacy" gives the second title, and any other type gives null.
     */
    private fun agreementTitle(url: String?): String? {
        if (url?.contains("/common-protocol?") != true) return null
        return when {
            url.contains("type=ladleUser") -> "用户协议"
            url.contains("type=ladlePrivacy") -> "隐私政策"
            else -> null
        }
    }

    private fun applyNativeAgreementChrome(view: WebView, url: String?) {
        // Runs only when the native title bar is requested and the URL is one of the two agreement
        // pages. The injected script then hides the page's own nav bar and removes its top
        // padding, so the native bar shows the title.
        if (!showTitleBar || agreementTitle(url) == null) return
        val css = """
            (function() {
              var nav = document.querySelector('.custom-nav-bar');
              if (nav) nav.style.display = 'none';
              var page = document.querySelector('.common-protocol-page');
              if (page) page.style.paddingTop = '0px';
              var content = document.querySelector('.common-protocol-container');
              if (content) content.style.maxHeight = '100vh';
            })();
        """.trimIndent()
        view.evaluateJavascript(css, null)
    }

    /**
     * Registered in a property initializer, so registration happens while the fragment is
     * constructed, as the Activity Result API requires.
     */
    private val fileChooserLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val callback = filePathCallback ?: return@registerForActivityResult
            // A cancelled result gives null. A multi-select result uses clipData, so 3 items give
            // an array of 3. A single pick uses data.data, and a missing URI also gives null.
            val uris: Array<Uri>? = if (result.resultCode != Activity.RESULT_OK) {
                null
            } else {
                val data = result.data
                val clipData = data?.clipData
                when {
                    data == null -> null
                    clipData != null -> Array(clipData.itemCount) { index ->
                        clipData.getItemAt(index).uri
                    }

                    else -> data.data?.let { arrayOf(it) }
                }
            }
            // Clearing after delivery stops onDestroyView or the next chooser from answering the
            // same callback a second time.
            callback.onReceiveValue(uris)
            filePathCallback = null
        }

    /**
     * getDataBindingConfig reads mStates, so both view models must be obtained here first.
     */
    override fun initViewModel() {
        mStates = getFragmentScopeViewModel(StateHolder::class.java)
        mWebFragmentRequester = getFragmentScopeViewModel(WebFragmentRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.fragment_web, BR.vm, mStates)
    }

    /**
     * Does nothing when isSupportAutoFillTitleBar is false. Here it returns true, so subclasses
     * can override either method to change this.
     */
    open protected fun showTitleBarByError(title: String) {
        if (!isSupportAutoFillTitleBar()) return
        updateTitleBarVisibility(true, title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mWebUrl = requireArguments().getString(WEB_URL)
        showTitleBar = requireArguments().getBoolean(SHOW_TITLE_BAR, false)
        LogUtil.d(TAG, "onCreateView webUrl:$mWebUrl")
        return super.onCreateView(inflater, container, savedInstanceState)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The requester observes the fragment lifecycle from here on.
        lifecycle.addObserver(mWebFragmentRequester)
        targetBinding = getTargetBinding() as FragmentWebBinding
        val initTitle = agreementTitle(mWebUrl)
        // Agreement URLs start with their fixed title, and every other URL shows a loading
        // placeholder until the page title arrives.
        updateTitleBarVisibility(showTitleBar, initTitle ?: "页面加载中...")
        targetBinding.webviewBridge.setFileChooserCallback(object : OnFileChooserCallback {
            override fun openFileChooser(
                filePathCallback: ValueCallback<Array<Uri>>,
                chooserIntent: Intent
            ) {
                // An earlier chooser that was never answered gets null first, so no callback is
                // left waiting.
                this@WebFragment.filePathCallback?.onReceiveValue(null)
                this@WebFragment.filePathCallback = filePathCallback
                val requestedMimeType = chooserIntent.type
                // Media MIME types, or any action other than GET_CONTENT, use the WebView's intent
                // unchanged. For example, "application/pdf" with GET_CONTENT goes through
                // DocumentPicker, while "image/png" does not.
                val launchIntent = if (requestedMimeType?.startsWith("image/") == true ||
                    requestedMimeType?.startsWith("video/") == true ||
                    requestedMimeType?.startsWith("audio/") == true ||
                    chooserIntent.action != Intent.ACTION_GET_CONTENT
                ) {
                    chooserIntent
                } else {
                    DocumentPicker.createIntent(chooserIntent)
                }
                try {
                    fileChooserLauncher.launch(launchIntent)
                } catch (_: ActivityNotFoundException) {
                    // With no activity to handle the intent, the callback is cleared and answered
                    // with null at once, so the page is not left waiting.
                    this@WebFragment.filePathCallback = null
                    filePathCallback.onReceiveValue(null)
                    Toast.makeText(requireContext(), "无法打开文件选择器", Toast.LENGTH_SHORT).show()
                }
            }
        })
        // Settings must be applied before initBridgeWebView calls loadUrl.
        setupWebView()//初始化配置
        targetBinding.webReloadBtn.setOnClickListener {
            reload()
        }
        mWebUrl?.let {
            initBridgeWebView(it)//设置Bridge加载网页
        }
    }

    override fun onDestroyView() {
        // Clearing isLoaded stops resume and foreground bridge calls against a view that no longer
        // exists. Any pending chooser is answered with null.
        isLoaded = false
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        super.onDestroyView()
    }


    /**
     * 初始化配置
     */
    private fun setupWebView() {
        val webSettings = targetBinding.webviewBridge.getSettings()
        webSettings.javaScriptEnabled = true
        webSettings.mediaPlaybackRequiresUserGesture = false
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true
        // A fixed 100 keeps the page text size independent of the system font scale.
        webSettings.textZoom = 100
        webSettings.domStorageEnabled = true //开启DOM (Document Object Model)文档对象模型存储 API
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE  //HTTPS页面仅允许加载被动的HTTP内容（如图片），不加载HTTP脚本
    }

    fun reload() {
        LogUtil.e(TAG, "################### reload")
        // Clearing the error flag ends the re-fetch path in shouldInterceptRequest, so the reload
        // goes through the WebView normally.
        isLoadError = false
        targetBinding.webLoadErrorLayout.visibility = View.GONE
        updateTitleBarVisibility(showTitleBar, targetBinding.webviewBridge.title)
        targetBinding.webviewBridge.reload()
    }

    /**
     * WebView 可以后退时返回上一页
     * return 返回值               true：已返回上一页，false：无法后退
     */
    fun goWebBack(): Boolean {
        if (targetBinding.webviewBridge.canGoBack()) {
            targetBinding.webviewBridge.goBack()
            return true
        }
        return false

    }

    private fun isCsznUrl(uri: Uri?): Boolean {
        if (uri == null) return false
        return uri.toString().startsWith((AppConfigHelper.webHostUrl))
    }

    private fun doWebUrlLoading(uri: Uri?) {
        if (uri == null) return
        // Pages off the configured host always show the native title bar, whatever showTitleBar
        // says.
        if (!isCsznUrl(uri)) {//第三方网址
            updateTitleBarVisibility(true, targetBinding.webviewBridge.title)
        }
    }

    private fun initBridgeWebView(webUrl: String) {
        targetBinding.webviewBridge.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                LogUtil.d(TAG, "shouldOverrideUrlLoading ${request?.url}")
                doWebUrlLoading(request?.url)
                // Returning the default lets the WebView load every URL itself, so this override
                // only logs and updates the title bar.
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                LogUtil.d(TAG, "shouldInterceptRequest ${request?.url}")
                // Only an exact string match with the original URL, after a main-page error, is
                // routed to WebViewUrlLoad. Subresources still load normally.
                if (isLoadError && request?.url.toString() == mWebUrl) {
                    return WebViewUrlLoad.fetchResourceWithOkHttp(
                        request?.url.toString()
                    )
                }
                return super.shouldInterceptRequest(view, request)
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                LogUtil.d(TAG, "onReceivedError $failingUrl")
                // Callbacks can arrive after the fragment is detached, and getString and the
                // binding need it attached.
                if (!isAdded || context == null) return
                // Failures of any URL other than the main one are ignored.
                if (mWebUrl != failingUrl) return
                isLoadError = true
                isLoaded = true
                targetBinding.webLoadErrorLayout.visibility = View.VISIBLE
                // With no connection a fixed message is shown. Otherwise the WebView's description
                // is placed into the string resource.
                targetBinding.webLoadErrorDesc.text = if (NetworkUtils.isConnected()) {
                    getString(R.string.webview_load_error_desc, description)
                } else {
                    "网络连接不可用，请检查网络设置后重试"
                }
                ToastHelper.showLongToast(getString(R.string.webview_load_error))
                SentryLogManager.log(
                    LogType.INFO,
                    LOG_KEY_WEB_LOAD_ERROR,
                    """{"errorCode":$errorCode, "description":"$description", "failingUrl":"$failingUrl"}"""
                )
            }


            override fun onPageFinished(view: WebView?, url: String?) {//页面加载完成
                super.onPageFinished(view, url)
                // Runs before the attachment check, so the loading indicator is dismissed even
                // when the fragment is gone.
                dismissLoading()
                if (!isAdded || context == null) return
                targetBinding.webviewProgressBar.visibility = View.GONE
                LogUtil.d(TAG, "onPageFinished url:$url")
                isLoaded = true
                // After an error, onPageFinished still fires for the failed page. It keeps the
                // error layout instead of showing the page.
                if (isLoadError) {
                    showTitleBarByError("页面加载异常")
                    targetBinding.webLoadErrorLayout.visibility = View.VISIBLE
                    return
                }
                // The first operand reduces to showTitleBar for own-host URLs, so own host with
                // false hides the bar, and any third-party URL shows it.
                updateTitleBarVisibility(
                    (isCsznUrl(url?.toUri()) && showTitleBar) || !isCsznUrl(url?.toUri()),
                    agreementTitle(url) ?: view?.title
                )
                targetBinding.webLoadErrorLayout.visibility = View.GONE
                view?.let {
                    applyNativeAgreementChrome(it, url)
                    onPageReady(it, url)
                }
            }

            // History updates can happen without a new onPageFinished, so onPageReady is also
            // called here.
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                if (!isAdded || context == null) return
                view?.let { onPageReady(it, url) }
            }


        }
        targetBinding.webviewBridge.setOnWebViewProgress(object : OnWebViewProgress {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // At 100 the bar hides. Any lower value shows it and sets the progress.
                if (newProgress == 100) {
                    targetBinding.webviewProgressBar.visibility = View.GONE
                } else {
                    targetBinding.webviewProgressBar.visibility = View.VISIBLE
                    targetBinding.webviewProgressBar.progress = newProgress
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                // Agreement pages keep their fixed title over the document title, and a null title
                // becomes empty.
                setTitleName(agreementTitle(view?.url) ?: title ?: "")
            }
        })
        // Applies the third-party title-bar rule to the first URL, which does not pass through
        // shouldOverrideUrlLoading.
        doWebUrlLoading(webUrl.toUri())//初始的url
        targetBinding.webviewBridge.loadUrl(webUrl)

    }

    /**
     * Notifies the page through the bridge, but only after a load completed.
     */
    fun onAppReturnedToForeground() {
        LogUtil.d(TAG, "onAppReturnedToForeground")
        if (isLoaded) {
            targetBinding.webviewBridge.callHandler(HandlerName.CALL_HANDLER_NAME_ON_APP_RETURNED, "") {
                LogUtil.d(TAG, "onAppReturnedToForeground response:$it")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isLoaded) {
            targetBinding.webviewBridge.callHandler(HandlerName.CALL_HANDLER_NAME_ON_WEB_RESUME, "") {
                LogUtil.d(TAG, "onWebResume response:$it")
            }
        }
    }


    /**
     * 返回值 :
     * 【false】 : 表示H5不处理，让原生处理。
     * 【true】 : 表示H5已处理，原生不处理。
     */
    fun onBackPressed(): Boolean {
        val currentUrl: String? = targetBinding.webviewBridge.url
        LogUtil.d(TAG, "onBackPressed currentUrl:$currentUrl")
        // On a third-party page only WebView history is used. This returns false when it can't go
        // back, so the host handles the back press.
        if (currentUrl != null && !isCsznUrl(currentUrl.toUri())) {//第三方页面，原生处理返回上一个界面
            return goWebBack()
        }
        // A page in error can't answer the bridge, so the host page is closed directly.
        if (isLoadError) {
            closePage()
            return true
        }

        // Returns true at once because the page answers asynchronously. Any reply other than
        // "true" goes back in history, or closes the page when there is none.
        if (isLoaded) {
            targetBinding.webviewBridge.callHandler(HandlerName.CALL_HANDLER_NAME_ON_BACK_PRESSED, "") {
                LogUtil.d(TAG, "onBackPressed response:$it")
                if (it == "true") {
                } else {
                    if (!goWebBack()) {
                        closePage()
                    }
                }
            }
            return true
        }
        // Before any load finishes the back press is left to the host.
        return false
    }

    /**
     * Handles back for a specific embedded route.
     * @param routeMarker A substring that must exist in current URL, e.g. route name.
     * @return true only when this WebFragment consumed the back event.
     */
    fun handleEmbeddedRouteBack(routeMarker: String): Boolean {
        // Returns false when the view isn't active, no load has finished, the marker is blank, or
        // the URL lacks the marker. Unlike onBackPressed, this never closes the page.
        val binding = activeBindingForEmbeddedBack() ?: return false
        val url = binding.webviewBridge.url.orEmpty()
        if (!isLoaded || routeMarker.isBlank() || !url.contains(routeMarker)) return false

        binding.webviewBridge.callHandler(HandlerName.CALL_HANDLER_NAME_ON_BACK_PRESSED, "") {
            LogUtil.d(TAG, "handleEmbeddedRouteBack route:$routeMarker response:$it")
            // The reply is asynchronous, so the binding is checked again in case the view was
            // destroyed or stopped in the meantime.
            val latestBinding = activeBindingForEmbeddedBack() ?: return@callHandler
            val webView = latestBinding.webviewBridge
            if (it != "true" && webView.canGoBack()) {
                webView.goBack()
            }
        }
        return true
    }

    private fun activeBindingForEmbeddedBack(): FragmentWebBinding? {
        // The isInitialized check avoids reading the lateinit binding too early. The view check
        // must come first, because viewLifecycleOwner throws when there is no view.
        if (!::targetBinding.isInitialized || !isAdded || view == null) return null
        val lifecycle = viewLifecycleOwner.lifecycle
        // Only a view lifecycle at STARTED or later counts as active.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return null
        return targetBinding
    }

    /*
    *
    * 更新标题栏的显示情况
    */
    protected open fun updateTitleBarVisibility(isShow: Boolean, title: String?) {
        LogUtil.d(TAG, "updateTitleBarVisibility isShow:$isShow $title")
        if (!isAdded || context == null) return
        // A null title keeps the current title and changes only the visibility.
        if (title != null) setTitleName(title)
        setTitleBarVisibility(if (isShow) View.VISIBLE else View.GONE)
    }

    /**
     * Hook for subclasses. It runs after each successful page finish and each history update.
     */
    protected open fun onPageReady(view: WebView, url: String?) {}

    private fun closePage() {
        val activity = getOwnerActivity()
        // Without a BaseActivity owner, this finishes the host activity.
        if (activity != null) activity.closePage() else this.activity?.finish()
    }

    private fun getOwnerActivity(): BaseActivity? {
        return activity as? BaseActivity
    }

    /**
     * Enables showTitleBarByError in this class.
     */
    override fun isSupportAutoFillTitleBar(): Boolean {
        return true
    }
}
