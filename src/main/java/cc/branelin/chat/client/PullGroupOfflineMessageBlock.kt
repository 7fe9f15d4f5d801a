/*
 * Pulls group offline messages starting from the given cursor through the remote repository and
 * returns its raw string result.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.repository.ApiResult

internal class PullGroupOfflineMessageBlock(
    private val manager: MessageManager, private val groupCursor: Long
) {

    suspend operator fun invoke(): ApiResult<String> {
        return manager.messageRemoteRepository.pullGroupOfflineMessage(groupCursor)
    }
}
