/*
 * Saves a fetched group record locally, puts the saved entity in the caller's Ref and notifies the
 * group listener. A null response only logs and leaves the Ref unchanged.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.db.entity.GroupEntity
import cc.branelin.chat.client.ext.toGroupBean
import cc.branelin.chat.client.ext.toGroupEntity
import cc.branelin.chat.client.repository.response.GroupInfoResponse
import cc.branelin.chat.client.utils.ChatLogUtil
import kotlin.jvm.internal.Ref

private suspend fun MessageManager.handleGroupResponse(
    groupId: Long,
    groupEntity: Ref.ObjectRef<GroupEntity>,
    response: GroupInfoResponse?
) {
    if (response == null) {
        ChatLogUtil.e("MessageManager", "groupRemoteRepository.findGroup($groupId) result is null")
    } else {
        val group = response.toGroupEntity()
        groupEntity.element = groupLocalRepository.saveGroup(group)
        // Unlike the friend handler, the listener is told on every save, without comparing against
        // a prior copy.
        groupListener.groupUpdated(groupEntity.element.toGroupBean())
    }
}
