package cc.branelin.chat.uikit.conversation

import cc.branelin.chat.client.unread.UnreadManager

import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay

internal suspend fun BaseConversationFragment.observeReadLoop(
    group: Boolean,
) {
    // Runs until the coroutine is cancelled, reading once every two seconds.
    while (true) {
        try {
            // An adapter that is not set up yet counts as no loaded messages
            val loadedMessageIds = try {
                mAdapter.getMessages()
                    .map { item -> item.message.id }
                    .filter { it > 0L }
            } catch (_: UninitializedPropertyAccessException) {
                emptyList()
            }
            UnreadManager.readLoadedMessages(
                group = group,
                conversationOwnerId = conversationOwnerId,
                loadedMessageIds = loadedMessageIds,
            )
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            // Ignored; the next round tries again
        }
        delay(2000)
    }
}
