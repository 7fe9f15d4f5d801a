/*
 * Shows a conversation title in a TextView followed by a badge saying whether web search is
 * available. Construction renders at once, then polls the capabilities endpoint every 30 seconds
 * while the owner is resumed, re-rendering after each result; title() re-renders with the last
 * known state.
 */
package cc.branelin.chat.uikit.conversation

import android.text.SpannableString
import android.text.Spanned
import android.view.Gravity
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import cc.branelin.chat.client.repository.api.ButlerApi
import cc.branelin.chat.client.repository.api.butlerData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ButlerNetworkTitle(
    private val view: TextView,
    owner: LifecycleOwner
) {
    private var title = "AI 管家"
    /**
     * Null means unknown: before the first reply or after a failed request.
     */
    private var available: Boolean? = null

    init {
        render()
        owner.lifecycleScope.launch {
            // Poll the butler capabilities every 30 seconds while the owner is resumed
            owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                while (true) {
                    available = try {
                        butlerData(ButlerApi.instance.capabilities()).webSearchAvailable
                    } catch (exception: CancellationException) {
                        throw exception
                    } catch (_: Exception) {
                        null
                    }
                    render()
                    delay(30_000)
                }
            }
        }
    }

    fun title(value: String) {
        title = value
        render()
    }

    private fun render() {
        val label = when (available) {
            true -> "已联网"
            false -> "仅知识库"
            null -> "能力检测中"
        }
        val text = SpannableString("$title  $label")
        // The span starts after the title and two spaces; for the five-character default title it
        // covers index 7 to the end.
        text.setSpan(
            NetworkBadgeSpan(view.resources, label, available == true),
            title.length + 2,
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view.isSingleLine = true
        view.gravity = Gravity.CENTER
        view.text = text
        view.contentDescription = "$title，$label"
    }
}
