package com.branelin.idphotos.push

import cc.branelin.chat.client.unread.UnreadManager
import com.branelin.idphotos.App
import com.branelin.idphotos.utils.NotificationPermissionHelper

/** The app icon badge shows the IM engine's unread count. */
object UnreadBadgeController {
    fun invalidate() {
        NotificationPermissionHelper.setBadgeNumber(App.app, UnreadManager.unreadCount.value)
    }
}
