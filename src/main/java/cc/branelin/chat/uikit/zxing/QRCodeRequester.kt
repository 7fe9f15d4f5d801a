/*
 * Builds share QR code URLs for the current user or a group, and acts on the text of a scanned
 * code. Scanned text is parsed by QRCodeResultParser against the web host, and the payload type
 * picks the branch: PC login check, user lookup, group invite lookup, web page, system browser or
 * plain text screen. Results go to MutableResult fields that the UI observes, usually LOADING
 * first and then data or FAIL. PC login takes two steps: processPCAuth checks the code and stores
 * it in mPCAuthCode, then doSubmitPCAuth or doCancelPCAuth sends it with an action code.
 */
package cc.branelin.chat.uikit.zxing

import android.content.Context
import android.content.Intent
import android.net.Uri

import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.ext.toUserBean
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.uikit.comm.group.join.GroupJoinActivity
import cc.branelin.chat.uikit.ext.toGroupInviteInfoData
import cc.branelin.chat.uikit.repository.IChatRemoteRepository
import cc.branelin.chat.uikit.repository.IQrCodeRemoteRepository
import cc.branelin.chat.uikit.repository.impl.ChatRemoteRepository
import cc.branelin.chat.uikit.repository.impl.QrCodeRemoteRepository

import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.domain.request.BaseRequester
import com.branelin.base.config.AppConfigHelper
import com.branelin.base.config.AppEventHelper
import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.ext.launchWithExceptionHandling
import com.branelin.base.user.UserHelper
import com.branelin.base.user.UserInfo
import com.branelin.base.utils.ToastHelper
import com.kunminx.architecture.domain.message.MutableResult

class QRCodeRequester : BaseRequester() {

    /**
     * userInfoResult receives whatever UserHelper returns, including null, while qrCodeResult
     * receives a built share URL or an empty string.
     */
    val userInfoResult = MutableResult<UserInfo>()
    val qrCodeResult = MutableResult<String>()
    //扫码结果
    val userDetailResult = MutableResult<DataResult<UserBean>>()
    val groupInfoResult = MutableResult<DataResult<GroupBean>>()
    val pcAuthCheckCodeResult = MutableResult<DataResult<String>>()
    val pcAuthSubmitResult = MutableResult<DataResult<String>>()

    /**
     * Both repositories are singletons that are fetched lazily on first use.
     */
    private val mQrCodeRemoteRepository: IQrCodeRemoteRepository by lazy { QrCodeRemoteRepository.INSTANCE }
    private val mChatRemoteRepository: IChatRemoteRepository by lazy { ChatRemoteRepository.INSTANCE }

    /**
     * This holds the PC login code that doPCAuth sends. It is cleared at the start of each scan
     * and when the check fails, and it is set after a successful check or through setPCAuthCode.
     */
    private var mPCAuthCode: String? = null

    fun setPCAuthCode(authCode: String?) {
        mPCAuthCode = authCode
    }

    /**
     * The code fills the t query parameter of share URLs, so a scanner of that URL can tell which
     * kind of target the id names.
     */
    enum class PCAuthType(val code: Int) {
        PC_AUTH(1),//PC登录授权
        USER_INFO(2),//扫码获取用户信息
        GROUP_INFO(3)//通过群二维码获取群信息
    }

    /**
     * With inviterCode "abc", the URL becomes the platform base followed by
     * /ladle-share?t=2&id=abc. With no user, an empty string is posted so observers can clear any
     * old code.
     */
    fun loadProfileInfo() {
        val userInfo = UserHelper.getUserInfo()
        userInfoResult.postValue(userInfo)
        if (userInfo != null) {
            val url = "${QRCodeResultParser.platformBaseUrl(AppConfigHelper.webHostUrl)}/ladle-share?t=${PCAuthType.USER_INFO.code}&id=${userInfo.inviterCode}"
            qrCodeResult.postValue(url)
            return
        }
        qrCodeResult.postValue("")
    }

    /**
     * The group invite code is put into the id parameter as it is, with t=3.
     */
    fun loadGroupQRCode(groupInviteCode: String) {
        val url = "${QRCodeResultParser.platformBaseUrl(AppConfigHelper.webHostUrl)}/ladle-share?t=${PCAuthType.GROUP_INFO.code}&id=${groupInviteCode}"
        qrCodeResult.postValue(url)
    }

    fun loadQrCodeResult(context: Context, result: String) {
        // Clearing first means a code from an earlier PC scan cannot be confirmed after something
        // else has been scanned.
        mPCAuthCode = null
        ChatLogUtil.d(TAG, "loadQrCodeResult host:${AppConfigHelper.webHostUrl}")
        ChatLogUtil.d(TAG, "loadQrCodeResult result:${result}")

        // A null payload means the content matched no known form, so the user sees a toast and
        // nothing is posted.
        val payload = QRCodeResultParser.parse(result, AppConfigHelper.webHostUrl)
        if (payload == null) {
            showToast("二维码内容异常")
            return
        }

        // Only the PcAuth, User and Group branches make network calls. The other branches open
        // screens directly on the given context.
        when (payload) {
            is QRCodePayload.PcAuth -> processPCAuth(payload.code)
            is QRCodePayload.User -> processUserDetail(payload.inviterCode)
            is QRCodePayload.Group -> processGroupQr(context, payload.inviteCode)
            is QRCodePayload.PlatformUrl -> AppEventHelper.openWeb(context, payload.url)
            is QRCodePayload.ExternalUrl -> openExternalUrl(context, payload.url)
            is QRCodePayload.Text -> QRCodeTextResultActivity.open(context, payload.content)
        }
    }

    private fun processUserDetail(inviteCode: String) {
        ChatLogUtil.i(TAG, "processUserDetail inviteCode:${inviteCode}")
        if (inviteCode.isBlank()) {
            showToast("二维码内容异常")
            return
        }
        // LOADING is posted before the coroutine starts. Both the thrown-exception callback and
        // the API error branch finish with FAIL.
        userDetailResult.postValue(DataResult(baseStatus = DataResultType.LOADING))
        launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                userDetailResult.postValue(DataResult(DataResultType.FAIL, message))
            }
        }) {
            // A successful call with a null response is still reported as FAIL, with a not-found
            // message.
            val result = ChatClientManager.findUser(inviteCode)
            handleResult(result, { response ->
                if (response == null) {
                    userDetailResult.postValue(DataResult(DataResultType.FAIL, "没有找到用户信息"))
                } else {
                    userDetailResult.postValue(DataResult(response.toUserBean()))
                }
            }, { code, message, extra ->
                userDetailResult.postValue(DataResult(DataResultType.FAIL, message))
                // FAIL is posted before handleApiError, so observers see the failure whatever the
                // shared handler then does.
                handleApiError(code, message, extra)
            })
        }
    }

    private fun processGroupQr(context: Context, groupInviteCode: String) {
        ChatLogUtil.i(TAG, "processGroupQr groupInviteCode:${groupInviteCode}")
        if (groupInviteCode.isBlank()) {
            showToast("二维码内容异常")
            return
        }

        // If the user is not yet a member, the join screen opens and nothing more is posted, so
        // LOADING stays the last value here.
        groupInfoResult.postValue(DataResult(baseStatus = DataResultType.LOADING))
        launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                groupInfoResult.postValue(DataResult(DataResultType.FAIL, message))
            }
        }) {
            val result = mChatRemoteRepository.getGroupInviteResult(groupInviteCode)
            handleResult(result, { response ->
                if (response == null) {
                    groupInfoResult.postValue(DataResult(DataResultType.FAIL, "未返回群聊信息"))
                } else {
                    // For a member, group data is reloaded through getGroupInfoWithRefresh and
                    // posted, with FAIL if nothing comes back.
                    if (response.inGroup) {
                        val groupData = ChatClientManager.getGroupInfoWithRefresh(response.groupId)
                        if (groupData != null) {
                            groupInfoResult.postValue(DataResult(groupData))
                        } else {
                            groupInfoResult.postValue(DataResult(DataResultType.FAIL, "未找到对应的群聊信息"))
                        }
                    } else {
                        // The invite code itself must parse as a Long group id. For example,
                        // "12345" gives 12345L, while "abc" gives null and a FAIL.
                        val groupId = groupInviteCode.toLongOrNull()
                        if (groupId == null) {
                            groupInfoResult.postValue(DataResult(DataResultType.FAIL, "群邀请信息无效"))
                            // This label return leaves only the success lambda; the coroutine and
                            // the rest of the method are unaffected.
                            return@handleResult
                        }
                        GroupJoinActivity.open(context, response.toGroupInviteInfoData(groupId))
                    }
                }
            }, { code, message, extra ->
                groupInfoResult.postValue(DataResult(DataResultType.FAIL, message))
                handleApiError(code, message, extra)
            })
        }
    }

    private fun processPCAuth(pcAuthCode: String) {
        ChatLogUtil.i(TAG, "processPCAuth pcAuthCode:${pcAuthCode}")
        if (pcAuthCode.isBlank()) {
            showToast("参数异常：找不到授权Code")
            return
        }
        // Unlike the other branches, no LOADING is posted before the check starts.
        launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                pcAuthCheckCodeResult.postValue(DataResult(DataResultType.FAIL, message))
            }
        }) {
            val result = mQrCodeRemoteRepository.checkAuthToken(pcAuthCode)
            handleResult(result, { s ->
                ChatLogUtil.i(TAG, "processPCAuth: ${s}")
                // The code is stored only after the server accepts it, so confirm or cancel always
                // sends a code that has passed the check.
                mPCAuthCode = pcAuthCode
                pcAuthCheckCodeResult.postValue(DataResult(pcAuthCode))
            }, { code, message, extra ->
                pcAuthCheckCodeResult.postValue(DataResult(DataResultType.FAIL, message))
                handleApiError(code, message, extra)
                // Clearing on failure makes any later doPCAuth post FAIL and ask the user to scan
                // again.
                mPCAuthCode = null
            })
        }
    }

    private fun openExternalUrl(context: Context, url: String) {
        ChatLogUtil.d(TAG, "loadQrCodeResult 外部网页，使用系统浏览器打开")
        try {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an activity.
            // A failure such as no app to handle the URI is caught and shown as a toast.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            ToastHelper.showLongToast("无法打开该链接")
            ChatLogUtil.e(TAG, "打开浏览器失败: ${e.message}")
        }
    }

    /**
     * PC授权登录
     */
    fun doSubmitPCAuth() {
        doPCAuth(PCAuthAction.SUBMIT)
    }

    /**
     * PC取消授权登陆
     */
    fun doCancelPCAuth() {
        doPCAuth(PCAuthAction.CANCEL)
    }

    /**
     * The code is sent to submitPCAuth as the action type: 1 confirms the login and 2 cancels it.
     */
    enum class PCAuthAction(val code: Int) {
        SUBMIT(1),
        CANCEL(2)
    }

    private fun doPCAuth(type: PCAuthAction) {
        // Without a checked code there is nothing to send, so the method posts FAIL at once and
        // asks for a rescan.
        if (mPCAuthCode == null) {
            pcAuthSubmitResult.postValue(DataResult(DataResultType.FAIL, "请重新扫码"))
            return
        }
        pcAuthSubmitResult.postValue(DataResult(baseStatus = DataResultType.LOADING))
        launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                pcAuthSubmitResult.postValue(DataResult(DataResultType.FAIL, message))
            }
        }) {
            // The non-null assertion relies on the check at the top of this method.
            val result = mQrCodeRemoteRepository.submitPCAuth(mPCAuthCode!!, type.code)
            handleResult(result, { s ->
                ChatLogUtil.i(TAG, "processPCAuth: ${s}")
                // The success message depends on the action; the server's own reply is only
                // logged.
                if (type == PCAuthAction.SUBMIT) {
                    pcAuthSubmitResult.postValue(DataResult("登录授权已确认"))
                } else {
                    pcAuthSubmitResult.postValue(DataResult("登录授权已取消"))
                }
            }, { code, message, extra ->
                pcAuthSubmitResult.postValue(DataResult(DataResultType.FAIL, message))
                handleApiError(code, message, extra)
            })
        }
    }
}
