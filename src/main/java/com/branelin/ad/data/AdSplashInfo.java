/*
 * Holds the state of one splash ad: its request parameters, a random id, the current status and
 * the network's ad info once known. It is a smaller sibling of the rewarded-video info, with no
 * derived flags, reward or error fields.
 */
package com.branelin.ad.data;

import com.anythink.core.api.ATAdInfo;
import com.branelin.base.data.IData;

import java.util.UUID;

public class AdSplashInfo implements IData {
    private final SingleAdSplashParams adParams;
    private final String id;
    private AdStatus adStatus = AdStatus.NONE;
    private ATAdInfo ownerAdInfo;

    public AdSplashInfo(SingleAdSplashParams params) {
        this.adParams = params;
        // A new random UUID per instance keeps each splash attempt distinguishable in logs.
        this.id = UUID.randomUUID().toString();
    }

    public String getId() {
        return id;
    }

    public AdStatus getAdStatus() {
        return adStatus;
    }

    /**
     * Plain assignment; no flags are derived from the status here.
     */
    public void setAdStatus(AdStatus adStatus) {
        this.adStatus = adStatus;
    }

    public SingleAdSplashParams getAdParams() {
        return adParams;
    }

    public String getAdPlacementId() {
        return adParams.getAdPlacementId();
    }

    public String getBusinessType() {
        return adParams.getBusinessType();
    }

    public ATAdInfo getOwnerAdInfo() {
        return ownerAdInfo;
    }

    public void setOwnerAdInfo(ATAdInfo ownerAdInfo) {
        this.ownerAdInfo = ownerAdInfo;
    }

    @Override
    public String toString() {
        // Plain newline-separated text rather than JSON, and adParams is dereferenced directly.
        return "id=" + id + "\nadParams=" + adParams.toString() + "\n";
    }

}
