/*
 * Callbacks for a single group being updated or removed.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.bean.GroupBean

interface GroupListener {
    fun groupUpdated(group: GroupBean)

    fun groupRemoved(group: GroupBean)
}
