/*
 * Holds a conversation's summary fields and lets Android pass it between components as a Parcel. A
 * Parcel stores no field names, so writeToParcel and CREATOR.createFromParcel must handle the same
 * fields in the same order.
 */
package cc.branelin.chat.uikit.data

import android.os.Parcel
import android.os.Parcelable
import cc.branelin.chat.client.BaseData
import cc.branelin.chat.client.data.ConversationType
import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.client.data.bean.UserBean

data class ConversationBrief(
        val id: Long,
        val name: String?,
        val headImage: String?,
        val headImageThumb: String?,
        val user: UserBean?,
        val group: GroupBean?,
        val isPinned: Boolean,
        val isHidden: Boolean,
        val conversationType: ConversationType
) : BaseData(), Parcelable {

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written by position, so adding, removing or reordering one here needs the same
     * change in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(headImage)
        parcel.writeString(headImageThumb)
        parcel.writeParcelable(user, flags)
        parcel.writeParcelable(group, flags)
        // Booleans are written as ints and read back as true for any nonzero value.
        parcel.writeInt(if (isPinned) 1 else 0)
        parcel.writeInt(if (isHidden) 1 else 0)
        // The enum is written by name; reading throws if that name is null or matches no
        // ConversationType constant.
        parcel.writeString(conversationType.name)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as the static field Android looks up when unparceling.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<ConversationBrief> {
            override fun createFromParcel(parcel: Parcel): ConversationBrief {
                return ConversationBrief(
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readParcelable(ConversationBrief::class.java.classLoader),
                        parcel.readParcelable(ConversationBrief::class.java.classLoader),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        ConversationType.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<ConversationBrief?> {
                return arrayOfNulls(size)
            }
        }
    }
}
