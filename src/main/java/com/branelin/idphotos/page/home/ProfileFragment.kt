/*
 * Profile tab screen that turns three view models' LiveData into views and routes the layout's
 * clicks through ClickProxy. onViewCreated binds the views and subscribes to login state, user
 * info, load state, coins, invited users, inviter expiry and parent user. onResume triggers a
 * refresh, and the results come back through those observers. currentParentUser and inviterExpired
 * are shared state: either observer updates its field and then calls renderInviterBinding, which
 * reads both. Most navigation goes through openWebPage, which sends the user to login first, then
 * to phone binding, and only then to the web page.
 */
package com.branelin.idphotos.page.home

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import cc.branelin.chat.uikit.comm.user.UserDetailsActivity
import cc.branelin.chat.uikit.zxing.UserQRCodeActivity
import com.blankj.utilcode.util.AppUtils
import com.branelin.base.BaseApplication
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.BaseFragment
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.config.CommCallback
import com.branelin.base.dialog.LoadingHelper
import com.branelin.base.ext.loadUserAvatar
import com.branelin.base.ext.loadUserCircleAvatar
import com.branelin.comm.LogUtil
import com.branelin.idphotos.App
import com.branelin.idphotos.BR
import com.branelin.idphotos.HomeActivity2
import com.branelin.idphotos.R
import com.branelin.idphotos.config.AppKVConfig
import com.branelin.idphotos.databinding.HomeFragmentProfileDatabindingBinding
import com.branelin.idphotos.ext.toUserBean
import com.branelin.idphotos.page.AppRequester
import com.branelin.idphotos.page.bindphone.BindPhoneActivity
import com.branelin.idphotos.page.home.profile.InviteMemberItemDiffCallback
import com.branelin.idphotos.page.home.profile.InviteMemberListAdapter
import com.branelin.idphotos.page.home.profile.InviteMemberListItem
import com.branelin.idphotos.page.home.profile.ProfileRequester
import com.branelin.idphotos.page.home.profile.bean.UserCoinBean
import com.branelin.idphotos.page.home.profile.delegate.InviteMemberDelegate
import com.branelin.idphotos.page.home.profile.delegate.InviteMemberOptDelegate
import com.branelin.idphotos.page.inviter.UserInviterFragment
import com.branelin.idphotos.page.inviter.UserInviterListener
import com.branelin.idphotos.page.login.LoginActivity
import com.branelin.idphotos.repository.response.ProfileUser
import com.branelin.web.CommWebActivity
import com.kunminx.architecture.ui.page.DataBindingConfig

/**
 * Implements UserInviterListener so the inviter dialog it shows can report a successful bind back
 * through onBindSuccess.
 */
class ProfileFragment : BaseFragment(), UserInviterListener {

    companion object {
        /**
         * Passed as the code argument of openPrivateChatByInviterCode in openServiceChat.
         */
        @Deprecated("废弃，去改用推广码")
        const val SERVICE_LADLE_CODE = "100002"
    }

    private lateinit var targetBinding: HomeFragmentProfileDatabindingBinding
    private lateinit var mStates: ProfileState
    private lateinit var mAppRequester: AppRequester
    private lateinit var mProfileRequester: ProfileRequester
    private lateinit var inviteUserListAdapter: InviteMemberListAdapter
    /**
     * Set just before the chat request and cleared in both callbacks, so taps made while a request
     * is pending return early.
     */
    private var serviceChatOpening: Boolean = false
    /** 当前绑定的邀请人 */
    private var currentParentUser: ProfileUser? = null
    /**
     * Starts true, so an unbound user sees the binding section hidden until inviterExpiredResult
     * delivers a value.
     */
    private var inviterExpired = true

    /** 前端计数快速点击状态 */
    private var nicknameClickCount: Int = 0
    private var lastClickTime: Long = 0

    /**
     * 前端计数判断是否满足阈值
     * @param threshold 需要累计的次数，默认为 7
     * @param interval 相邻点击的最大时间间隔（毫秒），默认 500ms
     */
    private inline fun handleMultiClick(
        threshold: Int = 7,
        interval: Long = 500L,
        onThresholdReached: () -> Unit
    ) {
        val now = System.currentTimeMillis()
        // The first tap ever compares against 0, so the gap is huge and the count starts at 1.
        // Taps at 0, 300, 600 ms make counts 1, 2, 3. A gap of 500 ms or more starts the count
        // again at 1.
        if (now - lastClickTime < interval) {
            nicknameClickCount++
        } else {
            nicknameClickCount = 1
        }
        lastClickTime = now
        if (nicknameClickCount >= threshold) {
            // Reset before the callback runs, so the next chain needs another full seven taps.
            nicknameClickCount = 0
            onThresholdReached.invoke()
        }
    }


    override fun isSupportAutoFillTitleBar(): Boolean = false
    override fun isStatusBarForImmersive(): Boolean = false
    override fun openPrimaryColor(): Boolean = false

    override fun initViewModel() {
        // State lives per fragment, AppRequester lives app-wide, and ProfileRequester is shared
        // with the host activity.
        mStates = getFragmentScopeViewModel(ProfileState::class.java)
        mAppRequester = getApplicationScopeViewModel(AppRequester::class.java)
        mProfileRequester = getActivityScopeViewModel(ProfileRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        // The layout sees mStates as vm and a new ClickProxy as click, and its click expressions
        // call ClickProxy methods.
        return DataBindingConfig(R.layout.home_fragment_profile_databinding, BR.vm, mStates).addBindingParam(
            BR.click, ClickProxy()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws if the base class has not created a binding of this type by now.
        targetBinding = getTargetBinding<HomeFragmentProfileDatabindingBinding>()!!
        // Hidden on creation; nothing in this class makes it visible again.
        targetBinding.profileInviteLayout.isVisible = false
        targetBinding.profileNikename.setOnClickListener {
            // Seven taps on the nickname, each within 500 ms of the last, open HomeActivity2.
            handleMultiClick(
                onThresholdReached = {
                    getActivity()?.let { HomeActivity2.open(it) }
                }
            )
        }

        // 初始化底部我的推广布局
        inviteUserListAdapter = InviteMemberListAdapter(
            InviteMemberItemDiffCallback,
            InviteMemberDelegate { inviterMember ->
                getActivity()?.let { activity -> UserDetailsActivity.open(activity, inviterMember.user.toUserBean()) }
            },
            InviteMemberOptDelegate {
                // The add placeholder goes through openWebPage, so the login and phone checks
                // apply to it too.
                getActivity()?.let { openWebPage("/invite")}
            }
        )
        targetBinding.rvInviteMembers.apply {
            // Five columns, matching generateInviteList, which pads the items to a multiple of
            // five.
            layoutManager = GridLayoutManager(context, 5)
            adapter = inviteUserListAdapter
        }

        // 登录状态
        mAppRequester.isLoggedIn().observe(viewLifecycleOwner) {
            mStates.isLoginIn.set(it)
            // On logout, coins reset to DEFAULT and the grid is rebuilt from an empty list.
            // Outside minor mode this still shows one row of five placeholders.
            if (!it) {
                // 登出的时候显示默认数据,避免账号切换后脏数据
                mStates.userCoinInfo.set(UserCoinBean.DEFAULT)
                updateInviteUser(emptyList())
            }
        }
        // 个人信息
        mAppRequester.userInfo.observe(viewLifecycleOwner) {
            // The avatar is loaded by hand here; the other user fields reach the layout through
            // mStates.
            targetBinding.profileAvatar.loadUserAvatar(it.avatarUrl)
            mStates.userInfo.set(it)
        }

        mProfileRequester.profileInfoResult.observe(viewLifecycleOwner) {
            // The profileLoadState overlay shows for LOADING and FAIL and hides on SUCCESS. Inside
            // it, the spinner and the error block swap places.
            when (it.resultType) {
                DataResultType.LOADING -> {
                    targetBinding.profileLoadState.isVisible = true
                    targetBinding.profileLoading.isVisible = true
                    targetBinding.profileLoadError.isVisible = false
                }

                DataResultType.FAIL -> {
                    targetBinding.profileLoadState.isVisible = true
                    targetBinding.profileLoading.isVisible = false
                    targetBinding.profileLoadError.isVisible = true
                    // A blank message falls back to the default retry text.
                    targetBinding.profileLoadErrorMessage.text =
                        it.msg().ifBlank { "加载失败，请重试" }
                }

                DataResultType.SUCCESS -> {
                    targetBinding.profileLoadState.isVisible = false
                }
            }
        }

        // 个人金币信息
        mProfileRequester.userCoinResult.observe(viewLifecycleOwner) {
            mStates.userCoinInfo.set(it)
        }

        // 当前邀请注册用户
        mProfileRequester.inviteUsersResult.observe(viewLifecycleOwner) {
            updateInviteUser(it)
        }

        // 我的邀请码是否过期
        mProfileRequester.inviterExpiredResult.observe(viewLifecycleOwner) {
            // Stored in the field first, because renderInviterBinding reads the field and not the
            // value observed here.
            inviterExpired = it
            mStates.isInviterExpired.set(it)
            renderInviterBinding()
        }

        // 当前账户总奖励
        mProfileRequester.userBalanceCoinResult.observe(viewLifecycleOwner) { coin ->
            targetBinding.profileMoneyBalanceCoin.apply {
                // Counts from lastCoin to newCoin over 2000 ms. toInt drops any fraction, so 12.9
                // shows as 12.
                setAnimationDuration(2000).countAnimation(coin.lastCoin.toInt(), coin.newCoin.toInt())
            }
        }

        // 当前账户可用奖励
        mProfileRequester.userTodayCoinResult.observe(viewLifecycleOwner) { coin ->
            targetBinding.profileMoneyTodayCoin.apply {
                setAnimationDuration(2000).countAnimation(coin.lastCoin.toInt(), coin.newCoin.toInt())
            }
        }

        // 父邀请用户
        mProfileRequester.parentUserResult.observe(viewLifecycleOwner) {
            // Stored before rendering, for the same reason as inviterExpired; null leaves the
            // choice to the expiry flag.
            currentParentUser = it
            renderInviterBinding()
        }
    }

    /** 按规则渲染「绑定邀请码」区域内容。 */
    private fun renderInviterBinding() {
        // A bound parent takes priority over expiry, so an expired code only matters when no
        // parent is set.
        val parent = currentParentUser
        when {
            // 1. 已绑定邀请码：显示邀请人信息，隐藏绑定入口；
            //    是否显示由绑定信息区总卡片控制，这里保证子项在可见时显示正确内容
            parent != null -> {
                targetBinding.inviterBindingSection.isVisible = true
                targetBinding.bindInviteBtn.isVisible = false
                targetBinding.bindInviteUserLayout.isVisible = true
                targetBinding.bindInviteDesc.text = "已绑定"
                targetBinding.bindInviteUserAvatar.loadUserCircleAvatar(parent.avatarUrl)
                targetBinding.bindInviteUserNikename.text = parent.niceName
                // Re-registered on each render, so the click always opens the parent captured by
                // the latest render.
                targetBinding.bindInviteUserLayout.setOnClickListener {
                    getActivity()?.let { activity -> UserDetailsActivity.open(activity, parent.toUserBean()) }
                }
            }

            // 2. 未绑定且邀请码已过期：隐藏整个绑定信息区
            inviterExpired -> {
                targetBinding.inviterBindingSection.isVisible = false
            }

            // 3. 未绑定且邀请码有效：显示填写入口
            else -> {
                // Makes the section visible again, since the expired branch may have hidden it on
                // an earlier render.
                targetBinding.inviterBindingSection.isVisible = true
                targetBinding.bindInviteBtn.isVisible = true
                targetBinding.bindInviteUserLayout.isVisible = false
                targetBinding.bindInviteDesc.text = "去填写邀请码"
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes only for a logged-in user with a bound phone; otherwise the observers keep
        // their last values.
        if (mAppRequester.isLogined() && mAppRequester.isBindedPhone_2()) {
            // 进入我的的时候刷新一次信息
            mAppRequester.refreshUserInfo()
            mProfileRequester.loadProfileInfo()
        }
    }

    /**
     * Called through UserInviterListener after a bind; the reload updates parentUserResult, which
     * re-renders the inviter section.
     */
    override fun onBindSuccess() {
        mProfileRequester.loadProfileInfo()
    }

    private fun updateInviteUser(inviteUsers: List<ProfileUser>) {
        // In minor mode (value 1) the grid hides and the method returns before touching the
        // adapter, so the adapter keeps its previous items.
        if (AppKVConfig.appMinorMode==1){
            targetBinding.rvInviteMembers.isVisible = false
            return
        }else{
            targetBinding.rvInviteMembers.isVisible = true
        }
        // The whole list is replaced, and notifyDataSetChanged redraws every cell.
        inviteUserListAdapter.items = generateInviteList(inviteUsers)
        inviteUserListAdapter.notifyDataSetChanged()
    }

    private fun generateInviteList(inviteUsers: List<ProfileUser>?): List<InviteMemberListItem> {
        return mutableListOf<InviteMemberListItem>().apply {
            inviteUsers?.let {
                for (user in it) {
                    add(InviteMemberListItem.UiInviteMemberBean(user))
                }
            }
            // Pads with placeholders until the size is a non-zero multiple of five. 0 users gives
            // 5 placeholders; 3 users gives 2, for 5 items; 5 users gives none; 7 users gives 3,
            // for 10 items.
            do {
                // 用户大于一行需要满足填满整行才能展示下一行，否则一直填充默认项，确保每一行5个填满
                if (isEmpty() || size % 5 != 0) {
                    add(
                        InviteMemberListItem.UiInviteMemberOpt(
                            "待邀请", "res_id:" + R.mipmap.ic_invite_add
                        )
                    )
                } else break
            } while (true)
        }
    }

    private fun doBindUserInviter() {
        // Checks login first, then phone binding. Only then does the dialog open in
        // childFragmentManager, and its result returns through onBindSuccess.
        if (mAppRequester.isLogined()) {
            if (mAppRequester.isBindedPhone_2()){
                UserInviterFragment().show(childFragmentManager, UserInviterFragment.TAG)
            }else{
                activity?.let { BindPhoneActivity.open(it, false) }
            }
        }else{
            activity?.let { LoginActivity.open(it) }
        }
    }

    private fun openServiceChat() {
        // Returns while an earlier request is still pending.
        if (serviceChatOpening) return
        if (!mAppRequester.isLogined()) {
            activity?.let { LoginActivity.open(it) }
            return
        }
        if (!mAppRequester.isBindedPhone_2()) {
            activity?.let { BindPhoneActivity.open(it, false) }
            return
        }

        // From here, one callback clears the flag and dismisses the loading dialog; both callbacks
        // do this.
        serviceChatOpening = true
        LoadingHelper.showLoading("正在连接客服...")
        mAppRequester.openPrivateChatByInviterCode(
            requireContext(),
            SERVICE_LADLE_CODE,
            object : CommCallback {
                override fun onSuccess(result: Boolean) {
                    serviceChatOpening = false
                    LoadingHelper.dismiss()
                }

                override fun onFail(msg: String?) {
                    serviceChatOpening = false
                    LoadingHelper.dismiss()
                    // A null or blank message falls back to the default text.
                    showToast(msg.orEmpty().ifBlank { "客服暂时无法连接，请稍后重试" })
                }
            }
        )
    }

    private fun openWebPage(path: String) {
        if (!mAppRequester.isLogined()) {
            getActivity()?.let { LoginActivity.open(it) }
        } else {
            if (!mAppRequester.isBindedPhone_2()) {
                getActivity()?.let { BindPhoneActivity.open(it, false) }
            } else {
                // The path becomes a full address through the application's getAppWebUrl, which
                // assumes App.app is a BaseApplication.
                getActivity()?.let { CommWebActivity.open(it, (App.app as BaseApplication).getAppWebUrl(path)) }
            }
        }
    }


    private fun isShowInviterViews() = true


    inner class ClickProxy {
        fun retryProfile() {
            // Called from the load-error view; it reruns the same load that onResume starts.
            mProfileRequester.loadProfileInfo()
        }

        fun toUserPage() {
            openWebPage("/im-user")
        }

        fun toSignaturePage() {
            val activity = getActivity()
            // Works only when the host is a BaseActivity, and only if the login and phone check
            // passes; otherwise nothing happens here.
            if (activity is BaseActivity) {
                if (mAppRequester.checkLoginAndBindPhoneStatus(activity)){
                    SignatureEditorActivity.open(activity)
                }
            }
        }


        fun toUserQrCode() {
            // The QR code page needs only a login, not the phone binding that openWebPage also
            // checks.
            if (!mAppRequester.isLogined()) {
                getActivity()?.let { LoginActivity.open(it) }
            } else {
                getActivity()?.let { UserQRCodeActivity.open(it) }
            }
        }

        fun toAccountSettingPage() {
            openWebPage("/im-account")
        }

        fun toGrowthLevelPage() {
            openWebPage("/growth-level")
        }

        fun toNotifySettingPage() {
            openWebPage("/im-notify-setting")
        }

        fun toMinorModePage() {
            openWebPage("/im-minor-mode")
        }

        fun toStorageManagementPage() {
            // Opens with no login or phone check.
            getActivity()?.let { StorageManagementActivity.open(it) }
        }

        fun toServicePage() {
            openServiceChat()
        }

        fun toAboutPage() {
            openWebPage("/about")
        }
        fun toReviewPage() {
            val activity = getActivity() ?: return
            // Tries a market: link first. If no app handles it, the ActivityNotFoundException
            // switches to the web store page for the same package name.
            try {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + AppUtils.getAppPackageName())
                    )
                )
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName())
                    )
                )
            }
        }

        fun toWalletPage(){
            openWebPage("/wallet")
        }

        /** 我的邀请页面 */
        fun toInvitePage() {
            openWebPage("/invite")
        }

        /** 跳转到我的邀请人绑定 */
        fun toBindUserInviter() {
            doBindUserInviter()
        }

        /** 跳转到订单页面 */
        fun toOrderPage(orderStatus: String) {
            LogUtil.i(TAG, "############## toOrderPage: $orderStatus")
            // The status goes straight into the query, so "X" gives "/order?status=X", which then
            // passes the usual openWebPage checks.
            openWebPage(String.format("/order?status=%s", orderStatus))
        }
    }
}
