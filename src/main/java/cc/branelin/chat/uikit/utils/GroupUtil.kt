/*
 * Gives Java callers a static way to get a group's avatar string through the GroupBean getAvatar
 * extension.
 */
package cc.branelin.chat.uikit.utils

import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.uikit.ext.getAvatar

object GroupUtil {
    @JvmStatic
    fun getGroupAvatar(group: GroupBean): String {
        return group.getAvatar()
    }

}
