/*
 * Bundles a mutable styled text with a list of integer ranges and a list of message text entities,
 * as one value-compared result.
 */
package cc.branelin.chat.uikit.conversation.viewholder

import android.text.SpannableStringBuilder

import cc.branelin.chat.client.data.MessageTextEntity

import kotlin.ranges.IntRange

data class RenderedMarkdown(
    val text: SpannableStringBuilder,
    val excludedEntityRanges: List<IntRange>,
    val explicitLinks: List<MessageTextEntity>,
)
