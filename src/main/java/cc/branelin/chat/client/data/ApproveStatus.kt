/*
 * Maps integer approval codes to statuses; any unrecognized code resolves to RECEIVE, code 2.
 */
package cc.branelin.chat.client.data

enum class ApproveStatus(val code: Int, val description: String) {

    AGEEE(1, "审批通过"),
    RECEIVE(2, "审批不通过"),
    ;

    companion object {
        fun fromStatus(code: Int): ApproveStatus {
            return entries.firstOrNull { it.code == code } ?: RECEIVE
        }
    }
}
