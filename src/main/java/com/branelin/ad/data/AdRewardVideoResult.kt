/*
 * Records whether an ad was found, rewarded and fully played, plus optional ad IDs, and writes the
 * Parcelable code by hand.
 */
package com.branelin.ad.data

import android.os.Parcel
import android.os.Parcelable
import com.branelin.base.data.IData

data class AdRewardVideoResult(
    private val hasAd: Boolean,//是否有广告
    private val hasReward: Boolean,//是否有奖励
    private val hasPlayCompleted: Boolean,//是否播放完成
    private val adIds: ArrayList<String>?,
) : Parcelable, IData {
    /**
     * Reads the fields in the same order that writeToParcel writes them, and any nonzero byte
     * reads as true.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (hasAd) 1 else 0)
        parcel.writeByte(if (hasReward) 1 else 0)
        parcel.writeByte(if (hasPlayCompleted) 1 else 0)
        // A null list is written as null and is read back as null by createStringArrayList.
        parcel.writeStringList(adIds)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the companion is named CREATOR, Android's Parcelable machinery can find it as a
     * static field.
     */
    companion object CREATOR : Parcelable.Creator<AdRewardVideoResult> {
        override fun createFromParcel(parcel: Parcel): AdRewardVideoResult {
            return AdRewardVideoResult(parcel)
        }

        override fun newArray(size: Int): Array<AdRewardVideoResult?> = arrayOfNulls(size)
    }
}
