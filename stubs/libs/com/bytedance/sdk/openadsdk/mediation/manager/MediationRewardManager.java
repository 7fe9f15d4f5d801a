// Stand-in for Pangle (GroMore) MediationRewardManager: the one loaded ad stays ready until shown or destroyed.
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.Collections;
import java.util.List;

public class MediationRewardManager {
    private final MediationAdEcpmInfo info;
    private boolean ready = true;

    public MediationRewardManager(MediationAdEcpmInfo info) {
        this.info = info;
    }

    public boolean isReady() { return ready; }

    public List<MediationAdEcpmInfo> getCacheList() {
        return ready ? Collections.singletonList(info) : Collections.emptyList();
    }

    public List<MediationAdEcpmInfo> getAdLoadInfo() { return Collections.singletonList(info); }

    public List<MediationAdEcpmInfo> getMultiBiddingEcpm() { return Collections.singletonList(info); }

    public MediationAdEcpmInfo getShowEcpm() { return info; }

    /** Marks the ad as used (stand-in only; called by TTRewardVideoAd when it is shown). */
    public MediationAdEcpmInfo shown() {
        ready = false;
        return info;
    }

    public void destroy() { ready = false; }
}
