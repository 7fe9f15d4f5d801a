/*
 * Turns users into sortable UI beans and orders them for the contact list. toUiUserBean derives a
 * pinyin sort key and an index category from the nickname. sortAndFlagUsers then sorts the beans
 * by that key and marks which beans start a new header.
 */
package cc.branelin.chat.uikit.contact.base

import cc.branelin.chat.client.data.bean.UserBean
import cc.branelin.chat.uikit.utils.PinyinUtils

const val OTHER_FRIEND_FLAG = "&"
const val SYSTEM_FRIEND_FLAG = "#"

// System friends come first, the "other" category last, letters in between
val categoryComparator: Comparator<String> = Comparator { o1, o2 ->
    when {
        o1 == o2 -> 0
        // Example: sorting "&", "B", "#", "A" gives "#", "A", "B", "&".
        o1 == SYSTEM_FRIEND_FLAG -> -1
        o2 == SYSTEM_FRIEND_FLAG -> 1
        o1 == OTHER_FRIEND_FLAG -> 1
        o2 == OTHER_FRIEND_FLAG -> -1
        else -> o1.compareTo(o2)
    }
}

fun UserBean.toUiUserBean(locked: Boolean = false): UiUserBean {
    val sortName = PinyinUtils.getPinyin(nickName)
    val category: String
    // Names not starting with a letter are wrapped in braces so they sort after the letters
    val sortString = if (this.isSystemFriend) {
        category = SYSTEM_FRIEND_FLAG
        if (nickName.isNullOrEmpty()) {
            ""
        } else {
            val char = sortName!!.firstOrNull()?.uppercaseChar()
            if (char?.let { it in 'A'..'Z' } == true) {
                sortName
            } else {
                "{$sortName}"
            }
        }
    } else {
        if (nickName.isNullOrEmpty()) {
            category = OTHER_FRIEND_FLAG
            ""
        } else {
            val char = sortName!!.firstOrNull()?.uppercaseChar()
            // For example, the pinyin "zhang" gives category "Z", while an empty nickname or a
            // non-letter start gives "&".
            if (char?.let { it in 'A'..'Z' } == true) {
                category = char.toString()
                sortName
            } else {
                category = OTHER_FRIEND_FLAG
                "{$sortName}"
            }
        }
    }

    return UiUserBean(
        reality = this,
        sortName = sortString,
        category = category,
        locked = locked
    )
}

fun sortAndFlagUsers(uiUsers: List<UiUserBean>, isFavUser: Boolean): List<UiUserBean> {
    return uiUsers.toMutableList().apply {
        if (this.size > 1) {
            // Keys are compared lower-cased, so "{" (which follows "z" in ASCII) puts
            // brace-wrapped names after every letter key, and empty keys sort first.
            sortWith { o1, o2 ->
                val s1 = (o1.sortName).lowercase()
                val s2 = (o2.sortName).lowercase()
                compareValues(s1, s2)
            }
        }
        // Favourites get one header, on the first bean only, with a fixed label in place of its
        // category.
        if (isFavUser) {
            firstOrNull()?.apply {
                showCategory = true
                category = "星标朋友"
            }
        } else {
            // Marks the first bean of each run of consecutive equal categories, so the headers
            // depend on the order produced by the sort above.
            var lastCategory: String? = null
            forEach {
                if (it.category != lastCategory) {
                    it.showCategory = true
                }
                lastCategory = it.category
            }
        }
    }
}
