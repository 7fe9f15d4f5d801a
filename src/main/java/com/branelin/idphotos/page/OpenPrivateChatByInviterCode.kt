/*
 * Resolves an inviter code to a chat user, preferring a cached friend over a remote lookup. Both
 * paths go through the nested openChat, which does all UI work and callback reporting on the main
 * thread.
 */
package com.branelin.idphotos.page

import android.content.Context
import cc.branelin.chat.client.ChatClientManager
import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.client.ext.toUserBean
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.uikit.conversation.ConversationActivity
import com.branelin.base.config.CommCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 根据填写的邀请码直接打开与邀请人（客服）的私聊页面。
 *
 * - 先走本地 Friend 缓存；
 * - 未命中再命中网络；
 * - 找到后直接 withContext(Dispatchers.Main) 调用 ConversationActivity 打开聊天页；
 * - 未找到 / 出错时通过 callback（如果有）给出提示。
 */
internal suspend fun AppRequester.openPrivateChatByInviterCode(
    inviterCode: String,
    context: Context,
    callback: CommCallback?,
) {
    suspend fun openChat(bean: UserBean?) {
        withContext(Dispatchers.Main) {
            // A null bean or a userId of 0 or below counts as not found, so a lookup that returns
            // userId 0 ends in onFail.
            if (bean != null && bean.userId > 0) {
                ConversationActivity.open(context, bean)
                callback?.onSuccess(true)
            } else {
                callback?.onFail("未找到客服账号")
            }
        }
    }

    // 先走本地缓存，命中则直接打开
    val cached = ChatClientManager.getFriendOnlyLocal(inviterCode)
    if (cached != null) {
        openChat(cached)
        // Returning here means a cache hit never starts the network lookup.
        return
    }

    // 走 API findUser 查询
    ChatClientManager.findUser(inviterCode).handleResult(
        onSuccess = { resp ->
            val bean = resp?.toUserBean()
            openChat(bean)
        },
        onFailure = { code, msg, data ->
            withContext(Dispatchers.Main) {
                // A blank server message is replaced by the fallback text.
                callback?.onFail(msg.ifBlank { "客服暂时无法连接，请稍后重试" })
            }
            handleApiError(code, msg, data)
        },
    )
}
