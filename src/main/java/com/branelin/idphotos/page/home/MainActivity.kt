/*
 * Hosts the home tabs in a ViewPager2 that only the bottom navigation moves, hiding every menu
 * item that has no entry in tabs. Selection is kept in step both ways: choosing an item jumps the
 * pager to that tab's index, and a page change checks that tab's menu item. A back press goes
 * first to the current DiscoverFragment and otherwise falls through to the default handling. At
 * creation a logged-in user's coupons are loaded and each successful result is shown as a dialog.
 * openPending runs on every create and every new intent.
 */
package com.branelin.idphotos.page.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cc.branelin.chat.uikit.contact.ChatContactsFragment
import cc.branelin.chat.uikit.converations.ConversationListFragment
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.ui.page.StateHolder
import com.branelin.idphotos.App
import com.branelin.idphotos.BR
import com.branelin.idphotos.R
import com.branelin.idphotos.config.AppKVConfig
import com.branelin.idphotos.databinding.ActivityMainBinding
import com.branelin.idphotos.ext.disableLongPressTooltip
import com.branelin.idphotos.page.AppRequester
import com.branelin.idphotos.repository.response.CouponResponse
import com.branelin.idphotos.utils.NotificationPermissionHelper
import com.branelin.idphotos.view.CouponDialog
import com.kunminx.architecture.ui.page.DataBindingConfig

/**
 * The home screen: one tab per bottom navigation item, the coupons offered and the notification
 * permission asked for at start, and a post or product a link or push left pending.
 */
class MainActivity : BaseActivity() {
    private lateinit var mStates: StateHolder
    private lateinit var mAppRequester: AppRequester
    private lateinit var binding: ActivityMainBinding

    /** Bottom navigation item to the tab it shows, in menu order. */
    private val tabs: List<Pair<Int, () -> Fragment>> = listOf(
        R.id.nav_chat to { ConversationListFragment() },
        R.id.nav_contacts to { ChatContactsFragment() },
        R.id.nav_dynamic to { DynamicFragment() },
        R.id.nav_discover to { DiscoverFragment.newInstance(App.app.getAppWebUrl("/discover")) },
        R.id.nav_me to { ProfileFragment() },
    )
    /**
     * Launchers must be registered while the activity is being constructed, not later. The empty
     * callback means the user's answer is not acted on here.
     */
    private val notificationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {}

    /**
     * getDataBindingConfig reads mStates, a lateinit, so it throws unless this has run before it.
     */
    override fun initViewModel() {
        mStates = getActivityScopeViewModel(StateHolder::class.java)
        mAppRequester = getApplicationScopeViewModel(AppRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.activity_main, BR.vm, mStates)
    }

    override fun isSupportAutoFillTitleBar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getTargetBinding() as ActivityMainBinding
        val navigation = binding.homeBottomNavigation
        val menu = navigation.menu
        // An item stays visible only when its id is in tabs, so the navigation never offers a tab
        // the pager has no page for.
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            item.isVisible = tabs.any { it.first == item.itemId }
        }
        navigation.disableLongPressTooltip()
        // Swiping is off, so the only way to change pages is through the navigation listener
        // below.
        binding.homeViewPager.isUserInputEnabled = false
        // The limit equals the tab count (five), so every page stays within range of any current
        // page and is not destroyed when the user switches tabs.
        binding.homeViewPager.offscreenPageLimit = tabs.size
        binding.homeViewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = tabs.size
            // Each call runs the factory and makes a new fragment. Positions follow the order of
            // tabs, which is the same order the navigation listener searches.
            override fun createFragment(position: Int): Fragment = tabs[position].second()
        }
        // Returning false for an id not in tabs tells the navigation not to mark that item as
        // selected. Passing false to setCurrentItem jumps straight to the page without animating.
        navigation.setOnItemSelectedListener { item ->
            val index = tabs.indexOfFirst { it.first == item.itemId }
            if (index >= 0) binding.homeViewPager.setCurrentItem(index, false)
            index >= 0
        }
        binding.homeViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // This keeps the checked item right when the page changes without a navigation
                // tap, for example when the pager restores its position.
                navigation.menu.findItem(tabs[position].first)?.isChecked = true
            }
        })

        // On the DouDizhu route the discover page goes back inside its own page first.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // FragmentStateAdapter tags each fragment "f" followed by its item id, and by
                // default the id is the position. The discover tab at position 3 is therefore
                // found as "f3".
                val current = supportFragmentManager.findFragmentByTag("f${binding.homeViewPager.currentItem}")
                // If the discover page consumes the press, the press stops here.
                if ((current as? DiscoverFragment)?.handleDouDizhuBack() == true) return
                // The callback is disabled while the press is sent again, so the dispatcher
                // reaches the next handler or the default finish instead of calling this one in a
                // loop. It is enabled again afterwards so later presses still come here first.
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        })

        // Only a successful result opens a dialog; failures are ignored without any message.
        mAppRequester.userCouponsResult.observe(this) {
            if (it.resultType == DataResultType.SUCCESS) showCoupon(it.result)
        }
        mAppRequester.receiveCouponsResult.observe(this) {
            // A success shows a fixed text, and any other result shows the message from the
            // result.
            showToast(if (it.resultType == DataResultType.SUCCESS) "领取成功" else it.msg())
        }
        // Coupons are requested only for a logged-in user.
        if (mAppRequester.isLogined()) {
            mAppRequester.loadCoupons(this)
        }
        NotificationPermissionHelper.checkAndRequestNotificationPermission(this, notificationPermissionLauncher)
        openPending()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // open() uses SINGLE_TOP, so launching home while it is on top arrives here instead of
        // creating a new instance. Pending items are read from stored config, not from this
        // intent.
        openPending()
    }

    /** DiscoverFragment hides the navigation while one of its pages shows its own. */
    fun setEmbeddedPageNavigationVisible(visible: Boolean) {
        binding.homeBottomNavigation.isVisible = visible
    }

    private fun showCoupon(coupon: CouponResponse) {
        // The variable is declared before it is assigned so that the listener can reach the dialog
        // it belongs to.
        var dialog: CouponDialog? = null
        dialog = CouponDialog(this, coupon, object : CouponDialog.CouponResultListener {
            override fun onCouponGet(coupon: CouponResponse) {
                // The coupon is claimed only when it has a code, and the outcome arrives through
                // receiveCouponsResult. Claiming or closing then asks the requester for the next
                // coupon.
                coupon.code?.let { mAppRequester.receiveCoupons(it) }
                dialog?.release()
                mAppRequester.showNextCoupon(this@MainActivity)
            }

            override fun onCouponClose() {
                mAppRequester.showNextCoupon(this@MainActivity)
            }
        }).show()
    }

    /** Opens, once, the post or product a link or a push stored for after the start. */
    private fun openPending() {
        // When the check fails, the pending values stay stored, so a later onNewIntent can still
        // open them.
        if (!mAppRequester.checkLoginAndBindPhoneStatus(null)) return
        val postId = AppKVConfig.getPendingDynamicPostId()
        if (postId > 0) {
            // The id is cleared before the screen opens, so each stored post opens once. For
            // example, a stored 42 opens "server-42" and leaves 0 behind.
            AppKVConfig.setPendingDynamicPostId(0L)
            DynamicDetailActivity.open(this, "server-$postId")
        }
        val sellerId = AppKVConfig.getPendingProductSellerId()
        val productCode = AppKVConfig.getPendingProductCode()
        // Both values must be present. If only one is set, nothing is cleared and nothing opens.
        if (sellerId > 0 && !productCode.isNullOrEmpty()) {
            AppKVConfig.setPendingProductSellerId(0L)
            AppKVConfig.setPendingProductCode(null)
            TradeProductDetailActivity.open(this, sellerId, productCode)
        }
    }

    companion object {
        fun open(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            // NEW_TASK lets a context that is not an activity start this screen. SINGLE_TOP reuses
            // an instance already on top and routes the call to onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }

        /** Opens home as the only screen of a fresh task, e.g. after the first data load. */
        fun createNew(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            // CLEAR_TASK takes effect only together with NEW_TASK, and it finishes every activity
            // in the target task before home starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }
}
