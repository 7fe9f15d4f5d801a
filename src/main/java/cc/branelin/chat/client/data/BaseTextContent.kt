/*
 * Text message payload whose JSON form is one object holding only the content field.
 */
package cc.branelin.chat.client.data

import org.json.JSONObject

/**
 * 文本
 */
open class BaseTextContent(
    var content: String,
) : MessageContent() {

    override fun toJson(): String = JSONObject().also {
        it.put("content", content)
    }.toString()
}
