/*
 * A parcelable group record whose nullable flags are read through helpers that treat null as
 * false, and whose avatar prefers the thumbnail.
 */
package cc.branelin.chat.client.data.bean

import android.os.Parcelable
import cc.branelin.chat.client.BaseData
import kotlinx.parcelize.Parcelize

/**
 * 群信息, as GroupEntity.toGroupBean gives it (groupId is the entity's id).
 */
@Parcelize
data class GroupBean(
    val groupId: Long = 0,
    var groupName: String? = null,
    var ownerId: Long? = null,
    var headImage: String? = null,
    var headImageThumb: String? = null,
    var notice: String? = null,
    var remarkNickName: String? = null,
    var showNickName: String? = null,
    var showGroupName: String? = null,
    var remarkGroupName: String? = null,
    var dissolve: Boolean? = null,
    var quit: Boolean? = null,
    var isBanned: Boolean? = null,
    var reason: String? = null,
    var isTop: Boolean? = null,
    var isNotDisturb: Boolean? = null,
) : BaseData(), Parcelable {
    /** Dissolved, or the owner user has left or was removed. */
    val isGroupDisabled: Boolean get() = dissolve == true || quit == true

    /**
     * Uses the thumbnail unless it is null or blank, and falls back to the full image, which may
     * also be null.
     */
    val showAvatar: String? get() = headImageThumb?.takeIf { it.isNotBlank() } ?: headImage

    /**
     * The property isTop already owns the JVM getter isTop(), so this function is renamed checkTop
     * for Java callers; Kotlin still calls it isTop().
     */
    @JvmName("checkTop")
    fun isTop() = isTop == true

    @JvmName("checkNotDisturb")
    fun isNotDisturb() = isNotDisturb == true

    companion object {
        /**
         * One shared instance whose fields are vars, so changing them changes what every user of
         * DEFAULT sees.
         */
        val DEFAULT = GroupBean()
    }
}
