/*
 * Callbacks for one conversation changing or being removed, each passing the affected
 * conversation.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.bean.ConversationBean

interface ConversationListener {
    /**
     * 会话被更新
     */
    fun conversationUpdated(conversation: ConversationBean)

    /**
     * 会话被移除
     */
    fun conversationRemoved(conversation: ConversationBean)
}
