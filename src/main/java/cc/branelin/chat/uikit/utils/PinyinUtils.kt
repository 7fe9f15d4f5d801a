package cc.branelin.chat.uikit.utils

import android.icu.text.Transliterator

object PinyinUtils {
    private val toLatin by lazy { Transliterator.getInstance("Han-Latin; Latin-ASCII") }

    /** The name in pinyin without tones, for sorting and index letters: "张三" gives "zhang san"; null stays null. */
    @JvmStatic
    fun getPinyin(text: String?): String? = text?.let { toLatin.transliterate(it) }
}
