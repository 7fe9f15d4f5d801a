/*
 * Maps numeric system-message codes to named kinds with a description. Codes that match no entry
 * fall back to the unknown kind.
 */
package cc.branelin.chat.client.data

const val UNKNOW_TYPE_CODE = -1
const val FRIEND_APPLY_CODE = 301
const val FRIEND_PASS_CODE = 300

enum class SysTemMessageContentType(val code: Int,val description: String) {
    UNKNOW_TYPE(UNKNOW_TYPE_CODE,"未知"),
    FRIEND_APPLY(FRIEND_APPLY_CODE,"好友申请"),
    FRIEND_PASS(FRIEND_PASS_CODE,"好友通过")
    ;

    companion object {
        fun fromCode(code: Int): SysTemMessageContentType {
            // Does a linear search over all entries, so an unmatched code such as 302 resolves to
            // UNKNOW_TYPE.
            return entries.find { contentType -> contentType.code == code }
                ?: UNKNOW_TYPE
        }
    }
}
