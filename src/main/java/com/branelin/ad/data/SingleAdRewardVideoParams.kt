/*
 * Bundles the identifiers, two flags, the client IP and the device id for one rewarded-video
 * request, and converts them to and from an Android Parcel. writeToParcel and the nested Creator
 * must keep the same field order: three strings, two ints, then two strings.
 */
package com.branelin.ad.data

import android.os.Parcel
import android.os.Parcelable
import com.branelin.base.data.IData

data class SingleAdRewardVideoParams(
        val businessType: String?,
        val businessId: String?,
        val adPlacementId: String?,
        val isSeriesAd: Boolean = false, //是否是连播广告
        val isUserReward: Boolean = false, //是否是用户激励广告
        val clientIp: String?, //客户端IP
        val deviceId: String?, //设备uuid
) : IData, Parcelable {

    /**
     * Leaves out businessId, clientIp and deviceId, so printed output shows only the type, the
     * placement and the two flags.
     */
    override fun toString(): String {
        return "SingleAdRewardVideoParams(businessType=$businessType, adPlacementId=$adPlacementId, isSeriesAd=$isSeriesAd, isUserReward=$isUserReward)"
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(businessType)
        dest.writeString(businessId)
        dest.writeString(adPlacementId)
        // The flags travel as ints, with true written as 1 and false as 0, and the reader treats
        // any nonzero value as true.
        dest.writeInt(if (isSeriesAd) 1 else 0)
        dest.writeInt(if (isUserReward) 1 else 0)
        dest.writeString(this.clientIp)
        dest.writeString(this.deviceId)
    }

    class Creator : Parcelable.Creator<SingleAdRewardVideoParams> {
        override fun createFromParcel(parcel: Parcel) = SingleAdRewardVideoParams(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString()
        )

        override fun newArray(i: Int) = arrayOfNulls<SingleAdRewardVideoParams>(i)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SingleAdRewardVideoParams> = Creator()
    }
}
