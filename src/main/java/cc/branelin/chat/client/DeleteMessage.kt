package cc.branelin.chat.client

import cc.branelin.chat.client.unread.UnreadManager

/**
 * 删除消息, 然后刷新未读数
 *
 * @param id 消息记录的id
 */
suspend fun ChatClientManager.deleteMessage(id: Long) {
    // If mMessageManager is null the delete is skipped, but the unread refresh still runs.
    mMessageManager?.deleteMessage(id)
    UnreadManager.requestRefresh(true)
}
