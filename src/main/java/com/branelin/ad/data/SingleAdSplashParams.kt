/*
 * Holds a nullable business type and placement id, and round-trips them through an Android Parcel
 * as two strings.
 */
package com.branelin.ad.data

import android.os.Parcel
import android.os.Parcelable
import com.branelin.base.data.IData

data class SingleAdSplashParams(val businessType: String?,
                                val adPlacementId: String?): IData, Parcelable {
    /**
     * Reads the two strings in the same order writeToParcel writes them in, because swapping
     * either side would swap the values.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(businessType)
        parcel.writeString(adPlacementId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the companion object is named CREATOR, Java sees it as the static Parcelable creator
     * field.
     */
    companion object CREATOR : Parcelable.Creator<SingleAdSplashParams> {
        override fun createFromParcel(parcel: Parcel): SingleAdSplashParams {
            return SingleAdSplashParams(parcel)
        }

        override fun newArray(size: Int): Array<SingleAdSplashParams?> {
            return arrayOfNulls(size)
        }
    }

}
