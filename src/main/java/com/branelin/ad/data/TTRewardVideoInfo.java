/*
 * Tracks one rewarded-video ad attempt. It wraps the request parameters and takes a random UUID
 * string as its id. As the ad progresses it accumulates status, reward amount, load time, error
 * text and the serving ad's eCPM details. setAdStatus is the only place that raises the hasAD,
 * isPlayFinished and hasReward flags, and nothing here clears them, so they record whether each
 * stage was ever reached even after the status moves on. Request-level values such as placement,
 * business ids, IP and device id are read through from the parameters object.
 */
package com.branelin.ad.data;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.branelin.base.data.IData;

import java.util.UUID;

public class TTRewardVideoInfo implements IData {

    /**
     * The delegating getters dereference this directly, so it must be non-null for them; toString
     * alone checks it for null.
     */
    private final SingleAdRewardVideoParams adParams;

    private final String id;

    public TTRewardVideoInfo(SingleAdRewardVideoParams adParams){
        this.adParams = adParams;
        // A fresh random UUID per instance, so two attempts built from the same parameters still
        // get distinct ids.
        this.id = UUID.randomUUID().toString();
    }

    public String getId(){
        return id;
    }

    /**
     * 状况
     */
    private AdStatus adStatus = AdStatus.NONE;
    /**
     * 自定义状态消息
     */
    private String customError = null;

    /**
     * 是否有广告
     */
    private boolean hasAD = false;
    /**
     * 是否有奖励
     */
    private boolean hasReward = false;
    private boolean isPlayFinished = false;
    /**
     * 奖励金额
     */
    private int rewardCoin = 0;
    /**
     * Minus one means no load time has been recorded yet; setLoadingTime is the only writer.
     */
    private long loadingTime = -1;
    /**
     * 广告商信息
     */
    private MediationAdEcpmInfo ownerAdInfo;
    private RewardExtraInfo rewardExtraInfo;

    public AdStatus getAdStatus() {
        return adStatus;
    }

    public String getCustomError() {
        return customError;
    }

    public void setCustomError(String customError) {
        this.customError = customError;
    }

    /**
     * Example: a status sequence of NONE, PLAYING, PLAY_END leaves hasAD and isPlayFinished true.
     * A later REWARD adds hasReward, and moving to any other status afterwards keeps all three
     * flags as they were.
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

    public RewardExtraInfo getRewardExtraInfo() {
        return rewardExtraInfo;
    }

    public void setRewardExtraInfo(RewardExtraInfo rewardExtraInfo) {
        this.rewardExtraInfo = rewardExtraInfo;
    }

    public SingleAdRewardVideoParams getAdParams() {
        return adParams;
    }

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
        return this.adParams.getClientIp();
    }

    public String getDeviceId() {
        return this.adParams.getDeviceId();
    }

    public boolean isUserReward() {
        return this.adParams.isUserReward();
    }

    public MediationAdEcpmInfo getOwnerAdInfo() {
        return ownerAdInfo;
    }

    public void setOwnerAdInfo(MediationAdEcpmInfo ownerAdInfo) {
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

    public void setRewardCoin(int rewardCoin) {
        this.rewardCoin = rewardCoin;
    }

    public long getLoadingTime() {
        return loadingTime;
    }

    public void setLoadingTime(long loadingTime) {
        this.loadingTime = loadingTime;
    }

    @Override
    public String toString() {
        // The ownerAdInfo value is spliced in unquoted, as a nested object or as the literal null.
        // The other values are each wrapped in quotes.
        return "{" +
                "\"id\": \"" + id + "\"" +
                ",\"adParams\": \"" + (adParams == null ? "null" : adParams.toString()) + "\"" +
                ",\"adStatus\": \"" + adStatus + "\"" +
                ",\"hasAD\": \"" + hasAD + "\"" +
                ",\"hasReward\": \"" + hasReward + "\"" +
                ",\"isPlayFinished\": \"" + isPlayFinished +
                "\",\"rewardCoin\": \"" + rewardCoin + "\"" +
                ",\"loadingTime\": \"" + loadingTime + "\"" +
                ",\"customError\": \"" + customError + "\"" +
                ",\"ownerAdInfo\": " + getInnerAdInfo() +
                ",\"rewardExtraInfo\": \"" + rewardExtraInfo + "\"" +
                "}";
    }

    /**
     * Builds the nested object from the ad info's slot id, request id, eCPM, channel and
     * sub-channel. It returns null when no ad info has been set, and string concatenation then
     * prints that as null.
     */
    private String getInnerAdInfo() {
        String info = null;
        if (ownerAdInfo != null) {
            info = "{" +
                    "\"slotId\": \"" + ownerAdInfo.getSlotId() + "\"" +
                    ",\"requestId\": \"" + ownerAdInfo.getRequestId() + "\"" +
                    ",\"ecpm\": \"" + ownerAdInfo.getEcpm() + "\"" +
                    ",\"channel\": \"" + ownerAdInfo.getChannel() + "\"" +
                    ",\"cubChannel\": \"" + ownerAdInfo.getSubChannel() + "\"" +
                    "}";
        }
        return info;
    }
}
