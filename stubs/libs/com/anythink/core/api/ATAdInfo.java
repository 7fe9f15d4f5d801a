// Stand-in for TopOn (AnyThink) ATAdInfo: one ad of a placement; no ad network stands behind it, so it earns nothing.
package com.anythink.core.api;

import java.util.UUID;

public class ATAdInfo {
    private final String placementId;
    private final String showId = UUID.randomUUID().toString();

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() { return placementId; }

    public String getAdsourceId() { return placementId; }

    public String getNetworkName() { return "standin"; }

    public int getNetworkFirmId() { return -1; }

    public String getShowId() { return showId; }

    public Double getPublisherRevenue() { return 0.0; }

    public double getEcpm() { return 0.0; }

    public String getCurrency() { return "CNY"; }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + placementId + ", showId=" + showId + "}";
    }
}
