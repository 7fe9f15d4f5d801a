/*
 * Routes a deep-link Intent to a chat, contact or feed screen and reports progress through
 * loadResult. openScheme reads the URI's host, path and query parameters and posts LOADING. It
 * then matches the host and path against fixed pairs and hands off to one branch. Some branches
 * launch at once. Others first look data up, inside launchWithExceptionHandling or a repository
 * callback, and then launch through the caller's ActivityResultLauncher. A true result only means
 * the link was accepted and handling started; callers learn the final SUCCESS or FAIL by observing
 * loadResult.
 */
package com.branelin.idphotos.push.bridge

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.ext.toUserBean
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.uikit.comm.group.GroupDetailActivity
import cc.branelin.chat.uikit.comm.user.UserDetailsActivity
import cc.branelin.chat.uikit.contact.newfriend.NewFriendFragment
import cc.branelin.chat.uikit.conversation.ConversationActivity
import cc.branelin.chat.uikit.data.toConversationBrief
import cc.branelin.chat.uikit.support.SupportChatActivity
import com.branelin.base.CommFragmentContainerActivity
import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.data.response.DataResult
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.base.architecture.domain.request.BaseRequester
import com.branelin.base.ext.ExceptionHandlerCallback
import com.branelin.base.ext.launchWithExceptionHandling
import com.branelin.base.utils.ToastHelper
import com.branelin.comm.LogUtil
import com.branelin.idphotos.config.SchemeConstants
import com.branelin.idphotos.feed.DynamicRepository
import com.branelin.idphotos.page.home.DynamicDetailActivity
import com.kunminx.architecture.domain.message.MutableResult

class PushBridgeRequester : BaseRequester(){
    /**
     * Each branch posts SUCCESS or FAIL here, and the lookup branches post it after openScheme has
     * already returned; exceptions inside those branches become FAIL with the exception message.
     */
    val loadResult = MutableResult<DataResult<Boolean>>()

    fun openScheme(
        activity: BaseActivity,
        intent: Intent?,
        launcher: ActivityResultLauncher<Intent>,
    ): Boolean {
        // A missing intent, URI or host rejects the link before LOADING is posted; a missing path
        // becomes "" so every path comparison below simply fails.
        val uri = intent?.data ?: return false
        val host = uri.host ?: return false
        val path = uri.path.orEmpty()
        // Maps each query name to its first value, so "?id=a&id=b" yields id -> "a"; a name with
        // no value maps to null or an empty string, which the branches reject.
        val params = uri.queryParameterNames.associateWith { uri.getQueryParameter(it) }
        LogUtil.d(TAG, "handleCustomSchemeIntent uri:$uri")
        loadResult.postValue(DataResult(DataResultType.LOADING))
        if (host == "support" && path == "/session") {
            val sceneId = params["id"] ?: return false
            // matches() needs the whole string to fit, so a 36-character hex-and-hyphen id such as
            // "123e4567-e89b-12d3-a456-426614174000" passes, while 35 characters or any other
            // letter fails.
            if (!Regex("[a-fA-F0-9-]{36}").matches(sceneId)) return false
            // Validation runs before the login check, so a malformed id returns false without
            // sending the user to login.
            if (!checkUserLoginStatue()) return false
            launcher.launch(
                Intent(activity, SupportChatActivity::class.java)
                    .putExtra("session", sceneId)
            )
            loadResult.postValue(DataResult(DataResultType.SUCCESS))
            return true
        }
        if (host == SchemeConstants.HOST_FRIEND && path == SchemeConstants.PATH_FRIEND_APPLY) {
            // This branch does no login check or lookup, so SUCCESS is posted right after
            // launching.
            launcher.launch(CommFragmentContainerActivity.newItent(activity, NewFriendFragment::class.java))
            loadResult.postValue(DataResult(DataResultType.SUCCESS))
            return true
        }
        if (host == SchemeConstants.HOST_CONVERSATION && path == SchemeConstants.PATH_PRIVATE_CHAT) {
            return handlePrivateChat(activity, params["inviterCode"], launcher)
        }
        if (host == SchemeConstants.HOST_CONVERSATION && path == SchemeConstants.PATH_GROUP_CHAT) {
            return handleGroupChat(activity, params["groupId"], launcher)
        }
        if (host == SchemeConstants.HOST_USER && path == SchemeConstants.PATH_USER_DETAIL) {
            return handleUserDetail(activity, params["inviterCode"], launcher)
        }
        if (host == SchemeConstants.HOST_GROUP && path == "/detail") {
            return handleGroupDetail(activity, params["groupId"], launcher)
        }
        if (host == SchemeConstants.HOST_DYNAMIC && path == SchemeConstants.PATH_DYNAMIC_DETAIL) {
            return handleDynamicPost(activity, params["postId"], launcher)
        }
        // Any host/path pair not matched above is logged and rejected.
        LogUtil.w("SchemeJump", "未知的 scheme 路径: $uri")
        return false
    }

    /**
     * If isUserLogined() is false, toLogin() is called and false comes back, which makes every
     * branch that calls this return false before launching anything.
     */
    private fun checkUserLoginStatue() : Boolean {
        if(!isUserLogined()){
            toLogin()
            return false
        }
        return true
    }

    /** 私聊 */
    private fun handlePrivateChat(
        activity: BaseActivity,
        inviterCode: String?,
        launcher: ActivityResultLauncher<Intent>,
    ): Boolean {
        // Returns true as soon as the coroutine is started, not when the conversation opens.
        if (!checkUserLoginStatue()) return false
        if(inviterCode.isNullOrEmpty()) return false
        launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                LogUtil.i(TAG, "pushDeviceToken onException:$message")
                loadResult.postValue(DataResult(DataResultType.FAIL, message))
            }
        }){
            // The local friend cache is checked first; the remote findUser lookup runs only on a
            // miss.
            var user =  ChatClientManager.getFriendOnlyLocal(inviterCode)
            if(user!=null){
                launcher.launch(
                    ConversationActivity.newIntent(activity, user)
                )
            }else{
                // On success the lambda stores the converted user in the outer var, so the status
                // check below can see it; API errors go to handleApiError instead.
                handleResult(ChatClientManager.findUser(inviterCode),{
                    user = it?.toUserBean()
                    if(user!=null){
                        launcher.launch(
                            ConversationActivity.newIntent(activity, user!!)
                        )
                    }else{
                        ToastHelper.showLongToast("用户信息为空，无法打开会话")
                    }
                },::handleApiError)
            }
            // The FAIL message matches the toast text, so observers can show the same reason.
            if(user!=null) loadResult.postValue(DataResult(DataResultType.SUCCESS))
            else loadResult.postValue(DataResult(DataResultType.FAIL, "用户信息为空，无法打开会话"))
        }
        return true
    }

    /** 群聊 */
    private fun handleGroupChat(
        activity: BaseActivity,
        groupId: String?,
        launcher: ActivityResultLauncher<Intent>,
    ): Boolean {
        if (!checkUserLoginStatue()) return false
        if(groupId.isNullOrEmpty()) return false
        launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                LogUtil.i(TAG, "pushDeviceToken onException:$message")
                loadResult.postValue(DataResult(DataResultType.FAIL, message))
            }
        }) {
            // A non-numeric id such as "abc" becomes -1L instead of throwing, and that value is
            // passed to the lookup.
            val group = ChatClientManager.getGroupConversation(groupId.toLongOrNull() ?: -1L)
            if(group!=null){
                launcher.launch(ConversationActivity.newIntent(activity, group.toConversationBrief()))
            }else{
                ToastHelper.showLongToast("群组信息为空，无法打开会话")
                // When no group is found, the toast is shown and the host activity is closed
                // rather than left open with nothing to show.
                activity.finish()
            }
            if(group!=null) loadResult.postValue(DataResult(DataResultType.SUCCESS))
            else loadResult.postValue(DataResult(DataResultType.FAIL, "群组信息为空，无法打开会话"))
        }
        return true
    }


    /** 用户详情 */
    private fun handleUserDetail(
        activity: BaseActivity,
        inviterCode: String?,
        launcher: ActivityResultLauncher<Intent>,
    ): Boolean {
        if (!checkUserLoginStatue()) return false
        if(inviterCode.isNullOrEmpty()) return false
        launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                LogUtil.i(TAG, "pushDeviceToken onException:$message")
                loadResult.postValue(DataResult(DataResultType.FAIL, message))
            }
        }){
            var user = ChatClientManager.getFriendOnlyLocal(inviterCode)
            if(user!=null){
                launcher.launch(UserDetailsActivity.newIntent(activity, user))
            }else{
                handleResult(ChatClientManager.findUser(inviterCode),{
                    user = it?.toUserBean()
                    if(user!=null){
                        launcher.launch(UserDetailsActivity.newIntent(activity, user!!))
                    }else ToastHelper.showLongToast("用户信息为空")
                },::handleApiError)
            }
            // SUCCESS is posted whenever the block finishes without an exception, including the
            // case where only the "user info empty" toast was shown.
            loadResult.postValue(DataResult(DataResultType.SUCCESS))
        }
        return true
    }

    /** 群详情 */
    private fun handleGroupDetail(
        activity: BaseActivity,
        groupId: String?,
        launcher: ActivityResultLauncher<Intent>,
    ): Boolean {
        if (!checkUserLoginStatue()) return false
        if(groupId.isNullOrEmpty()) return false
        launchWithExceptionHandling(exceptionCallback = object : ExceptionHandlerCallback {
            override fun onException(message: String) {
                LogUtil.i(TAG, "pushDeviceToken onException:$message")
                loadResult.postValue(DataResult(DataResultType.FAIL, message))
            }
        }){
            // As in handleGroupChat, a non-numeric id falls back to -1L.
            val group =  ChatClientManager.fetchGroupInfo(groupId.toLongOrNull() ?: -1L)
            if(group!=null){
                launcher.launch(GroupDetailActivity.newIntent(activity, group))
            }else{
                ToastHelper.showLongToast("群组信息为空")
            }
            // As in handleUserDetail, SUCCESS follows even when only the toast was shown.
            loadResult.postValue(DataResult(DataResultType.SUCCESS))
        }

        return true
    }

    private fun handleDynamicPost(
        activity: BaseActivity,
        postIdValue: String?,
        launcher: ActivityResultLauncher<Intent>,
    ): Boolean {
        if (!checkUserLoginStatue()) return false
        // The id must parse as a Long greater than zero: "42" passes, while "0", "-5" and "abc"
        // make the method return false.
        val postId = postIdValue?.toLongOrNull()?.takeIf { it > 0L } ?: return false
        // The result arrives through the callback, so true is returned below before the post is
        // known to exist; a null post posts FAIL with the repository's message or a default text.
        DynamicRepository.forCurrentUser(activity).loadPost(postId) { post, message ->
            if (post == null) {
                loadResult.postValue(DataResult(DataResultType.FAIL, message ?: "这条时光不存在或已不可见"))
                return@loadPost
            }
            // The detail screen is opened by the post's localId, not by the postId from the link.
            launcher.launch(DynamicDetailActivity.newIntent(activity, post.localId))
            loadResult.postValue(DataResult(DataResultType.SUCCESS))
        }
        return true
    }
}
