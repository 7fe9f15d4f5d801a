/*
 * Pairs a user with its sort key, index category, header flag and locked state.
 */
package cc.branelin.chat.uikit.contact.base

import cc.branelin.chat.client.data.bean.UserBean

data class UiUserBean(
    val reality: UserBean,
    val sortName: String,
    var category: String = "",
    var showCategory: Boolean = false,
    val locked: Boolean = false,
)
