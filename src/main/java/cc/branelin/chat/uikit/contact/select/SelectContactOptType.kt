/*
 * Maps integer codes to contact-picker modes; fromStatus falls back to UNKNOW for any unmatched
 * code, e.g. 7 gives UNKNOW.
 */
package cc.branelin.chat.uikit.contact.select

enum class SelectContactOptType(val code: Int, val description: String) {
    UNKNOW(0, "未知"),
    CREAT_GROUP(1, "创建群"),
    INVITE_USER(2, "邀请用户进群");


    companion object {
        fun fromStatus(code: Int): SelectContactOptType {
            return SelectContactOptType.entries.firstOrNull { it.code == code } ?: UNKNOW
        }
    }
}
