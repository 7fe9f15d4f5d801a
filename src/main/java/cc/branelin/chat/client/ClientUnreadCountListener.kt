/*
 * Callback interface through which a listener is handed the updated unread count.
 */
package cc.branelin.chat.client

interface ClientUnreadCountListener {
    fun unreadCountChanged(unreadCount: Int)
}
