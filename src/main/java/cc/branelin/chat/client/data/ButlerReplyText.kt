/*
 * Rewrites reply text into simpler Markdown: numbered source lines followed by an https URL become
 * numbered links, headings become bold, and three or more newlines shrink to two.
 */
package cc.branelin.chat.client.data

object ButlerReplyText {
    private val sourceLink = Regex("""(?m)^\[(\d+)] ([^\n]+)\n(https://[^\s]+)$""")

    fun normalize(value: String): String {
        val sources = sourceLink.replace(value) { line ->
            val title = line.groupValues[2]
                .replace(Regex("""[\[\]*`<>]"""), " ")
                .take(58)
                .trim()
            val url = line.groupValues[3]
                .replace("(", "%28")
                .replace(")", "%29")
            "${line.groupValues[1]}. [$title]($url)"
        }
        val headings = sources.replace(Regex("""(?m)^#{1,6} +(.+)$"""), "**$1**")
        return headings.replace(Regex("""\n{3,}"""), "\n\n").trim()
    }
}
