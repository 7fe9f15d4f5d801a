/*
 * Finds links, internal links, email addresses, phone numbers and verification codes in message
 * text and returns them as spans sorted by start offset, with no two spans overlapping. detect
 * runs the patterns in a fixed order, and every pass adds to one shared list. A match that
 * overlaps any span already in the list is dropped, so earlier passes take priority. addMatches
 * trims trailing punctuation, normalizes the value and turns URL matches for the listed hosts into
 * internal links.
 */
package cc.branelin.chat.client.data

import java.net.URI

object MessageTextEntityDetector {
    /**
     * The lookarounds stop a match from starting or ending inside a longer run of address
     * characters, and the domain needs at least one dot.
     */
    private val emailPattern = Regex(
        "(?i)(?<![a-z0-9._%+\\-])([a-z0-9._%+\\-]+@[a-z0-9\\-]+(?:\\.[a-z0-9\\-]+)+)(?![a-z0-9._%+\\-])"
    )
    /**
     * Optional 86 prefix, then 11 digits starting with 1 and 3-9, with single spaces or hyphens
     * allowed after the third digit; "+86 138-1234-5678" matches whole.
     */
    private val phonePattern = Regex(
        "(?<!\\d)(?:\\+?86[ -]?)?1[3-9]\\d(?:[ -]?\\d){8}(?!\\d)"
    )
    private val internalSchemePattern = Regex(
        "(?i)(?:cszn666|cszn)://[^\\s<>\"'，。！？；：]+"
    )
    private val webPattern = Regex(
        "(?i)(?:(?:https?://|www\\.)[^\\s<>\"'，。！？；：]+|(?<![@a-z0-9_.\\-])(?:[a-z0-9](?:[a-z0-9\\-]{0,61}[a-z0-9])?\\.)+(?:com|cn|net|org|io|cc|top|app|dev|xyz|me)(?::\\d{1,5})?(?:/[^\\s<>\"'，。！？；：]*)?)"
    )
    /**
     * Group 1 holds the 4 to 8 digit code, which may come up to 12 non-digit characters after a
     * keyword, as in "code: 482913".
     */
    private val verificationAfterKeywordPattern = Regex(
        "(?i)(?:验证码|校验码|动态码|短信码|verification\\s*code|code)[^0-9]{0,12}([0-9]{4,8})(?![0-9])"
    )
    private val verificationBeforeKeywordPattern = Regex(
        "(?i)(?<![0-9])([0-9]{4,8})(?![0-9])\\s*(?:是|为)\\s*(?:您(?:的)?|本次)?\\s*(?:验证码|校验码|动态码|短信码|verification\\s*code|code)"
    )
    private val officialHosts = setOf("web.chat-app.example", "web.id-app.example", "id-web-test.chat-app.example")
    /**
     * Closing brackets are included, so "(see a.cn)" yields "a.cn".
     */
    private val trailingPunctuation = setOf('.', ',', '!', '?', ';', ':', '，', '。', '！', '？', '；', '：', ')', ']', '}')

    fun detect(text: String): List<MessageTextEntity> {
        if (text.isBlank()) return emptyList()

        val entities = mutableListOf<MessageTextEntity>()
        // The order is the priority: a link containing digits is claimed before the phone or code
        // passes can match inside it.
        addMatches(
            source = text,
            pattern = internalSchemePattern,
            initialType = MessageTextEntityType.INTERNAL_LINK,
            entities = entities
        )
        addMatches(
            source = text,
            pattern = webPattern,
            initialType = MessageTextEntityType.URL,
            entities = entities
        )
        addMatches(
            source = text,
            pattern = emailPattern,
            initialType = MessageTextEntityType.EMAIL,
            entities = entities
        )
        addMatches(
            source = text,
            pattern = phonePattern,
            initialType = MessageTextEntityType.PHONE,
            entities = entities
        )
        addVerificationMatches(
            source = text,
            pattern = verificationAfterKeywordPattern,
            entities = entities
        )
        addVerificationMatches(
            source = text,
            pattern = verificationBeforeKeywordPattern,
            entities = entities
        )

        // Passes add spans in pattern order, not text order.
        return entities.sortedBy { it.start }
    }

    private fun addMatches(
        source: String,
        pattern: Regex,
        initialType: MessageTextEntityType,
        entities: MutableList<MessageTextEntity>
    ) {
        pattern.findAll(source).forEach { match ->
            var start = match.range.first
            var end = match.range.last + 1
            // Drop punctuation that trails the match
            while (end > start && source[end - 1] in trailingPunctuation) {
                end -= 1
            }
            // A match made only of punctuation trims to nothing and is skipped.
            if (end <= start || overlaps(start, end, entities)) return@forEach

            val rawValue = source.substring(start, end)
            val normalizedValue = normalize(initialType, rawValue)
            val resolvedType = if (initialType == MessageTextEntityType.URL && isInternalURL(normalizedValue)) {
                MessageTextEntityType.INTERNAL_LINK
            } else {
                initialType
            }
            entities += MessageTextEntity(
                type = resolvedType,
                start = start,
                end = end,
                text = rawValue,
                normalizedValue = normalizedValue
            )
        }
    }

    private fun addVerificationMatches(
        source: String,
        pattern: Regex,
        entities: MutableList<MessageTextEntity>
    ) {
        pattern.findAll(source).forEach { match ->
            val group = match.groups[1] ?: return@forEach
            val start = group.range.first
            val end = group.range.last + 1
            if (overlaps(start, end, entities)) return@forEach
            entities += MessageTextEntity(
                type = MessageTextEntityType.VERIFICATION_CODE,
                start = start,
                end = end,
                text = group.value,
                normalizedValue = group.value
            )
        }
    }

    private fun normalize(type: MessageTextEntityType, value: String): String =
        when (type) {
            // "+86 138-1234-5678" becomes "+8613812345678".
            MessageTextEntityType.PHONE -> value.replace(" ", "").replace("-", "")
            // Adds a scheme so that URI parsing in isInternalURL finds a scheme and host.
            MessageTextEntityType.URL -> if (value.startsWith("www.", ignoreCase = true)) "https://$value" else value
            else -> value
        }

    private fun isInternalURL(value: String): Boolean {
        // Unparseable text counts as external.
        val uri = runCatching { URI(value) }.getOrNull() ?: return false
        val scheme = uri.scheme?.lowercase()
        if (scheme == "cszn" || scheme == "cszn666") return true
        // Bare domains parse with no scheme and are not treated as internal.
        if (scheme !in listOf("http", "https")) return false
        return uri.host?.lowercase() in officialHosts
    }

    /**
     * End offsets are exclusive, so [0,5) and [5,9) do not overlap.
     */
    private fun overlaps(start: Int, end: Int, entities: List<MessageTextEntity>): Boolean =
        entities.any { start < it.end && end > it.start }
}
