/*
 * Formats message timestamps in the device's default time zone, picking the pattern by how many
 * days back the message is.
 */
package cc.branelin.chat.uikit.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object TimeUtils {
    /** A message time as chat lists show it: "14:05" today, "昨天 14:05", "3月2日 14:05" this year, else "2023年3月2日 14:05". */
    @JvmStatic
    fun getMsgFormatTime(time: Long): String {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { timeInMillis = time }
        val sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
        // This count only holds within one year. A Dec 31 message seen on Jan 1 gets the full-date
        // pattern, and a later day this year gets the month-day pattern.
        val days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR)
        val pattern = when {
            sameYear && days == 0 -> "HH:mm"
            sameYear && days == 1 -> "昨天 HH:mm"
            sameYear -> "M月d日 HH:mm"
            else -> "yyyy年M月d日 HH:mm"
        }
        return SimpleDateFormat(pattern, Locale.CHINA).format(then.time)
    }
}
