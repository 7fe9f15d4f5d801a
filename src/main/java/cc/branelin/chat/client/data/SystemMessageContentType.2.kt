package cc.branelin.chat.client.data

/**
 * Codes matched by SysTemMessageContentType.fromCode; -1 marks unrecognised ones.
 */
const val UNKNOW_TYPE_CODE = -1
const val FRIEND_APPLY_CODE = 301
const val FRIEND_PASS_CODE = 300
