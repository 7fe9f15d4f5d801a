// Stand-in for Pangle (GroMore) IMediationAdSlot.
package com.bytedance.sdk.openadsdk.mediation.ad;

public interface IMediationAdSlot {
}
