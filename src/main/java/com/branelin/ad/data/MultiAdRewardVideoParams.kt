/*
 * Bundles business, device and placement inputs for requesting one reward video ad or a series of
 * them, as a Parcelable.
 */
package com.branelin.ad.data

import android.os.Parcelable
import com.branelin.base.data.IData
import kotlinx.parcelize.Parcelize

/**
 * IP, watch time and device ID are var so they can be set after construction, and the three flags
 * default to false.
 */
@Parcelize
data class MultiAdRewardVideoParams(
    val businessType: String?,//业务类型
    val businessId: String?,//业务ID
    var clientIp: String?,//IP
    var viewNextAdvertiseSecondTime: Int?,//历史播放广告时长：单位秒
    var deviceId: String?,//设备ID
    val adPlacementIds: List<AdPlamentInfo>?,//广告位信息
    val isSeriesAd: Boolean = false, //是否连续广告
    val isUserReward: Boolean = false,//是否用户奖励
    val verifyDebug: Boolean = false,//是否开启调试模式
) : IData, Parcelable
