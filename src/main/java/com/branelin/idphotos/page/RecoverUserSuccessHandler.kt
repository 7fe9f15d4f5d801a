/*
 * On a successful recovery, shows a long toast saying the account was restored, then pulls offline
 * chat messages.
 */
package com.branelin.idphotos.page

import cc.branelin.chat.client.ChatClientManager
import com.branelin.base.utils.ToastHelper

internal class RecoverUserSuccessHandler {
    operator fun invoke(result: String) {
        ToastHelper.showLongToast("您的账号已恢复")
        ChatClientManager.pullOfflineMessages()
    }
}
