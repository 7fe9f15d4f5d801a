/*
 * Holds the state of one rewarded-video ad attempt: the request parameters, a random id, the last
 * status and the flags that status changes set. The network result and error are kept alongside.
 * setAdStatus is the only way the hasAD, isPlayFinished and hasReward flags become true. Only
 * resetRewar clears any of them, and it clears just the reward. toString renders everything as a
 * JSON-like string for logs.
 */
package com.branelin.ad.data;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.branelin.base.data.IData;

import java.util.UUID;

public class AdRewardVideoInfo implements IData {
    private final SingleAdRewardVideoParams adParams;
    private final String id;
    /**
     * Starts at NONE until the caller reports progress through setAdStatus.
     */
    private AdStatus adStatus = AdStatus.NONE;
    /**
     * Free-form error text kept apart from the SDK error; toString reports only whether it is set.
     */
    private String customError = null;
    private AdError adError;
    private ATAdInfo ownerAdInfo;
    private boolean hasAD = false;
    private boolean hasReward = false;
    private boolean isPlayFinished = false;
    private int rewardCoin = 0;
    /**
     * -1 means no loading time has been recorded yet.
     */
    private long loadingTime = -1;

    public AdRewardVideoInfo(SingleAdRewardVideoParams params) {
        this.adParams = params;
        // A fresh random UUID is generated per instance, so two attempts with the same params
        // still get distinct ids.
        this.id = UUID.randomUUID().toString();
    }

    public String getId() {
        return id;
    }

    /**
     * Clears only the reward flag and coin count; adStatus, hasAD and isPlayFinished keep their
     * values, so a later REWARD status sets hasReward again.
     */
    public void resetRewar() {
        this.hasReward = false;
        this.rewardCoin = 0;
    }

    public AdStatus getAdStatus() {
        return adStatus;
    }

    public AdError getAdError() {
        return adError;
    }

    public void setAdError(AdError adError) {
        this.adError = adError;
    }

    public String getCustomError() {
        return customError;
    }

    public void setCustomError(String customError) {
        this.customError = customError;
    }

    /**
     * The flags are sticky: entering PLAYING, PLAY_END or REWARD sets the matching flag, and
     * moving to any other status later leaves it true. For example, PLAYING then PLAY_END gives
     * hasAD=true and isPlayFinished=true with adStatus PLAY_END.
     */
    public void setAdStatus(AdStatus adStatus) {
        this.adStatus = adStatus;
        if (adStatus == AdStatus.PLAYING) {
            this.hasAD = true;
        } else if (adStatus == AdStatus.PLAY_END) {
            this.isPlayFinished = true;
        } else if (adStatus == AdStatus.REWARD) {
            this.hasReward = true;
        }
    }

    public SingleAdRewardVideoParams getAdParams() {
        return adParams;
    }

    /**
     * These accessors read straight through to adParams with no null check of their own.
     */
    public String getAdPlacementId() {
        return adParams.getAdPlacementId();
    }

    public String getBusinessType() {
        return adParams.getBusinessType();
    }

    public String getBusinessId() {
        return adParams.getBusinessId();
    }

    public String getClientIp() {
        return adParams.getClientIp();
    }

    public String getDeviceId() {
        return adParams.getDeviceId();
    }

    public boolean isUserReward() {
        return adParams.isUserReward();
    }

    public ATAdInfo getOwnerAdInfo() {
        return ownerAdInfo;
    }

    public void setOwnerAdInfo(ATAdInfo ownerAdInfo) {
        this.ownerAdInfo = ownerAdInfo;
    }

    public boolean isHasAD() {
        return hasAD;
    }

    public boolean isHasReward() {
        return hasReward;
    }

    public boolean isPlayFinished() {
        return isPlayFinished;
    }

    public int getRewardCoin() {
        return rewardCoin;
    }

    public void setRewardCoin(int coin) {
        this.rewardCoin = coin;
    }

    public long getLoadingTime() {
        return loadingTime;
    }

    public void setLoadingTime(long loadingTime) {
        this.loadingTime = loadingTime;
    }

    @Override
    public String toString() {
        // Values are concatenated by hand with no escaping, so quotes inside ids or statuses
        // appear unescaped.
        return "{" +
                "\"id\"" + ": \"" + id + "\"," +
                "\"adParams\"" + ": " + ((adParams != null) ? adParams.toString() : "null") + "," +
                "\"adStatus\"" + ": \"" + adStatus + "\"," +
                "\"hasAD\"" + ": " + hasAD + "," +
                "\"hasReward\"" + ": " + hasReward + "," +
                "\"isPlayFinished\"" + ": " + isPlayFinished + "," +
                "\"rewardCoin\"" + ": " + rewardCoin + "," +
                "\"loadingTime\"" + ": " + loadingTime + "," +
                "\"hasCustomError\"" + ": " + (customError != null) + "," +
                "\"ownerAdInfo\"" + ": " + getInnerAdInfo() + "," +
                "\"adError\"" + ": " + getInnerAdError() +
                '}';
    }

    /**
     * Returning Java null makes the concatenation in toString print the bare word null, which
     * reads as a JSON null.
     */
    private String getInnerAdInfo() {
        if (ownerAdInfo == null) return null;
        return "{" +
                "\"placementId\"" + ": \"" + ownerAdInfo.getPlacementId() + "\"," +
                "\"networkFirmId\"" + ": \"" + ownerAdInfo.getNetworkFirmId() + "\"," +
                "\"networkName\"" + ": \"" + ownerAdInfo.getNetworkName() + "\"" +
                "}";
    }

    /**
     * Only the error code is rendered, and it is quoted as a string.
     */
    private String getInnerAdError() {
        if (adError == null) return null;
        return "{" +
                "\"code\"" + ": \"" + adError.getCode() + "\"" +
                "}";
    }

}
