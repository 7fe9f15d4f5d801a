package com.branelin.lib.emoji

import android.content.Context
import android.text.SpannableString
import android.util.TypedValue
import android.widget.TextView

/** Shows chat text: emoji are Unicode characters drawn by the system font; links are made clickable by the callers. */
object MoonUtils {
    /** Sets [content] on [textView]; a positive [size] (sp) sets the text size. */
    @JvmStatic
    fun identifyFaceAndLinks(context: Context?, textView: TextView, content: String?, size: Int) {
        if (size > 0) textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
        textView.text = SpannableString(content.orEmpty())
    }
}
