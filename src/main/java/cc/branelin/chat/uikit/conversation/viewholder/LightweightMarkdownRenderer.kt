/*
 * Converts a small Markdown subset into styled Android text in one pass over the lines. It handles
 * fenced code blocks, rules, quotes, bulleted and numbered lists, and inline links, bold and code.
 * render picks each line's block form and passes the rest of the line to appendInline; both append
 * to one SpannableStringBuilder. Markers are stripped or replaced, so the excluded ranges and link
 * entities hold positions in that output, not in the source. All three are returned together in a
 * RenderedMarkdown.
 */
package cc.branelin.chat.uikit.conversation.viewholder

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan

import cc.branelin.chat.client.data.MessageTextEntity
import cc.branelin.chat.client.data.MessageTextEntityType

object LightweightMarkdownRenderer {
    private val inline = Regex(
        "(?<!!)\\[([^]\\n]+)]\\((https?://[^)\\n]+)\\)|\\*\\*([^*\\n]+)\\*\\*|`([^`\\n]+)`",
        RegexOption.IGNORE_CASE
    )
    private val unordered = Regex("^\\s*[-+*]\\s+(.*)$")
    private val ordered = Regex("^\\s*(\\d+[.)])\\s+(.*)$")
    private val quote = Regex("^\\s*>\\s?(.*)$")
    private val rule = Regex("^\\s*(?:-{3,}|_{3,}|\\*{3,})\\s*$")

    fun render(source: String): RenderedMarkdown {
        val output = SpannableStringBuilder()
        val excluded = mutableListOf<IntRange>()
        val urls = mutableListOf<MessageTextEntity>()
        var inCode = false
        // Line endings are normalized first, so CRLF and a lone CR both split lines. A fence that
        // is never closed keeps code mode on to the end of the text.
        source.replace("\r\n", "\n").replace('\r', '\n').lines().forEach { line ->
            // A fence line toggles code-block mode and is not rendered itself
            if (line.trim().startsWith("```")) {
                inCode = !inCode
                return@forEach
            }
            // Adds a separator only once the output has content, so leading empty lines vanish.
            // Fence lines add no separator because they return earlier.
            if (output.isNotEmpty()) {
                output.append('\n')
            }
            if (inCode) {
                val start = output.length
                output.append(line)
                // An empty line inside a code block gets no span and no excluded range.
                if (output.length > start) {
                    output.setSpan(TypefaceSpan("monospace"), start, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    output.setSpan(BackgroundColorSpan(Color.argb(24, 0, 0, 0)), start, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    excluded.add(start until output.length)
                }
            } else if (rule.matches(line)) {
                val start = output.length
                output.append("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")
                excluded.add(start until output.length)
            } else if (quote.matches(line)) {
                output.append("│ ")
                appendInline(quote.matchEntire(line)!!.groupValues[1], output, excluded, urls)
            } else if (unordered.matches(line)) {
                output.append("• ")
                appendInline(unordered.matchEntire(line)!!.groupValues[1], output, excluded, urls)
            } else if (ordered.matches(line)) {
                val result = ordered.matchEntire(line)!!
                output.append(result.groupValues[1]).append(' ')
                appendInline(result.groupValues[2], output, excluded, urls)
            } else {
                appendInline(line, output, excluded, urls)
            }
        }
        return RenderedMarkdown(output, excluded, urls)
    }

    private fun appendInline(
        source: String,
        output: SpannableStringBuilder,
        excluded: MutableList<IntRange>,
        urls: MutableList<MessageTextEntity>
    ) {
        var position = 0
        inline.findAll(source).forEach { match ->
            output.append(source.substring(position, match.range.first))
            val start = output.length
            if (match.groups[1] != null) {
                val label = match.groupValues[1]
                val url = match.groupValues[2]
                output.append(label)
                // The entity is built from the label's output start and end, the label and the
                // url. Link labels and inline code are added to excluded, while bold text is not.
                urls.add(MessageTextEntity(MessageTextEntityType.URL, start, output.length, label, url))
                excluded.add(start until output.length)
            } else if (match.groups[3] != null) {
                output.append(match.groupValues[3])
                output.setSpan(StyleSpan(Typeface.BOLD), start, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                output.append(match.groupValues[4])
                output.setSpan(TypefaceSpan("monospace"), start, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                output.setSpan(BackgroundColorSpan(Color.argb(24, 0, 0, 0)), start, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                excluded.add(start until output.length)
            }
            position = match.range.last + 1
        }
        if (position < source.length) {
            output.append(source.substring(position))
        }
    }
}
