/*
 * Callbacks for a chat's messages: batches updated, a single message removed, or every message
 * cleared at once.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.MessageContent
import cc.branelin.chat.client.data.bean.MessageBean

interface MessageListener {
    /**
     * 消息更新
     */
    fun messageUpdated(message: List<MessageBean<out MessageContent>>)

    /**
     * 消息去除
     */
    fun messageRemoved(message: MessageBean<out MessageContent>)

    /**
     * 清除所有消息
     */
    fun messagesClearAll()
}
