package cc.branelin.chat.client

import cc.branelin.chat.client.ChatClientManager.mGroupRemoteRepository

/**
 * Passes through the repository's result unchanged to the caller.
 */
suspend fun setGroupTop(groupId: Long, isTop: Boolean) =
    mGroupRemoteRepository.setGroupTop(groupId, isTop)
