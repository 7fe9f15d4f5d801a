package cc.branelin.chat.uikit.utils

import android.icu.text.Transliterator

/**
 * Pinyin of a name for sorting and the index letters: Han characters become their Latin reading
 * without tones or spaces ("张三" -> "zhangsan"); other text keeps its letters.
 */
object PinyinUtils {
    private val toLatin by lazy { Transliterator.getInstance("Han-Latin; Latin-ASCII") }

    @JvmStatic
    fun getPinyin(text: String?): String? = text?.let { toLatin.transliterate(it).replace(" ", "") }
}
