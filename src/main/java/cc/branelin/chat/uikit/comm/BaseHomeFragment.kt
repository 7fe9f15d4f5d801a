/*
 * Base class for home-screen tabs that adds a search button and a "more" popup menu to the title
 * bar, and turns scanned QR codes into navigation. The scan path runs from the "扫一扫" menu item
 * through a camera permission check and the scan activity, then back through scanLauncher. The
 * scanned text then goes to QRCodeRequester, whose three LiveData results each show loading, toast
 * a failure, or open the user, conversation or PC-auth screen. mQRCodeRequester is assigned in
 * initViewModel and read in onCreate, so initViewModel must run first.
 */
package cc.branelin.chat.uikit.comm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import cc.branelin.chat.uikit.comm.search.SearchFragment
import cc.branelin.chat.uikit.comm.user.UserDetailsActivity
import cc.branelin.chat.uikit.contact.select.SelectContactActivity
import cc.branelin.chat.uikit.contact.select.SelectContactOptType
import cc.branelin.chat.uikit.converations.ConversationSearchFragment
import cc.branelin.chat.uikit.conversation.ConversationActivity
import cc.branelin.chat.uikit.widget.HomeCustomPopupMenus
import cc.branelin.chat.uikit.widget.MenuItem
import cc.branelin.chat.uikit.zxing.PCAuthResultActivity
import cc.branelin.chat.uikit.zxing.QRCodeRequester
import cc.branelin.chat.uikit.zxing.QRCodeScanActivity
import com.branelin.base.CommFragmentContainerActivity
import com.branelin.base.R
import com.branelin.base.architecture.BaseFragment
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.permission.PermissionHelper
import com.king.camera.scan.CameraScan
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

abstract class BaseHomeFragment : BaseFragment() {


    /**
     * Holds the most recently shown popup so togglePopupMenu can check isShow and close it; it is
     * replaced each time a new menu is built.
     */
    private var homeCustomPopupMenus: BasePopupView? = null    // 引用窗口对象

    /**
     * Created in onCreate because the Activity Result API requires registration before the
     * fragment is started, so it cannot be registered lazily in toScanPage.
     */
    private lateinit var scanLauncher: ActivityResultLauncher<Intent>

    /**
     * Reading this before initViewModel has run throws UninitializedPropertyAccessException.
     */
    private lateinit var mQRCodeRequester: QRCodeRequester

    override fun initViewModel() {
        mQRCodeRequester = getFragmentScopeViewModel(QRCodeRequester::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 使用 Activity Result API 启动扫码页面
        scanLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            // 统一在这里处理扫码结果
            if (result.resultCode == Activity.RESULT_OK && isAdded) {
                result.data?.getStringExtra(CameraScan.SCAN_RESULT)?.let {
                    handleScanResult(it)
                }
            }
        }

        // Observes with the fragment as lifecycle owner, not its view, so each observer is
        // registered once per fragment instance and survives view recreation. All three observers
        // share this pattern: LOADING shows the spinner, FAIL hides it and toasts msg(), SUCCESS
        // hides it and navigates.
        mQRCodeRequester.userDetailResult.observe(this){result->
            when(result.resultType){
                DataResultType.LOADING->showLoading()
                DataResultType.FAIL->{
                    dismissLoading()
                    showToast(result.msg())
                }
                DataResultType.SUCCESS->{
                    dismissLoading()
                    activity?.let {
                        UserDetailsActivity.open(it,result.result)
                    }
                }
            }
        }

        mQRCodeRequester.groupInfoResult.observe(this){result->
            when(result.resultType){
                DataResultType.LOADING->showLoading()
                DataResultType.FAIL->{
                    dismissLoading()
                    showToast(result.msg())
                }
                DataResultType.SUCCESS->{
                    dismissLoading()
                    activity?.let {
                        // On success the returned group info opens its conversation.
                        ConversationActivity.open(it,result.result)
                    }
                }
            }
        }

        mQRCodeRequester.pcAuthCheckCodeResult.observe(this){result->
            when(result.resultType){
                DataResultType.LOADING->showLoading()
                DataResultType.FAIL->{
                    dismissLoading()
                    showToast(result.msg())
                }
                DataResultType.SUCCESS->{
                    dismissLoading()
                    activity?.let {
                        // On success the check-code result is handed to PCAuthResultActivity.
                        PCAuthResultActivity.open(it,result.result)
                    }
                }
            }
        }
    }

    /**
     * Results are not returned here; they come back through the observers registered in onCreate.
     */
    private fun handleScanResult(content: String) {
        // 这里统一处理不同 Fragment 的扫码结果
        activity?.let {
            mQRCodeRequester.loadQrCodeResult(it,content)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTitleBarMenus()
    }

    private fun setupTitleBarMenus() {

        // The three arrays are parallel. Index 0 is the search icon, label and click handler, and
        // index 1 is the plus icon that toggles the popup.
        setRightViews(
            arrayOf(
                R.mipmap.ic_search,
                cc.branelin.chat.uikit.R.mipmap.ic_home_plus,
            ),
            arrayOf("搜索会话", "更多功能"),
            arrayOf(
                View.OnClickListener {
                    openConversationSearchPage()
                },
                View.OnClickListener {
                    togglePopupMenu(it)
                }
            ))
    }

    private fun togglePopupMenu(anchorView: View) {
        // A tap on the plus icon while the menu is open closes it; otherwise a fresh menu is
        // built.
        if (homeCustomPopupMenus != null
            && homeCustomPopupMenus!!.isShow
        ) {
            homeCustomPopupMenus?.dismiss()
        } else {
            showPopupMenu(anchorView)
        }
    }

    private fun showPopupMenu(anchorView: View) {
        // With no context, for example when detached, no menu is shown.
        context?.let { context ->
            val menuItems: List<MenuItem> = listOf(
                MenuItem(cc.branelin.chat.uikit.R.mipmap.ic_group_chat, "发起群聊") {
                    createGroup()
                },
                MenuItem(cc.branelin.chat.uikit.R.mipmap.ic_add_friend, "添加好友") {
                    openFriendSearchPage()
                },
                MenuItem(cc.branelin.chat.uikit.R.mipmap.ic_scan, "扫一扫") {
                    toScanPage()
                }
            )

            val view = HomeCustomPopupMenus(context)
            view.setMenuItems(menuItems)

            // Because of isDestroyOnDismiss, a dismissed popup is destroyed and isShow reads
            // false, so the next toggle builds a new one.
            homeCustomPopupMenus = XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .autoDismiss(true)
                .isLightStatusBar(true)
                .isDestroyOnDismiss(true)   // 浮层消失后销毁
                .atView(anchorView)
                .hasShadowBg(false).asCustom(view as BasePopupView)
                .show()

        }
    }


    private fun openConversationSearchPage() {
        activity?.let {
            CommFragmentContainerActivity.open(it, ConversationSearchFragment::class.java)
        }
    }

    private fun openFriendSearchPage() {
        activity?.let {
            CommFragmentContainerActivity.open(it, SearchFragment::class.java)
        }
    }

    private fun createGroup() {
        activity?.let {
            SelectContactActivity.open(it, "发起群聊", SelectContactOptType.CREAT_GROUP)
        }
    }


    private fun toScanPage() {
        activity?.let {
            // Returns from toScanPage entirely, skipping the permission request when the fragment
            // is no longer attached.
            if (!isAdded) return
            val act = it
            PermissionHelper.checkCameraPermission(act, object : PermissionHelper.PermissionResultCallback {
                override fun onGranted() {
                    // The callback can fire after the fragment has been detached, so attachment is
                    // checked again before launching.
                    if (!isAdded) return
                    val intent = Intent(act, QRCodeScanActivity::class.java)
                    scanLauncher.launch(intent)
                    // Applies the page-in and page-out animations to the scan activity that was
                    // just started.
                    act.overridePendingTransition(R.anim.page_in, R.anim.page_out)
                }

                override fun onDenied() {
                    // On denial only a toast is shown; the scan page is not opened.
                    showToast("需要相机权限才能扫一扫")
                }
            })

        }
    }


}
