/*
 * One forwarded message, as a type code and content string, that is parcelable so TranspondContent
 * can write a list of them.
 */
package cc.branelin.chat.uikit.contact.transpond.bean

import android.os.Parcel
import android.os.Parcelable

data class TranspondItem(
    val contentType: Int,
    val content: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes only the type and then the content, which createFromParcel reads back in the same
     * order. TranspondContent relies on nothing else being written per item.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(contentType)
        parcel.writeString(content)
    }

    companion object CREATOR : Parcelable.Creator<TranspondItem> {
        override fun createFromParcel(parcel: Parcel): TranspondItem {
            return TranspondItem(
                contentType = parcel.readInt(),
                content = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TranspondItem?> {
            return arrayOfNulls(size)
        }
    }
}
