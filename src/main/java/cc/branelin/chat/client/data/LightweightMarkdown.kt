/*
 * Detects Markdown in chat text and flattens it to plain text. shouldRender tests seven patterns
 * against the whole text. plainText works line by line: it tracks fenced-code state, drops rule
 * lines and strips quote, list, link, bold and inline-code syntax with its own separate regex set.
 */
package cc.branelin.chat.client.data

/**
 * Minimal Markdown detection and plain-text fallback.
 */
object LightweightMarkdown {
    const val VERSION = 1
    const val FORMAT = "markdown"

    private val blockCode = Regex("(?m)^\\s*```")
    private val bold = Regex("\\*\\*[^*\\n]+\\*\\*")
    private val inlineCode = Regex("`[^`\\n]+`")
    private val namedLink = Regex("\\[[^]\\n]+]\\(https?://[^)\\n]+\\)", RegexOption.IGNORE_CASE)
    private val list = Regex("(?m)^\\s*(?:[-+*]|\\d+[.)])\\s+\\S")
    private val quote = Regex("(?m)^\\s*>\\s?\\S")
    private val rule = Regex("(?m)^\\s*(?:-{3,}|_{3,}|\\*{3,})\\s*$")
    /**
     * Order does not matter here, because shouldRender returns true as soon as any one pattern
     * matches.
     */
    private val patterns = listOf(blockCode, bold, inlineCode, namedLink, list, quote, rule)

    /**
     * Example: "see **this**" matches bold and returns true, while "a - b" matches nothing because
     * a list marker must begin the line.
     */
    fun shouldRender(text: String): Boolean = patterns.any { it.containsMatchIn(text) }

    /**
     * The lookbehind leaves image syntax ![alt](src) untouched, while "[docs](page)" becomes
     * "docs".
     */
    private val linkedName = Regex("(?<!!)\\[([^]\\n]+)]\\([^)\\n]+\\)")
    private val fullyEmphasized = Regex("\\*\\*([^*\\n]+)\\*\\*")
    private val codeSpan = Regex("`([^`\\n]+)`")
    /**
     * This has no (?m) flag because it runs on one line at a time; "2) item" becomes "item".
     */
    private val bullet = Regex("^\\s*(?:[-+*]|\\d+[.)])\\s+")
    private val quoteMark = Regex("^\\s*>\\s?")
    private val ruleLine = Regex("^\\s*(?:-{3,}|_{3,}|\\*{3,})\\s*$")

    /**
     * Plain-text fallback for Markdown. Header markers are preserved as-is.
     */
    fun plainText(markdown: String): String {
        var inCodeBlock = false
        val lines = mutableListOf<String>()
        for (line in markdown.replace("\r\n", "\n").replace('\r', '\n').lines()) {
            // Fence lines themselves are dropped and each one flips the state, so an unclosed
            // fence keeps the rest of the text verbatim.
            if (line.trim().startsWith("```")) {
                inCodeBlock = !inCodeBlock
                continue
            }
            // Lines inside a fenced block stay untransformed.
            if (inCodeBlock) {
                lines.add(line)
                continue
            }
            if (line.matches(ruleLine)) {
                // Preserve separation without leaving a meaningless `---`.
                if (!lines.lastOrNull().isNullOrEmpty()) {
                    lines.add("")
                }
                continue
            }
            // The quote marker is stripped before the bullet, so "> - item" yields "item";
            // replaceFirst removes only the leading marker of each kind.
            lines.add(
                line.replaceFirst(quoteMark, "")
                    .replaceFirst(bullet, "")
                    .replace(linkedName, "$1")
                    .replace(fullyEmphasized, "$1")
                    .replace(codeSpan, "$1")
            )
        }
        // trim removes the blank line that a trailing rule leaves at the end.
        return lines.joinToString("\n").trim()
    }
}
