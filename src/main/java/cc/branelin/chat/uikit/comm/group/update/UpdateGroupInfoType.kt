/*
 * Lists the group fields that can be edited, with the Int code each one carries through an Intent.
 */
package cc.branelin.chat.uikit.comm.group.update

/**
 * desc  : 更新群资料类型
 */
enum class UpdateGroupInfoType(val code: Int,val description: String) {
    UNKNOW(-1, "未知"),
    UPDATE_GROUP_NAME(1, "修改群名称"),
    UPDATE_GROUP_NOTICE(2, "发布群公告"),
    UPDATE_REMARK_GROUP_NAME(3, "备注群名称"),
    UPDATEREMARK_NICK_NAME(4, "修改群昵称"),
    ;

    companion object {

        /**
         * Returns the first entry whose code matches. An unmatched code, such as the -1 default,
         * gives UNKNOW.
         */
        fun fromStatus(code: Int): UpdateGroupInfoType {
            return entries.firstOrNull { it.code == code } ?: UNKNOW
        }
    }

}
