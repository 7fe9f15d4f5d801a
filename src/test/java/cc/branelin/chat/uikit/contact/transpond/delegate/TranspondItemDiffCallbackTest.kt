/*
 * Checks that TranspondItemDiffCallback.areItemsTheSame matches forward-list rows by the id of the
 * friend or group they wrap, ignoring the selection flag and the group name. All four results go
 * into one list, so a single assertion reports every case at once.
 */
package cc.branelin.chat.uikit.contact.transpond.delegate

import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.UserBean
import org.junit.Assert.assertEquals
import org.junit.Test

/** Row identity in the forward lists: a friend or group row stays the same row when its state changes. */
class TranspondItemDiffCallbackTest {
    @Test
    fun friendAndGroupRowsAreMatchedByTheirIds() {
        val friend = TranspondListItem.UiFriendBean(UserBean(id = 7, nickName = "b"), "B", selected = false)
        val group = TranspondListItem.UiGroupBean(GroupBean(groupId = 9, groupName = "读书会"))
        // Expected in order: user 7 with selected flipped matches; swapping in user 8 does not;
        // group 9 renamed matches; a group row never matches a friend row.
        assertEquals(
            listOf(true, false, true, false),
            listOf(
                TranspondItemDiffCallback.areItemsTheSame(friend, friend.copy(selected = true)),
                TranspondItemDiffCallback.areItemsTheSame(friend, friend.copy(friend = UserBean(id = 8))),
                TranspondItemDiffCallback.areItemsTheSame(group, group.copy(group = GroupBean(groupId = 9, groupName = "书友会"))),
                TranspondItemDiffCallback.areItemsTheSame(group, friend),
            )
        )
    }
}
