/*
 * Decides which contacts start locked and which start selected when a contact picker opens, based
 * on SelectContactOptType. Call resolve first to get id sets, then selectedUsers to map those ids
 * onto the loaded UserBean list.
 */
package cc.branelin.chat.uikit.contact.select

import cc.branelin.chat.client.data.bean.UserBean

object InitialContactSelectionPolicy {

    data class Selection(
        val lockedUserIds: Set<Long>,
        val selectedUserIds: Set<Long>
    )

    fun resolve(type: SelectContactOptType, initialUserIds: Collection<Long>): Selection {
        /**
         * Non-positive ids are dropped and duplicates collapse, e.g. [5, 0, 5, -1] becomes {5}.
         */
        val validInitialIds = initialUserIds
            .filter { it > 0L }
            .toSet()

        return when(type){
            SelectContactOptType.CREAT_GROUP -> {
                Selection(
                    lockedUserIds = validInitialIds,
                    selectedUserIds = validInitialIds
                )
            }
            // Ids are locked but start unselected, unlike CREAT_GROUP.
            SelectContactOptType.INVITE_USER ->{
                Selection(
                    lockedUserIds = validInitialIds,
                    selectedUserIds = emptySet()
                )
            }
            else -> {
                // UNKNOW gets no locks and no preselection, whatever ids were passed.
                Selection(
                    lockedUserIds = emptySet(),
                    selectedUserIds = emptySet()
                )
            }
        }

    }

    /**
     * Keeps the order of availableUsers and the first entry per userId; selected ids with no
     * matching user are silently dropped.
     */
    fun selectedUsers(selection: Selection, availableUsers: Collection<UserBean>): List<UserBean> {
        return availableUsers
            .filter { it.userId in selection.selectedUserIds }
            .distinctBy { it.userId }
    }
}
