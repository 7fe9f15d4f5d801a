/*
 * Defines the closed set of row kinds a transpond list can hold, so each adapter delegate claims
 * rows by subtype check and casts to read that row's data.
 */
package cc.branelin.chat.uikit.contact.transpond.delegate

import cc.branelin.chat.client.data.bean.ConversationBean
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.UserBean

/**
 * Multi-type list item model for the transpond contact list.
 */
sealed class TranspondListItem {
    /**
     * selected is the only var here and takes part in the generated equals and hashCode, so
     * toggling it makes the item unequal to an earlier copy.
     */
    data class UiFriendBean(
        val friend: UserBean,
        val firstLetter: String,
        var selected: Boolean,
        val locked: Boolean = false,
    ) : TranspondListItem()

    data class UiGroupBean(
        val group: GroupBean,
    ) : TranspondListItem()

    data class UiConverationBean(
        val conversation: ConversationBean,
    ) : TranspondListItem()

    data class SectionHeader(
        val letter: String,
    ) : TranspondListItem()

    data class TranspondCommEntry(
        val type: TranspondCommEntryType,
        val icon: String,
        val title: String,
        val desc: String?,
        val redCount: Int
    ) : TranspondListItem()

    enum class TranspondCommEntryType {
        FRIEND, GROUPS
    }
}
