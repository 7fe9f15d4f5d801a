// Stand-in for Pangle (GroMore) MediationAdEcpmInfo: one ad of a code id; no ad network stands behind it, so its eCPM is 0.
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.UUID;

public class MediationAdEcpmInfo {
    private final String slotId;
    private final String requestId = UUID.randomUUID().toString();

    public MediationAdEcpmInfo(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotId() { return slotId; }

    public String getRequestId() { return requestId; }

    public String getEcpm() { return "0"; }

    public String getChannel() { return "standin"; }

    public String getSubChannel() { return ""; }

    @Override
    public String toString() {
        return "MediationAdEcpmInfo{slotId=" + slotId + ", requestId=" + requestId + "}";
    }
}
