/*
 * Hosts the discover web pages and adapts the native chrome to whichever route the web view lands
 * on. Each time a page finishes, onPageReady classifies its URL and sets the title bar, the host
 * MainActivity's bottom navigation and the status bar style from those flags. isInvitePage and
 * isDouDizhuPage persist between callbacks, so onResume and applyStatusBarStyle can reapply the
 * same styling. onPause and onDestroyView set the status bar back to light mode and the navigation
 * back to visible. Login and phone-binding changes from the shared AppRequester reload a page that
 * has already loaded.
 */
package com.branelin.idphotos.page.home

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.BarUtils
import com.branelin.comm.LogUtil
import com.branelin.idphotos.page.AppRequester
import com.branelin.web.WebFragment
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.BridgeWebView
import com.smallbuer.jsbridge.core.CallBackFunction

class DiscoverFragment : WebFragment() {

    private var isInvitePage = false
    private var isDouDizhuPage = false
    private lateinit var mAppRequester: AppRequester

    /**
     * Set only by the page through the bridge handler, and cleared whenever the current route has
     * no title bar of its own, so a stale value cannot keep the navigation hidden.
     */
    private var knowledgeDocumentOpen: Boolean = false

    override fun initViewModel() {
        super.initViewModel()
        mAppRequester = getApplicationScopeViewModel(AppRequester::class.java)
    }

    override fun onPageReady(view: WebView, url: String?) {
        super.onPageReady(view, url)
        val isNearby = url?.contains("/discover/nearby") == true
        val isSpecialTravel = url?.contains("/discover/special-travel") == true
        val routePath = url?.substringAfter("#", "")?.substringBefore("?")
        val isXiangqi = routePath == "/discover/xiangqi"
        val isCloud = url?.contains("/cloud") == true
        val isSeller = url?.contains("/seller/") == true
        val isExpressRoute = EXPRESS_ROUTE_MARKERS.any { url?.contains(it) == true }
        val supportPath = url?.substringAfter("#", "")?.substringBefore("?")
        // Matches "/support" and its subroutes but not a sibling such as "/supporter".
        val isSupportPage = supportPath == "/support" || supportPath?.startsWith("/support/") == true
        val hasOwnTitleBar = KnowledgePageRoute.hasOwnTitleBar(url)
        if (!hasOwnTitleBar) {
            knowledgeDocumentOpen = false
        }
        if (hasOwnTitleBar && view is BridgeWebView) {
            // The page reports through the JS bridge whether a document is open, which hides the bottom navigation
            view.addHandlerLocal("setKnowledgeDocumentOpen", object : BridgeHandler() {
                override fun handler(context: Context, data: String, function: CallBackFunction) {
                    // Runs on the view's thread and rechecks there, because the fragment may have
                    // been detached or the page may have left the knowledge route before the call
                    // is handled.
                    view.post {
                        if (!isAdded || !KnowledgePageRoute.hasOwnTitleBar(view.url)) return@post
                        knowledgeDocumentOpen = data == "true"
                        (activity as? MainActivity)?.setEmbeddedPageNavigationVisible(!knowledgeDocumentOpen)
                        function.onCallBack("{\"code\":0}")
                    }
                }
            })
            // Tells the page that the handler is now registered, so it can start reporting
            // document state.
            view.evaluateJavascript("window.dispatchEvent(new Event('ladle-knowledge-chrome-ready'))", null)
        }
        isInvitePage = url?.contains("/invite") == true
        isDouDizhuPage = DouDizhuPageRoute.matches(url)
        val hideTitleBar = isNearby || isSpecialTravel || isXiangqi || isInvitePage || isCloud ||
            isSeller || isExpressRoute || hasOwnTitleBar || isSupportPage || isDouDizhuPage
        // Hiding the title bar covers more routes than hiding the navigation: nearby, xiangqi,
        // invite, cloud, support and own-title-bar pages lose only the title bar, unless a
        // knowledge document is open.
        setTitleBarVisibility(if (hideTitleBar) View.GONE else View.VISIBLE)
        (activity as? MainActivity)?.setEmbeddedPageNavigationVisible(
            !(isSpecialTravel || isSeller || isExpressRoute || knowledgeDocumentOpen || isDouDizhuPage),
        )
        applyStatusBarStyle()
        // Only when the native title bar shows: the back button is hidden and the title comes from
        // the arguments, with the built-in default.
        if (!hideTitleBar) {
            getTitleBar().getLeftView().visibility = View.GONE
            getTitleBar().setTitle(arguments?.getString(PAGE_TITLE) ?: "发现")
        }
    }

    override fun onResume() {
        super.onResume()
        // On return to the DouDizhu route, the navigation is hidden again and the status bar style
        // is reapplied, since onPause switched the status bar to light mode.
        if (isDouDizhuPage) {
            (activity as? MainActivity)?.setEmbeddedPageNavigationVisible(false)
        }
        applyStatusBarStyle()
    }

    fun handleDouDizhuBack(): Boolean {
        // False off the DouDizhu page, so the caller handles back itself.
        return isDouDizhuPage && handleEmbeddedRouteBack(DouDizhuPageRoute.ROUTE)
    }

    override fun onPause() {
        // Puts the status bar back into light mode, undoing the setting used on invite and
        // DouDizhu pages.
        activity?.let { BarUtils.setStatusBarLightMode(it, true) }
        super.onPause()
    }

    /**
     * Makes the navigation visible again so it is not left hidden once this view is gone.
     */
    override fun onDestroyView() {
        (activity as? MainActivity)?.setEmbeddedPageNavigationVisible(true)
        super.onDestroyView()
    }

    private fun applyStatusBarStyle() {
        val activity = activity ?: return
        BarUtils.transparentStatusBar(activity)
        // Light mode on every route except invite and DouDizhu pages.
        BarUtils.setStatusBarLightMode(activity, !isInvitePage && !isDouDizhuPage)
    }

    override fun setTitleName(name: String) {
        // Ignores the name reported by the page, so the title always comes from the arguments.
        getTitleBar().setTitle(arguments?.getString(PAGE_TITLE) ?: "发现")
    }

    /**
     * Left empty so the base class cannot change title bar visibility; only onPageReady decides
     * it.
     */
    override fun updateTitleBarVisibility(isShow: Boolean, title: String?) {
    }

    override fun isSupportAutoFillTitleBar(): Boolean {
        return true
    }

    override fun isStatusBarForImmersive(): Boolean {
        return false
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        getTitleBar().getLeftView().visibility = View.GONE
        getTitleBar().setTitle(arguments?.getString(PAGE_TITLE) ?: "发现")

        mAppRequester.isLoggedIn().observe(viewLifecycleOwner) {
            LogUtil.e(TAG, "################### isLoggedIn ${this.isLoaded}")
            // Reloads only a page that has already loaded, so the web content picks up the new
            // login state.
            if (this.isLoaded) {
                this.reload()
            }
        }
        mAppRequester.isBindedPhone().observe(viewLifecycleOwner) {
            LogUtil.e(TAG, "################### isBindedPhone ${this.isLoaded}")
            if (this.isLoaded) {
                this.reload()
            }
        }
    }

    companion object {
        private const val PAGE_TITLE = "page_title"
        /**
         * Matched as substrings anywhere in the URL, unlike the hash-route checks.
         */
        private val EXPRESS_ROUTE_MARKERS = listOf(
            "/express-delivery",
            "/address-book",
            "/address-edit",
            "/goods-info",
            "/forbidden-goods",
            "/express-agreement",
        )

        fun newInstance(
            webUrl: String,
            title: String = "发现"
        ): DiscoverFragment {
            return DiscoverFragment().apply {
                // The title is stored under PAGE_TITLE so later title updates read it from here
                // rather than from the page.
                arguments = bundleOf(
                    WEB_URL to webUrl,
                    SHOW_TITLE_BAR to false,
                    PAGE_TITLE to title,
                )
            }
        }
    }
}
