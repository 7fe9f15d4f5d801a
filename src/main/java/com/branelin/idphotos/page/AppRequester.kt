/*
 * Keeps the app-wide user state and starts the services tied to it. updateUser and reloadUser
 * write the stored user through UserHelper and post it, with the signed-in and phone-bound flags,
 * to LiveData. initSDK and loginAfter use those stored values to decide whether the IM session
 * starts; initIM then sets this object as the IM listener, starts LAN transfer and registers for
 * push. Network calls run in viewModelScope and pass results to handler objects, and coupons go
 * through couponQueue and showNextCoupon.
 */
package com.branelin.idphotos.page

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.ClientConfig
import cc.branelin.chat.client.ClientCoreListener
import cc.branelin.chat.client.repository.ApiError
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.repository.impl.PushRemoteRepository
import cc.branelin.chat.uikit.transfer.LanFileTransferManager
import com.branelin.base.CommFragmentContainerActivity
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.domain.request.BaseRequester
import com.branelin.base.config.AppConfigHelper
import com.branelin.base.config.AppKVBaseConfig
import com.branelin.base.config.CommCallback
import com.branelin.base.ext.launchWithExceptionHandling
import com.branelin.base.user.UserHelper
import com.branelin.base.user.UserInfo
import com.branelin.base.utils.AppInfoHelper
import com.branelin.comm.LogUtil
import com.branelin.idphotos.App
import com.branelin.idphotos.config.AppHostConfig
import com.branelin.idphotos.ext.toUserBean
import com.branelin.idphotos.page.bindphone.BindPhoneActivity
import com.branelin.idphotos.page.dataload.DataLoadFragment
import com.branelin.idphotos.page.login.LoginActivity
import com.branelin.idphotos.push.PushHelper
import com.branelin.idphotos.repository.IAppRemoteRepository
import com.branelin.idphotos.repository.impl.AppRemoteRepository
import com.branelin.idphotos.repository.response.CouponResponse
import com.branelin.idphotos.utils.UMengHelper
import com.branelin.idphotos.utils.wechat.WeChatManager
import com.kunminx.architecture.domain.message.MutableResult
import com.umeng.message.PushAgent
import com.umeng.message.api.UPushRegisterCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.branelin.idphotos.page.openPrivateChatByInviterCode as openPrivateChatByInviterCodeNow

/**
 * The application-scope view model: the signed-in user and session state, the start of the IM
 * session, and the coupon queue shown on the home screen.
 */
class AppRequester : BaseRequester(), ClientCoreListener {
    /**
     * Resolved on first use, so building this object touches no repository.
     */
    private val repository: IAppRemoteRepository by lazy { AppRemoteRepository.INSTANCE }

    private val loggedIn = MutableLiveData(isUserLogined())
    private val phoneBound = MutableLiveData(isBindedPhone_2())
    /**
     * All three start from the stored user at construction; a missing user shows as
     * UserInfo.DEFAULT.
     */
    val userInfo = MutableLiveData(UserHelper.getUserInfo() ?: UserInfo.DEFAULT)

    val couponQueue = ArrayDeque<CouponResponse>()
    val userCouponsResult = MutableResult<DataResult<CouponResponse>>()
    val receiveCouponsResult = MutableResult<DataResult<Boolean>>()

    /**
     * Reads the stored state now, unlike isLoggedIn, whose posted value can lag.
     */
    fun isLogined(): Boolean = isUserLogined()

    fun isLoggedIn(): LiveData<Boolean> = loggedIn

    fun isBindedPhone(): LiveData<Boolean> = phoneBound

    /**
     * False when no user is stored or its mobile is null or blank.
     */
    fun isBindedPhone_2(): Boolean = !UserHelper.getUserInfo()?.mobile.isNullOrBlank()

    /**
     * Runs once the user has agreed to the privacy terms: the third-party SDKs, then, for a signed-in
     * user with a phone, the IM session.
     */
    fun initSDK(activity: BaseActivity) {
        AppInfoHelper.syncOaId()
        WeChatManager.init(activity)
        PushHelper.initPushHandler(activity)
        UMengHelper.getUmengInstallParams(activity)
        // The IM session needs both a signed-in user and a phone; the bootstrapper below runs on
        // the IO dispatcher either way.
        if (isLogined() && isBindedPhone_2()) {
            initIM()
        }
        viewModelScope.launch(Dispatchers.IO) { E2ESessionBootstrapper(activity, this@AppRequester)() }
    }

    /**
     * After a login: a user without a phone binds one first; otherwise the first data load runs.
     */
    fun loginAfter(activity: Activity?, userInfo: UserInfo) {
        // Stores the user first, so the phone check below reads the new user; with a null activity
        // the user is stored and nothing opens.
        updateUser(userInfo)
        activity ?: return
        if (isBindedPhone_2()) {
            initIM()
            CommFragmentContainerActivity.open(activity, DataLoadFragment::class.java)
        } else {
            BindPhoneActivity.open(activity, true)
        }
    }

    fun setBindPhone(phone: String) {
        // Without a stored user the phone is ignored. Otherwise updateUser runs before initIM, so
        // the IM session gets the user with the phone.
        val user = UserHelper.getUserInfo() ?: return
        user.mobile = phone
        updateUser(user)
        initIM()
    }

    fun updateUser(userInfo: UserInfo) {
        UserHelper.setUserInfo(userInfo)
        // postValue delivers on the main thread later, so this may run off that thread, and
        // observers see the new user only after it returns.
        this.userInfo.postValue(userInfo)
        loggedIn.postValue(isUserLogined())
        phoneBound.postValue(isBindedPhone_2())
    }

    /** Reads the user the login stored, e.g. after AuthHelper.saveUserInfo. */
    fun reloadUser() {
        userInfo.postValue(UserHelper.getUserInfo() ?: UserInfo.DEFAULT)
        loggedIn.postValue(isUserLogined())
        phoneBound.postValue(isBindedPhone_2())
    }

    fun refreshUserInfo() {
        // Thrown exceptions go to UpdateUserExceptionCallback; an API error goes to
        // RefreshUserErrorHandler, with null data passed as its empty value.
        launchWithExceptionHandling(exceptionCallback = UpdateUserExceptionCallback()) {
            repository.getUserInfo().handleResult(
                { UserInfoRefresher(this@AppRequester)(it) },
                { code, msg, data -> RefreshUserErrorHandler(this@AppRequester)(code, msg, data.orEmpty()) }
            )
        }
    }

    fun recoverUser() {
        launchWithExceptionHandling(exceptionCallback = UpdateUserExceptionCallback()) {
            repository.recoverUser().handleResult(
                { RecoverUserSuccessHandler()(it) },
                { code, msg, data -> RecoverUserErrorHandler(this@AppRequester)(code, msg, data.orEmpty()) }
            )
        }
    }

    /**
     * True when the user is signed in with a bound phone; otherwise opens the login or bind screen.
     */
    fun checkLoginAndBindPhoneStatus(activity: Activity?): Boolean {
        // Login is checked before the phone, so a signed-out user always lands on the login
        // screen.
        if (!isLogined()) {
            activity?.let { LoginActivity.open(it) }
            return false
        }
        if (!isBindedPhone_2()) {
            activity?.let { BindPhoneActivity.open(it, false) }
            return false
        }
        return true
    }

    /** Starts the IM session of the signed-in user, with the LAN file receiver that listens to its signals. */
    fun initIM() {
        // No stored user means no session; the one stored token goes out under both X-Token and
        // accesstoken.
        val user = UserHelper.getUserInfo() ?: return
        val token = AppKVBaseConfig.getUserToken()
        // Registers this object for onApiError and the log callbacks before the client starts.
        ChatClientManager.setClientCoreListener(this)
        ChatClientManager.init(
            App.app,
            ClientConfig(
                dataReset = false,
                appApiHost = AppConfigHelper.appApiHost,
                imApiHost = AppHostConfig.imApiHost,
                imWSS = AppHostConfig.imWSS,
                httpHeaders = mapOf("X-Token" to token, "accesstoken" to token),
                user = user.toUserBean()
            ),
            null
        )
        LanFileTransferManager.init(App.app)
        // Every initIM registers for push again and uploads the token again.
        pushDeviceToken()
    }

    /** Registers the device with the push SDK and gives its token to the IM server for this user. */
    fun pushDeviceToken() {
        PushAgent.getInstance(App.app).register(object : UPushRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                viewModelScope.launch(Dispatchers.IO) {
                    // The token is reported under the PUSH_CHANNEL name; the outcome goes to
                    // onPushDeviceTokenSuccess or onPushDeviceTokenError.
                    PushRemoteRepository.INSTANCE.setPushToken(PUSH_CHANNEL, deviceToken).handleResult(
                        { onPushDeviceTokenSuccess(it) },
                        { code, msg, data -> onPushDeviceTokenError(code, msg, data.orEmpty()) }
                    )
                }
            }

            override fun onFailure(errCode: String, errDesc: String) {
                // A failed registration is only logged; nothing retries it.
                LogUtil.e(TAG, "push register fail: $errCode $errDesc")
            }
        })
    }

    /** The IM session's account errors route like the app API's; a chat that needs tasks first says so. */
    override fun onApiError(error: ApiError) {
        // Handled on the main dispatcher; only an account-deleted error passes a third value, its
        // deadline day as text.
        viewModelScope.launch(Dispatchers.Main) {
            when (error) {
                is ApiError.MessageTaskRequiredError -> MessageTaskRequiredPrompt.show(error.desc)
                is ApiError.AccountDeletedError -> handleApiError(error.code, error.desc, error.deadlineDay.toString())
                else -> handleApiError(error.code, error.desc, null)
            }
        }
    }

    override fun onDebugMessage(msg: String) = LogUtil.d(TAG, msg)

    override fun onLog(key: String, content: String) = LogUtil.i(TAG, "$key: $content")

    fun logout() {
        // Resets the chat client and re-reads the stored user. It does not clear that user, so the
        // posted flags reflect whatever UserHelper holds at the call.
        ChatClientManager.doReset()
        reloadUser()
    }

    fun loadCoupons(activity: BaseActivity) {
        viewModelScope.launch(Dispatchers.IO) {
            // Runs on IO; the list goes to CouponListLambda with the activity, and errors go to
            // CouponErrorLambda.
            repository.findCouponDiscountList().handleResult(
                { CouponListLambda(this@AppRequester, activity)(it) },
                { code, msg, data -> CouponErrorLambda(this@AppRequester)(code, msg, data) }
            )
        }
    }

    fun addCoupons(coupons: List<CouponResponse>) {
        couponQueue.addAll(coupons)
    }

    fun showNextCoupon(activity: BaseActivity) {
        // Launched on viewModelScope's default main dispatcher, with COUPON_DELAY handed to
        // NextCouponShower.
        viewModelScope.launch { NextCouponShower(COUPON_DELAY, activity, this@AppRequester).invoke() }
    }

    fun receiveCoupons(code: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The outcome lands in onReceiveCouponsSuccess or onReceiveCouponsError; null error
            // data is passed as its empty value.
            repository.receiveCoupon(code).handleResult(
                { onReceiveCouponsSuccess(it) },
                { c, msg, data -> onReceiveCouponsError(c, msg, data.orEmpty()) }
            )
        }
    }

    fun openPrivateChatByInviterCode(context: Context, inviterCode: String, callback: CommCallback?) {
        launchWithExceptionHandling(exceptionCallback = PrivateChatExceptionCallback(callback)) {
            // Calls the package-level function through its import alias; the plain name would
            // resolve to this member and recurse.
            openPrivateChatByInviterCodeNow(inviterCode, context, callback)
        }
    }

    fun openChatConversation(context: Context, chatType: Int, busId: Long, callback: CommCallback?) {
        launchWithExceptionHandling(exceptionCallback = ChatExceptionCallback(callback)) {
            OpenChatConversationLambda(chatType, busId, callback, context)()
        }
    }

    private companion object {
        const val COUPON_DELAY = 500L
        const val PUSH_CHANNEL = "umeng"
    }
}
