/*
 * Turns plain text into tappable text. Each keyword in the links map becomes a clickable span that
 * opens its URL through AppEventHelper. The span is drawn in the link color with no underline.
 */
package com.branelin.base.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.branelin.base.R
import com.branelin.base.config.AppEventHelper

object AgreementTextHelper {

    fun setAgreementText(
        context: Context,
        textView: TextView,
        fullText: String,
        links: Map<String, String>?
    ) {
        val spannable = SpannableString(fullText)

        links?.forEach { (keyword, url) ->
            val start = fullText.indexOf(keyword)
            if (start == -1) return@forEach  // 没找到关键词就跳过

            val end = start + keyword.length
            // The span covers exactly the keyword. For example, keyword "Terms" at index 10 spans
            // 10 to 15.
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    AppEventHelper.openWeb(context, url)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // super sets the default link styling first. The next lines then override the
                    // underline and the color.
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = context.getColor(R.color.text_link_blue)
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        textView.text = spannable
        // Without LinkMovementMethod the spans are drawn, but taps never reach onClick.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
