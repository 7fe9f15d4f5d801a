/*
 * Builds the list form of a group member from its shown nickname, with a pinyin sort key and a
 * category of an A–Z letter or #.
 */
@file:JvmName("UiGroupMemberBeanKt")

package cc.branelin.chat.uikit.comm.group

import cc.branelin.chat.client.data.bean.GroupMemberBean
import cc.branelin.chat.uikit.utils.PinyinUtils

fun GroupMemberBean.toUiGroupMemberBean(): UiGroupMemberBean {
    val showNickName = this.showNickName
    var pinyin = PinyinUtils.getPinyin(showNickName)
    var category: String
    if (showNickName.isNullOrEmpty()) {
        pinyin = ""
        category = ""
    } else {
        val c = pinyin!!.firstOrNull()?.uppercaseChar()
        // Only the first pinyin character decides the category. A start with a digit or symbol
        // goes to the else branch, where the braces put the key after letters because '{' comes
        // right after 'z' in character order.
        if (c != null && c in 'A'..'Z') {
            category = c.toString()
        } else {
            // Names not starting with a Latin letter sort after the letters
            pinyin = "{${pinyin}}"
            category = "#"
        }
    }
    return UiGroupMemberBean(this, pinyin, category)
}
