/*
 * Writes ad lifecycle events and ad details to the log at fixed stages. The nodeLog overloads for
 * rewarded and splash info reduce to the ATAdInfo overload or straight to the string overload. The
 * ATAdInfo overload picks a message by whether an error or ad info is present. The string overload
 * prints one info line tagged with the stage. showPublisherRevenue turns revenue into an integer
 * score and shows it as a debug toast.
 */
package com.branelin.ad.utils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.branelin.ad.data.AdRewardVideoInfo;
import com.branelin.ad.data.AdSplashInfo;
import com.branelin.base.debug.DebugToast;
import com.branelin.comm.LogUtil;

public class ADUtil {
    private static final String TAG = ADUtil.class.getSimpleName();

    /**
     * Stages at which nodeLog records an event; only the enum name is printed.
     */
    public enum AdNode {
        AdList,
        AdLoad,
        AdCache,
        AdLoadError,
        AdShow,
        AdReward,
        AdClose,
    }

    /**
     * Null ad info logs nothing; otherwise one debug line is written per field.
     */
    public static void printAdInfo(String tag, ATAdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        LogUtil.d(TAG, "################ ad tag:" + tag);
        LogUtil.d(TAG, "################ ad placementId:" + adInfo.getPlacementId());
        LogUtil.d(TAG, "################ ad adsourceId:" + adInfo.getAdsourceId());
        LogUtil.d(TAG, "################ ad networkName:" + adInfo.getNetworkName());
        LogUtil.d(TAG, "################ ad 单位:" + adInfo.getCurrency());
        LogUtil.d(TAG, "################ ad 收益:" + adInfo.getPublisherRevenue());
        LogUtil.d(TAG, "################ ad 千次收益:" + adInfo.getEcpm());
    }

    /**
     * An error wins over ad info. With no error and no network info yet, only the placement id
     * from the request params is logged. With no error and ad info present, the call goes to the
     * ATAdInfo overload with a null error.
     */
    public static void nodeLog(AdNode adNode, AdRewardVideoInfo rvInfo, AdError adError) {
        if (rvInfo == null) return;
        if (adError != null) {
            nodeLog(adNode, "AdPlacementId:" + rvInfo.getAdPlacementId() + ", Error: " + adError);
        } else {
            ATAdInfo adInfo = rvInfo.getOwnerAdInfo();
            if (adInfo == null) {
                nodeLog(adNode, "AdPlacementId:" + rvInfo.getAdPlacementId());
            } else {
                nodeLog(adNode, adInfo, adError);
            }
        }
    }

    public static void nodeLog(AdNode adNode, AdSplashInfo splashInfo, AdError adError) {
        if (splashInfo == null) return;
        if (adError != null) {
            nodeLog(adNode, "AdPlacementId:" + splashInfo.getAdPlacementId() + ", Error: " + adError);
        } else {
            ATAdInfo adInfo = splashInfo.getOwnerAdInfo();
            if (adInfo == null) {
                nodeLog(adNode, "AdPlacementId:" + splashInfo.getAdPlacementId());
            } else {
                nodeLog(adNode, adInfo, adError);
            }
        }
    }

    /**
     * Branch order: error first, then missing info, then the AdLoadError stage, then the normal
     * case with network name and eCPM. The AdLoadError branch is only reached with adError null,
     * so its message ends in "Error: null".
     */
    public static void nodeLog(AdNode adNode, ATAdInfo adInfo, AdError adError) {
        if (adError != null) {
            nodeLog(adNode, "AdPlacementId:" + (adInfo != null ? adInfo.getPlacementId() : null) + ", Error: " + adError);
        } else if (adInfo == null) {
            nodeLog(adNode, "AdPlacementId:" + null);
        } else if (adNode == AdNode.AdLoadError) {
            nodeLog(adNode, "AdPlacementId: " + adInfo.getPlacementId() + ", NetworkName: " + adInfo.getNetworkName() + ", Error: " + adError);
        } else {
            nodeLog(adNode, "AdPlacementId:" + adInfo.getPlacementId() + ", NetworkName: " + adInfo.getNetworkName() + ", Ecpm: " + adInfo.getEcpm());
        }
    }

    /**
     * Every other overload ends here, so this line holds the single log format.
     */
    public static void nodeLog(AdNode adNode, String log) {
        LogUtil.i(TAG, "################ nodeLog adNode:" + adNode.name() + ", " + log);
    }

    public static void showPublisherRevenue(ATAdInfo adInfo) {
        if (adInfo == null) return;
        double money = adInfo.getPublisherRevenue();
        // Revenue is scaled by 10000 and truncated toward zero, so 0.00123 becomes 12 and anything
        // below 0.0001 becomes 0.
        int score = (int) (money * 10000);
        String log = adInfo.getNetworkName() + ":" + score + " 积分";
        DebugToast.showToast(log);
    }
}
