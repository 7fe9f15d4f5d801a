/*
 * Callback that receives a friend item copied with its new selected state.
 */
package cc.branelin.chat.uikit.contact.base.delegate

import cc.branelin.chat.uikit.contact.base.ContactListItem

fun interface ItemSelectListener {
    fun onSelectChangeListener(item: ContactListItem.UiFriendBean)
}
