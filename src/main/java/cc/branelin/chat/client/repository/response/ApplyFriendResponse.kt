/*
 * Holds one friend application, with its applicant, reason and status, and turns its created time
 * string into a Date.
 */
package cc.branelin.chat.client.repository.response

import cc.branelin.chat.client.BaseData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class ApplyFriendResponse(
    val id: Long,
    val friendId: Long,
    val friendNickName: String?,
    val friendHeadImage: String?,
    var inviterCode: Int?,
    val applyReason: String?,
    val createdTime: String?,
    val status: Int,
    val userId: Long
) : BaseData() {
    /**
     * Returns null for a null or empty string or when parsing fails; otherwise the pattern expects
     * milliseconds and a numeric offset.
     */
    fun parseCreatedTime(): Date? {
        return if (createdTime.isNullOrEmpty()) {
            null
        } else {
            try {
                // A new formatter on each call means no SimpleDateFormat instance, which is not
                // thread-safe, is shared between callers.
                val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault())
                // A trailing "Z" is turned into an explicit UTC offset that the pattern can parse
                format.parse(createdTime.replace("Z", "+0000"))
            } catch (e: Exception) {
                // A failure is only printed, so callers see the same null as for a missing time.
                e.printStackTrace()
                null
            }
        }
    }
}
