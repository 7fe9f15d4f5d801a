/*
 * Holds one conversation's display data and derives its pinned and do-not-disturb state from the
 * single-chat user or the group, depending on conversation type. Equality and hashing use the id,
 * name, head image, the pinned and hidden flags, the derived top state, the user, the update time
 * and the last message. The group, the head image thumbnail and the conversation type are left
 * out, so beans that differ only there compare equal.
 */
package cc.branelin.chat.client.data.bean

import cc.branelin.chat.client.BaseData
import cc.branelin.chat.client.data.ConversationType
import cc.branelin.chat.client.data.MessageContent

/**
 * 会话数据。
 *
 * @property id 会话 ID。
 * @property name 会话名称。
 * @property headImage 会话头像。
 * @property headImageThumb 会话头像缩略图。
 * @property user 单聊用户信息。
 * @property group 群聊信息。
 * @property lastMessage 最后一条消息。
 * @property isPinned 是否置顶。
 * @property isHidden 是否隐藏。
 * @property conversationType 会话类型。
 * @property updatedTime 更新时间。
 */
data class ConversationBean(
    val id: Long,
    val name: String?,
    val headImage: String?,
    val headImageThumb: String?,
    val user: UserBean?,
    val group: GroupBean?,
    val lastMessage: MessageBean<out MessageContent>?,
    val isPinned: Boolean,
    val isHidden: Boolean,
    val conversationType: ConversationType,
    val updatedTime: Long
) : BaseData() {
    /**
     * 判断当前会话是否置顶。
     *
     * @return true 表示会话置顶，false 表示未置顶。
     */
    fun isTop(): Boolean {
        // SINGLE consults the user and GROUP consults the group; the `== true` turns a null user
        // or group into false, so a GROUP conversation with no group reports false instead of
        // throwing.
        return when {
            conversationType == ConversationType.SINGLE -> {
                user?.isTop() == true
            }

            conversationType == ConversationType.GROUP -> {
                group?.isTop() == true
            }

            else -> {
                false
            }
        }
    }

    /**
     * 判断当前会话是否开启免打扰。
     *
     * @return true 表示会话免打扰，false 表示未开启免打扰。
     */
    fun isNotDisturb(): Boolean {
        // Same dispatch as isTop: any conversation type other than SINGLE or GROUP is never
        // reported as do-not-disturb.
        return when {
            conversationType == ConversationType.SINGLE -> {
                user?.isNotDisturb() == true
            }

            conversationType == ConversationType.GROUP -> {
                group?.isNotDisturb() == true
            }

            else -> {
                false
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConversationBean) {
            return false
        }
        // isTop() is recomputed on each call, so two beans with equal users can still differ when
        // a GROUP conversation's group has a different top state.
        return id == other.id &&
                name == other.name &&
                headImage == other.headImage &&
                isPinned == other.isPinned &&
                isHidden == other.isHidden &&
                isTop() == other.isTop() &&
                user == other.user &&
                updatedTime == other.updatedTime &&
                lastMessage == other.lastMessage
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (headImage?.hashCode() ?: 0)
        result = 31 * result + isPinned.hashCode()
        result = 31 * result + isHidden.hashCode()
        // Hashes the same fields as equals in the same order, so equal beans always produce equal
        // hashes.
        result = 31 * result + isTop().hashCode()
        result = 31 * result + (user?.hashCode() ?: 0)
        result = 31 * result + updatedTime.hashCode()
        result = 31 * result + (lastMessage?.hashCode() ?: 0)
        return result
    }
}
