/*
 * Holds a group invitation's details and makes them parcelable for passing between Android
 * components. writeToParcel and createFromParcel must keep the same field order. The constructor's
 * defaults do not apply when unparceling, because every argument is read from the Parcel.
 */
package cc.branelin.chat.uikit.data

import android.os.Parcel
import android.os.Parcelable
import cc.branelin.chat.client.BaseData

data class GroupInviteInfoData(
        val groupId: Long,
        val groupName: String,
        val headImage: String? = null,
        var memberHeaders: List<String>? = null,
        val inGroup: Boolean = false,
        val groupInviteCode: Long
) : BaseData(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(groupId)
        parcel.writeString(groupName)
        parcel.writeString(headImage)
        // A null list round-trips as null through writeStringList and createStringArrayList.
        parcel.writeStringList(memberHeaders)
        parcel.writeInt(if (inGroup) 1 else 0)
        parcel.writeLong(groupInviteCode)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GroupInviteInfoData> {
            override fun createFromParcel(parcel: Parcel): GroupInviteInfoData {
                // groupName is non-null, so readString()!! throws if the Parcel holds null in that
                // position.
                return GroupInviteInfoData(
                        parcel.readLong(),
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.createStringArrayList(),
                        parcel.readInt() != 0,
                        parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<GroupInviteInfoData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
