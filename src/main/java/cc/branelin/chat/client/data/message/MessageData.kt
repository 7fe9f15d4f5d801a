/*
 * Base for command payloads; each subclass builds its own data object.
 */
package cc.branelin.chat.client.data.message

import cc.branelin.chat.client.BaseData

import org.json.JSONObject

abstract class MessageData : BaseData() {
    abstract fun toJsonObject(): JSONObject
}
