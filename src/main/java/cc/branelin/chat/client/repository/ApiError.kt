/*
 * Turns a server error code into a typed ApiError. fromCode gives five codes their own subclass,
 * sends every other code to CommonError, and fills in a default text when the server sends no
 * description. Only ACCOUNT_DELETED reads the extra data string. The GROUP_*, NOT_FRIEND,
 * ENERGY_INSUFFICIENT, BIND_PHONE_FAIL and BINDED_PHONE constants are matched nowhere in fromCode,
 * so they end up as CommonError.
 */
package cc.branelin.chat.client.repository

/**
 * Each subclass passes its own code and description up to this base, so callers can read code and
 * desc on any ApiError or branch on the subtype with an exhaustive when.
 */
sealed class ApiError(val code: Int, val desc: String) {

    companion object {
        //公共返回
        /**请求成功*/
        const val SUCCESS = 0

        //系统级错误
        /**账号被禁用*/
        const val ACCOUNT_BANNED = 2001

        /**账号已注销*/
        const val ACCOUNT_DELETED = 2002

        /**Token非法*/
        const val TOKEN_INVALID = 2003

        /**绑定手机号错误*/
        const val BIND_PHONE_FAIL = 2004

        /**已绑定手机号*/
        const val BINDED_PHONE = 2007
        /**
         * 没有绑定手机号
         */
        const val NO_BIND_PHONE = 2008


        /** 未找到群组 */
        const val GROUP_NOT_EXIST = 10007

        /**群已解散*/
        const val GROUP_DISSOLVED = 10008

        /**群被禁用*/
        const val GROUP_BANNED = 10009

        /**非好友关系*/
        const val NOT_FRIEND = 10011

        /** 能量不足 */
        const val ENERGY_INSUFFICIENT = 10012

        /**请先完成等级任务后再继续发送消息*/
        const val MESSAGE_TASK_REQUIRED = 10013


        /**
         * Example: fromCode(2002, null, "7") gives AccountDeletedError(2002, "账号已注销", 7), and
         * fromCode(10009, "x", null) gives CommonError(10009, "x").
         */
        fun fromCode(code: Int, desc: String?, data: String?): ApiError {
            return when (code) {
                ACCOUNT_BANNED -> AccountBannedError(code, desc ?: "账号被禁用")
                ACCOUNT_DELETED -> {
                    val deadlineDay = try {
                        // toIntOrNull returns null instead of throwing, and orEmpty turns a null
                        // into "". So null, blank or non-numeric data all give deadlineDay 0.
                        data.orEmpty().toIntOrNull() ?: 0
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0
                    }
                    AccountDeletedError(code, desc ?: "账号已注销", deadlineDay)
                }

                TOKEN_INVALID -> TokenInvalidError(code, desc ?: "Token非法")
                MESSAGE_TASK_REQUIRED -> MessageTaskRequiredError(
                    code,
                    desc ?: "请先完成等级任务后再继续发送消息"
                )

                NO_BIND_PHONE -> NoBindPhoneError(code, desc ?: "没有绑定手机")

                else -> CommonError(code, desc ?: "未知错误")
            }
        }
    }


    /**
     * 账号封禁错误
     */
    data class AccountBannedError(
        val dynamicCode: Int,
        val dynamicDescription: String
    ) : ApiError(dynamicCode, dynamicDescription)


    /**
     * 账号注销错误
     */
    data class AccountDeletedError(
        val dynamicCode: Int,
        val dynamicDescription: String,
        val deadlineDay: Int
    ) : ApiError(dynamicCode, dynamicDescription)

    /**
     * 未绑定手机号错误
     */
    data class NoBindPhoneError(
        val dynamicCode: Int,
        val dynamicDescription: String
    ) : ApiError(dynamicCode, dynamicDescription)

    /**
     * Token非法
     */
    data class TokenInvalidError(
        val dynamicCode: Int,
        val dynamicDescription: String
    ) : ApiError(dynamicCode, dynamicDescription)

    /**
     * 普通错误
     */
    data class CommonError(
        val dynamicCode: Int,
        val dynamicDescription: String
    ) : ApiError(dynamicCode, dynamicDescription)

    /**
     * 需先完成等级任务才能继续发送消息
     */
    data class MessageTaskRequiredError(
        val dynamicCode: Int,
        val dynamicDescription: String
    ) : ApiError(dynamicCode, dynamicDescription)
}
