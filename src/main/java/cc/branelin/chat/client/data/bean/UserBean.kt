package cc.branelin.chat.client.data.bean

import android.os.Parcelable
import cc.branelin.chat.client.BaseData
import cc.branelin.chat.client.ext.isServiceFriendByInviterCode
import cc.branelin.chat.client.ext.isSystemFriendByInviterCode
import kotlinx.parcelize.Parcelize

/**
 * 用户信息. The IM fields come first (ButlerApiKt builds it positionally); the app-side names
 * (name, nick, icon, ...) and the local friend row's fields follow. Aliases of one field (id and
 * userId, nick and nickName, top and isTop, ...) are filled from each other on construction.
 */
@Parcelize
data class UserBean(
    var id: Long = 0,
    var userName: String? = null,
    var nickName: String? = null,
    val sex: Int? = null,
    val type: Int? = null,
    val signature: String? = null,
    var headImage: String? = null,
    val headImageThumb: String? = null,
    val inviterCode: String? = null,
    val online: Boolean? = null,
    val banned: Boolean? = null,
    val friend: Boolean? = null,
    val top: Boolean? = null,
    val notDisturb: Boolean? = null,
    val reason: String? = null,
    val updateTime: Long? = null,
    val name: String? = null,
    val nick: String? = null,
    val status: Int? = null,
    val icon: String? = null,
    val remark: String? = null,
    val blackList: Boolean? = null,
    val forbidden: Boolean? = null,
    val deleted: Boolean? = null,
    val topUp: Boolean? = null,
    val weakAlias: Boolean? = null,
    var userId: Long = 0,
    val unbind: Boolean? = null,
    var isTop: Boolean? = null,
    var isNotDisturb: Boolean? = null,
    var isBanned: Boolean? = null,
    val lastOperCountry: String? = null,
) : BaseData(), Parcelable {
    init {
        if (userId == 0L) userId = id else if (id == 0L) id = userId
        isTop = isTop ?: top
        isNotDisturb = isNotDisturb ?: notDisturb
        isBanned = isBanned ?: banned
        userName = userName ?: name
        nickName = nickName ?: nick
        headImage = headImage ?: icon
    }

    val showName: String get() = nickName?.takeIf { it.isNotBlank() } ?: userName ?: inviterCode ?: ""

    val showAvatar: String? get() = headImageThumb?.takeIf { it.isNotBlank() } ?: headImage

    /** The first character of the name, the rest masked. */
    val hiddenUserName: String get() = showName.take(1).padEnd(showName.length.coerceIn(2, 4), '*')

    val isSystemFriend: Boolean get() = isSystemFriendByInviterCode(inviterCode)

    val isServiceFriend: Boolean get() = isServiceFriendByInviterCode(inviterCode)

    @JvmName("checkSystemFriend")
    fun isSystemFriend() = isSystemFriend

    @JvmName("checkServiceFriend")
    fun isServiceFriend() = isServiceFriend

    @JvmName("checkTop")
    fun isTop() = isTop == true

    @JvmName("checkNotDisturb")
    fun isNotDisturb() = isNotDisturb == true

    companion object {
        val DEFAULT = UserBean()
    }
}
