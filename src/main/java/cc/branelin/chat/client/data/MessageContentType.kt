/*
 * Defines the integer codes that label what a chat message carries, from ordinary content through
 * tips, call records, bans, call and transfer signalling, and group or friend notices. The enum
 * pairs each code with a Chinese label, and fromType turns a raw Int back into an entry. Two
 * extension functions then classify an entry: isTranspondable by a fixed list, isRtcSignal by its
 * code range. The top-level Int constants repeat the same codes for use without the enum.
 */
package cc.branelin.chat.client.data

/**
 * Codes are grouped in ranges: 0–10 message bodies, 20s tips, 30 loading marker, 40s call records,
 * 50s bans, 100s one-to-one calls, 120s LAN file transfer, 200s group calls, 300s friend and group
 * notices.
 */
enum class MessageContentType(val code: Int, val description: String) {
    TEXT(0,"文字"),
    IMAGE(1,"图片"),
    FILE(2,"文件"),
    AUDIO(3,"语音"),
    VIDEO(4,"视频"),
    COUPON(5,"优惠券"),
    SERVICE_NOTICE(6,"服务号消息"),
    DYNAMIC_POST(7,"时光"),
    PRODUCT(8,"商品"),
    CONTACT_CARD(9,"个人名片"),
    RECALL(10,"撤回"),

    TIP_TIME(20,"时间提示"),
    TIP_TEXT(21,"文字提示"),

    LOADING(30,"加载中标记"),

    ACT_RT_VOICE(40,"语音通话"),
    ACT_RT_VIDEO(41,"视频通话"),

    USER_BANNED(50,"用户封禁"),
    GROUP_BANNED(51,"群聊封禁"),
    GROUP_UNBAN(52,"群聊解封"),

    RTC_CALL_VOICE(100,"语音呼叫"),
    RTC_CALL_VIDEO(101,"视频呼叫"),
    RTC_ACCEPT(102,"接受"),
    RTC_REJECT(103,"拒绝"),
    RTC_CANCEL(104,"取消呼叫"),
    RTC_FAILED(105,"呼叫失败"),
    RTC_HANDUP(106,"挂断"),
    RTC_CANDIDATE(107,"同步candidate"),

    FILE_TRANSFER_OFFER(120,"局域网文件传输邀请"),
    FILE_TRANSFER_ANSWER(121,"局域网文件传输应答"),
    FILE_TRANSFER_CANDIDATE(122,"局域网文件传输candidate"),
    FILE_TRANSFER_ACCEPT(123,"接受局域网文件传输"),
    FILE_TRANSFER_REJECT(124,"拒绝局域网文件传输"),
    FILE_TRANSFER_CANCEL(125,"取消局域网文件传输"),
    FILE_TRANSFER_COMPLETE(126,"局域网文件传输完成"),
    FILE_TRANSFER_FAILED(127,"局域网文件传输失败"),

    RTC_GROUP_SETUP(200,"发起群视频通话"),
    RTC_GROUP_ACCEPT(201,"接受通话呼叫"),
    RTC_GROUP_REJECT(202,"拒绝通话呼叫"),
    RTC_GROUP_FAILED(203,"拒绝通话呼叫"),
    RTC_GROUP_CANCEL(204,"取消通话呼叫"),
    RTC_GROUP_QUIT(205,"退出通话"),
    RTC_GROUP_INVITE(206,"邀请进入通话"),
    RTC_GROUP_JOIN(207,"主动进入通话"),
    RTC_GROUP_OFFER(208,"推送offer信息"),
    RTC_GROUP_ANSWER(209,"推送answer信息"),
    RTC_GROUP_CANDIDATE(210,"同步candidate"),
    RTC_GROUP_DEVICE(211,"设备操作"),

    ADDED_FRIEND(300,"已添加好友"),
    APPLY_ADD_FRIEND(301,"申请添加好友"),
    MODIFY_GROUP_NAME(302,"修改群名称"),
    MODIFY_GROUP_NOTICE(303,"修改群公告"),
    MODIFY_GROUP_REMARK_NICK_NAME(304,"修改用户在群里的昵称"),
    DISSOLVE_GROUP(305,"解散群"),
    QUIT_GROUP(306,"退出群"),
    KICK_GROUP(307,"移出群"),
    INVITE_GROUP(308,"邀请用户加入群聊"),
    MODIFY_GROUP_NAME_NEW(309,"修改群名称_NEW");

    companion object {
        /**
         * Does a linear search over entries by code, and any code with no matching entry becomes
         * TEXT: fromType(7) gives DYNAMIC_POST, while fromType(310) or fromType(-1) gives TEXT.
         */
        fun fromType(type: Int): MessageContentType {
            return entries.find { it.code == type } ?: TEXT
        }
    }
}

/**
 * Only these six body types return true; COUPON, PRODUCT, CONTACT_CARD, RECALL, and every tip,
 * signal and notice type return false.
 */
fun MessageContentType.isTranspondable(): Boolean = when (this) {
    MessageContentType.TEXT,
    MessageContentType.IMAGE,
    MessageContentType.FILE,
    MessageContentType.AUDIO,
    MessageContentType.VIDEO,
    MessageContentType.DYNAMIC_POST -> true
    else -> false
}

/**
 * Tests the numeric range rather than a list, so the LAN file transfer codes 120–127 and the group
 * call codes 200–211 count as well: FILE_TRANSFER_COMPLETE (126) gives true, while ACT_RT_VIDEO
 * (41) and ADDED_FRIEND (300) give false.
 */
fun MessageContentType.isRtcSignal(): Boolean = code in 100..299

/**
 * No enum entry has code -1, so fromType maps this value to TEXT.
 */
const val UNKNOW_MESSAGE_CONTENT_TYPE = -1

/**
 * Each constant below holds the same number as the enum entry of matching name.
 */
const val TEXT_MESSAGE_CONTENT_TYPE = 0
const val IMAGE_MESSAGE_CONTENT_TYPE = 1
const val FILE_MESSAGE_CONTENT_TYPE = 2
const val AUDIO_MESSAGE_CONTENT_TYPE = 3
const val VIDEO_MESSAGE_CONTENT_TYPE = 4
const val COUPON_MESSAGE_CONTENT_TYPE = 5
const val SERVICE_NOTICE_MESSAGE_CONTENT_TYPE = 6
const val DYNAMIC_POST_MESSAGE_CONTENT_TYPE = 7
const val PRODUCT_MESSAGE_CONTENT_TYPE = 8
const val CONTACT_CARD_MESSAGE_CONTENT_TYPE = 9
const val RECALL_MESSAGE_CONTENT_TYPE = 10

const val TIP_TIME_MESSAGE_CONTENT_TYPE = 20
const val TIP_TEXT_MESSAGE_CONTENT_TYPE = 21


const val LOADING_MESSAGE_CONTENT_TYPE = 30



const val ACT_RT_VOICE_MESSAGE_CONTENT_TYPE = 40
const val ACT_RT_VIDEO_MESSAGE_CONTENT_TYPE = 41

const val USER_BANNED_MESSAGE_CONTENT_TYPE = 50
const val GROUP_BANNED_MESSAGE_CONTENT_TYPE = 51
const val GROUP_UNBAN_MESSAGE_CONTENT_TYPE = 52


const val RTC_CALL_VOICE_MESSAGE_CONTENT_TYPE = 100
const val RTC_CALL_VIDEO_MESSAGE_CONTENT_TYPE = 101
const val RTC_ACCEPT_MESSAGE_CONTENT_TYPE = 102
const val RTC_REJECT_MESSAGE_CONTENT_TYPE = 103
const val RTC_CANCEL_MESSAGE_CONTENT_TYPE = 104
const val RTC_FAILED_MESSAGE_CONTENT_TYPE = 105
const val RTC_HANDUP_MESSAGE_CONTENT_TYPE = 106
const val RTC_CANDIDATE_MESSAGE_CONTENT_TYPE = 107

const val FILE_TRANSFER_OFFER_MESSAGE_CONTENT_TYPE = 120
const val FILE_TRANSFER_ANSWER_MESSAGE_CONTENT_TYPE = 121
const val FILE_TRANSFER_CANDIDATE_MESSAGE_CONTENT_TYPE = 122
const val FILE_TRANSFER_ACCEPT_MESSAGE_CONTENT_TYPE = 123
const val FILE_TRANSFER_REJECT_MESSAGE_CONTENT_TYPE = 124
const val FILE_TRANSFER_CANCEL_MESSAGE_CONTENT_TYPE = 125
const val FILE_TRANSFER_COMPLETE_MESSAGE_CONTENT_TYPE = 126
const val FILE_TRANSFER_FAILED_MESSAGE_CONTENT_TYPE = 127

const val RTC_GROUP_SETUP_MESSAGE_CONTENT_TYPE = 200
const val RTC_GROUP_ACCEPT_MESSAGE_CONTENT_TYPE = 201
const val RTC_GROUP_REJECT_MESSAGE_CONTENT_TYPE = 202
const val RTC_GROUP_FAILED_MESSAGE_CONTENT_TYPE = 203
const val RTC_GROUP_CANCEL_MESSAGE_CONTENT_TYPE = 204
const val RTC_GROUP_QUIT_MESSAGE_CONTENT_TYPE = 205
const val RTC_GROUP_INVITE_MESSAGE_CONTENT_TYPE = 206
const val RTC_GROUP_JOIN_MESSAGE_CONTENT_TYPE = 207
const val RTC_GROUP_OFFER_MESSAGE_CONTENT_TYPE = 208
const val RTC_GROUP_ANSWER_MESSAGE_CONTENT_TYPE = 209
const val RTC_GROUP_CANDIDATE_MESSAGE_CONTENT_TYPE = 210
const val RTC_GROUP_DEVICE_MESSAGE_CONTENT_TYPE = 211


/**
 * The 300s constants use different names from their enum entries: 300 matches ADDED_FRIEND and 301
 * matches APPLY_ADD_FRIEND.
 */
const val NEW_FRIEND_ADDED_TYPE = 300

const val NEW_FRIEND_APPLY_TYPE = 301
const val MODIFY_GROUP_NAME_TYPE = 302
const val MODIFY_GROUP_NOTICE_TYPE = 303
const val MODIFY_GROUP_REMARK_NICK_NAME_TYPE = 304
const val DISSOLVE_GROUP_TYPE = 305
const val QUIT_GROUP_TYPE = 306
const val KICK_GROUP_TYPE = 307
const val INVITE_GROUP_TYPE = 308
const val MODIFY_GROUP_NAME_TYPE_NEW = 309
/**
 * Codes 310 and 311 have no enum entry.
 */
const val MODIFY_GROUP_NOTICE_TYPE_NEW = 310
const val MODIFY_GROUP_REMARK_NICK_NAME_TYPE_NEW = 311
