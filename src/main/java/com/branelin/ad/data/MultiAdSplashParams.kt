/*
 * Holds a nullable business type and a nullable list of placement ids, and flattens both into an
 * Android Parcel and rebuilds them from it.
 */
package com.branelin.ad.data

import android.os.Parcel
import android.os.Parcelable
import com.branelin.base.data.IData

data class MultiAdSplashParams(val businessType: String?,
                               val adPlacementIds: ArrayList<String>?): IData,Parcelable{
    /**
     * Reads the string and then the list, matching the order writeToParcel writes them in, because
     * reordering either side would misassign values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.createStringArrayList())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(businessType)
        parcel.writeStringList(adPlacementIds)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the companion object is named CREATOR, Java code sees a static CREATOR field, which
     * Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<MultiAdSplashParams> {
        override fun createFromParcel(parcel: Parcel): MultiAdSplashParams {
            return MultiAdSplashParams(parcel)
        }

        override fun newArray(size: Int): Array<MultiAdSplashParams?> {
            return arrayOfNulls(size)
        }
    }

}
