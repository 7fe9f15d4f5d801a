/*
 * Renders a text message bubble. Plain text goes through emoji and link detection, while markdown
 * or butler replies go through the lightweight markdown renderer. A quote or webhook header can
 * sit above the text, and detected or explicit entities become clickable spans that call back into
 * the fragment. The constructor adds the two badge views to the bubble once, and onBind sets their
 * visibility on every call because holders are reused. onBind always clears the movement method
 * first; bindActionableTextEntities sets it again only when there are entities to attach.
 */
package cc.branelin.chat.uikit.conversation.viewholder

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cc.branelin.chat.client.data.ButlerReplyText
import cc.branelin.chat.client.data.MessageDirection
import cc.branelin.chat.client.data.MessageTextEntity
import cc.branelin.chat.client.data.MessageTextEntityDetector
import cc.branelin.chat.client.data.TextContent
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.annatation.MessageContentType
import cc.branelin.chat.uikit.conversation.BaseConversationFragment
import cc.branelin.chat.uikit.conversation.PrivateConversationFragment
import cc.branelin.chat.uikit.conversation.adapter.ConversationMessageAdapter
import cc.branelin.chat.uikit.conversation.adapter.UiMessage

import com.branelin.base.architecture.utils.Res
import com.branelin.lib.emoji.MoonUtils

@MessageContentType(TextContent::class)
class TextMessageContentViewHolder(fragment: BaseConversationFragment, adapter: ConversationMessageAdapter, itemView: View) : NormalMessageContentViewHolder(fragment, adapter, itemView) {
    private val contentTextView: TextView
    private val refTextView: TextView
    private val quoteContainer: LinearLayout
    private val messageBubbleContainer: LinearLayout
    private val webSearchBadge: TextView
    private val replySourceBadge: TextView

    init {
        contentTextView = itemView.findViewById(R.id.contentTextView)
        refTextView = itemView.findViewById(R.id.refTextView)
        quoteContainer = itemView.findViewById(R.id.quoteContainer)
        messageBubbleContainer = itemView.findViewById(R.id.messageBubbleContainer)
        // Inserted at index 0 so the web-search badge sits above the bubble's existing children;
        // replySourceBadge is appended after them.
        webSearchBadge = TextView(itemView.context).apply {
            text = "◎  已联网检索"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            setTextColor(Color.rgb(24, 130, 108))
            setPadding(Res.dp2px(12), Res.dp2px(10), Res.dp2px(12), 0)
        }
        messageBubbleContainer.addView(webSearchBadge, 0)
        replySourceBadge = TextView(itemView.context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            setTextColor(Color.WHITE)
            alpha = 0.8f
            setPadding(Res.dp2px(12), 0, Res.dp2px(12), Res.dp2px(6))
        }
        messageBubbleContainer.addView(replySourceBadge)
        // The bubble and both text views share the same long-press handler, so the menu opens
        // wherever the user presses inside the bubble.
        messageBubbleContainer.setOnLongClickListener { v -> onLongClick(v) }
        contentTextView.setOnLongClickListener { v -> onLongClick(v) }
        refTextView.setOnLongClickListener { v -> onLongClick(v) }
    }

    override fun onBind(message: UiMessage) {
        val textContent = message.message.content as? TextContent ?: return
        // Butler messages must be received, not from a group, and shown in a
        // PrivateConversationFragment that reports a butler conversation; in any other fragment
        // type this is false.
        val isButlerMessage = message.message.direction != MessageDirection.SEND &&
            message.message.groupId == null &&
            (fragment as? PrivateConversationFragment)?.isButlerConversation() == true

        // The normalized text feeds both the emoji-only check and the rendering, so both see the
        // same string.
        val renderedContent = if (isButlerMessage) {
            ButlerReplyText.normalize(textContent.content)
        } else {
            textContent.content
        }

        webSearchBadge.visibility = if (isButlerMessage && textContent.webSearched) View.VISIBLE else View.GONE
        contentTextView.setLineSpacing(
            if (isButlerMessage) Res.dp2px(3).toFloat() else 0f,
            1f
        )
        // Reset on every bind so a recycled view without entities does not keep link handling;
        // bindActionableTextEntities sets it again when needed.
        contentTextView.movementMethod = null

        // Shown only for sent one-to-one messages whose replySource is exactly "AI".
        replySourceBadge.visibility = if (message.message.direction == MessageDirection.SEND &&
            message.message.groupId == null &&
            textContent.replySource == "AI"
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
        replySourceBadge.text = "AI 代回复"

        // Falls back to 1080 px when the fragment is detached; on a 1080 px screen at density 3,
        // both views are capped at 1080 − 432 = 648 px.
        val maxWidth = fragment.context?.resources?.displayMetrics?.widthPixels ?: 1080
        (maxWidth - Res.dp2px(144)).let {
            contentTextView.maxWidth = it
            refTextView.maxWidth = it
        }

        val quote = textContent.quote
        if (quote != null) {
            val quoteSenderName = fragment.resolveQuoteSenderName(quote)
            refTextView.text = "$quoteSenderName：${quote.preview}"
            quoteContainer.visibility = View.VISIBLE
            quoteContainer.contentDescription = "引用 $quoteSenderName：${quote.preview}，点击定位原消息"
            // Replaced on each bind so a recycled holder jumps to this message's quoted message,
            // not a previous one.
            quoteContainer.setOnClickListener {
                fragment.focusQuotedMessage(quote.messageId)
            }
        } else {
            val webhookInfo = textContent.webhook
            if (webhookInfo != null) {
                refTextView.text = "🤖 ${webhookInfo.name} · 机器人"
                quoteContainer.visibility = View.VISIBLE
                quoteContainer.contentDescription = "${webhookInfo.name}机器人推送"
                // The webhook header is not tappable; this clears any listener left from an
                // earlier quote bind.
                quoteContainer.setOnClickListener(null)

            } else {
                refTextView.text = null
                quoteContainer.visibility = View.GONE
                quoteContainer.setOnClickListener(null)
            }
        }

        // Emoji-only messages get 26sp text, everything else 16sp.
        val emojiScale = if (isEmojiOnly(renderedContent)) 26f else 16f
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, emojiScale)
        // The plain path is taken only when the content is neither markdown nor a butler reply, so
        // butler text always goes through the markdown renderer.
        if (!textContent.isMarkdown() && !isButlerMessage) {
            MoonUtils.identifyFaceAndLinks(
                fragment.context,
                contentTextView,
                renderedContent,
                0
            )
            // Must run after MoonUtils has set the text, because entity detection reads back the
            // view's current text.
            bindActionableTextEntities(message)
        } else {
            val rendered = LightweightMarkdownRenderer.render(renderedContent)
            contentTextView.text = rendered.text
            bindActionableTextEntities(
                message = message,
                excludedRanges = rendered.excludedEntityRanges,
                explicitLinks = rendered.explicitLinks
            )
        }
    }

    /**
     * Combines explicit links with entities detected in the view's text and drops detected
     * entities that overlap excluded ranges. It then replaces earlier MessageEntitySpans with new
     * ones and turns on link clicks.
     */
    private fun bindActionableTextEntities(
        message: UiMessage,
        excludedRanges: List<IntRange> = emptyList(),
        explicitLinks: List<MessageTextEntity> = emptyList()
    ) {
        val text = contentTextView.text.toString()
        val entities = explicitLinks + MessageTextEntityDetector.detect(text)
            .filterNot { entity -> excludedRanges.any { range -> entity.start < range.last + 1 && entity.end > range.first } }
        // With no entities, the movement method stays null from onBind.
        if (entities.isEmpty()) return

        val spannable = SpannableStringBuilder(contentTextView.text)
        // Removes only this class's spans; other ClickableSpans already in the text are kept.
        spannable.getSpans(0, spannable.length, ClickableSpan::class.java)
            .filterIsInstance<MessageEntitySpan>()
            .forEach(spannable::removeSpan)

        // White on sent bubbles, brand color on received ones.
        val linkColor = if (message.message.direction == MessageDirection.SEND) {
            Color.WHITE
        } else {
            ContextCompat.getColor(itemView.context, R.color.im_brand)
        }

        entities.forEach { entity ->
            if (entity.end <= spannable.length) {
                spannable.setSpan(
                    MessageEntitySpan(entity, linkColor),
                    entity.start,
                    entity.end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        contentTextView.text = spannable
        // LinkMovementMethod is what lets ClickableSpans receive taps; the transparent highlight
        // keeps a pressed link from showing a background.
        contentTextView.movementMethod = LinkMovementMethod.getInstance()
        contentTextView.highlightColor = Color.TRANSPARENT
    }

    /**
     * A clickable span that hands its entity to the fragment and draws in the color chosen at bind
     * time.
     */
    private inner class MessageEntitySpan(
        private val entity: MessageTextEntity,
        private val color: Int
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            fragment.handleMessageTextEntity(entity)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            // Underlined in the bind color, overriding the paint's default link color.
            ds.isUnderlineText = true
        }
    }

    /**
     * True when the trimmed text has 1 to 18 code points, all from the listed symbol ranges or
     * joiner/selector/modifier points, and at least one from the base symbol ranges. A lone 0xFE0F
     * passes the first check but fails the second.
     */
    private fun isEmojiOnly(content: String): Boolean {
        val text = content.trim()
        if (text.isEmpty()) return false
        val codePoints = text.codePoints().toArray()
        // Longer runs are treated as normal text even if every code point is a symbol.
        if (codePoints.size > 18) return false
        return codePoints.all { codePoint ->
            codePoint in 0x1F000..0x1FAFF ||
                codePoint in 0x2600..0x27BF ||
                codePoint in 0x2300..0x23FF ||
                codePoint in 0x1F1E6..0x1F1FF ||
                codePoint == 0x200D ||
                codePoint == 0xFE0F ||
                codePoint == 0x20E3 ||
                codePoint in 0x1F3FB..0x1F3FF
        } && codePoints.any { codePoint ->
            codePoint in 0x1F000..0x1FAFF ||
                codePoint in 0x2600..0x27BF ||
                codePoint in 0x2300..0x23FF ||
                codePoint in 0x1F1E6..0x1F1FF
        }
    }

}
