// Stand-in for Pangle (GroMore) AdSlot: the code id names the ad; the other settings are accepted and not used.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.IMediationAdSlot;

public class AdSlot {
    private final String codeId;

    private AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() { return codeId; }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) { return this; }

        public Builder setUserID(String userId) { return this; }

        public Builder setMediationAdSlot(IMediationAdSlot mediationAdSlot) { return this; }

        public AdSlot build() { return new AdSlot(codeId); }
    }
}
