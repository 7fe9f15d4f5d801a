/*
 * Models a short tip line tagged as content type 21, with an optional kind. Serialising writes
 * only the content and a non-blank kind. Parsing peels nested JSON strings or objects until plain
 * text remains. isRiskWarning flags a tip by its kind or by a leading marker in its text, so tips
 * stored without a kind are still caught.
 */
package cc.branelin.chat.client.data

import com.google.gson.JsonParser

@ContentTag(type = 21)
class TipTextContent(
    content: String,
    val kind: String? = null,
) : BaseTextContent(content) {

    override fun toJson(): String {
        return gson.toJson(
            buildMap {
                put("content", content)
                if (!kind.isNullOrBlank()) {
                    put("kind", kind)
                }
            }
        )
    }

    fun isRiskWarning(): Boolean =
        kind == RISK_WARNING_KIND || content.trimStart().startsWith(RISK_WARNING_PREFIX)

    companion object {
        const val RISK_WARNING_KIND = "CHAT_RISK_WARNING"
        const val RISK_WARNING_PREFIX = "\u26A0\uFE0F 风险提示"

        // Unwraps up to three levels of JSON-encoded payloads to reach the plain text.
        fun fromJson(json: String): TipTextContent {
            var content = json.trim()
            var kind: String? = null
            // Each pass removes one layer: a JSON string is unwrapped, and an object yields its
            // content and kind. For example, a JSON string that wraps an object with content hi
            // reaches hi after two passes.
            repeat(3) {
                // If parsing fails, the current text is taken as final.
                val parsed = runCatching { JsonParser.parseString(content) }.getOrNull()
                    ?: return TipTextContent(content = content, kind = kind)
                when {
                    parsed.isJsonPrimitive && parsed.asJsonPrimitive.isString -> {
                        content = parsed.asString.trim()
                    }

                    parsed.isJsonObject -> {
                        val obj = parsed.asJsonObject
                        // A later layer's non-blank kind replaces an earlier one, while a null or
                        // blank kind keeps the previous value.
                        obj.get("kind")
                            ?.takeIf { !it.isJsonNull }
                            ?.asString
                            ?.takeIf { it.isNotBlank() }
                            ?.let { kind = it }
                        // An object with no string content stops unwrapping and returns the
                        // current layer's text, which is that object's own JSON.
                        val parsedContent = obj.get("content")
                            ?.takeIf { !it.isJsonNull }
                            ?.asString
                            ?: return TipTextContent(content = content, kind = kind)
                        content = parsedContent.trim()
                        // Content that no longer parses ends the loop early; content that parses
                        // is unwrapped on the next pass.
                        runCatching { JsonParser.parseString(content) }
                            .getOrElse { return TipTextContent(content = content, kind = kind) }
                    }

                    else -> return TipTextContent(content = content, kind = kind)
                }
            }
            // This is reached after three unwrapping passes, so any deeper nesting stays encoded.
            return TipTextContent(content = content, kind = kind)
        }
    }
}
