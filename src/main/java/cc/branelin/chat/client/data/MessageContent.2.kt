package cc.branelin.chat.client.data

import com.google.gson.JsonParser

/**
 * Only positive ids are kept, with duplicates removed in first-seen order; content types without
 * cloud files give an empty list.
 */
fun MessageContent.cloudReferenceIds(): List<Long> = when (this) {
    is ImageContent -> cloudFileIds.orEmpty()
    is VideoContent -> cloudFileIds.orEmpty()
    is AudioContent -> cloudFileIds.orEmpty()
    is FileContent -> cloudFileIds.orEmpty()
    else -> emptyList()
}.filter { it > 0 }.distinct()

internal fun parseCallHistoryText(json: String): String {
    val raw = json.trim()
    if (raw.isBlank() || raw == "null") return ""

    // Unparseable input gives null here, so the raw trimmed text is returned instead.
    val element = runCatching { JsonParser.parseString(raw) }.getOrNull()
    if (element != null && element.isJsonObject) {
        val jsonObject = element.asJsonObject
        // First non-blank primitive among the "content" and "value" fields
        val textValue = sequenceOf("content", "value")
            .mapNotNull { key ->
                jsonObject.get(key)
                    ?.takeIf { it.isJsonPrimitive }
                    ?.asString
            }
            .firstOrNull { it.isNotBlank() }
        if (!textValue.isNullOrBlank()) return textValue
    }

    val primitive = element?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }?.asString
    if (!primitive.isNullOrBlank()) return primitive
    // Neither a text field nor a JSON string was found, so the trimmed input is returned.
    return raw
}
