/*
 * Holds a single Long, bizUserId, in a value-compared data class.
 */
package cc.branelin.chat.client.data.message

data class ExtInfo(
    val bizUserId: Long
)
