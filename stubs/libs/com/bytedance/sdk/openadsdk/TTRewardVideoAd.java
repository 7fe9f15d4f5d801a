// Stand-in for Pangle (GroMore) TTRewardVideoAd: one show plays show, reward, complete, close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

import java.util.function.Consumer;

public class TTRewardVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MediationRewardManager mediationManager;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        @Deprecated
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    TTRewardVideoAd(AdSlot adSlot) {
        mediationManager = new MediationRewardManager(new MediationAdEcpmInfo(adSlot.getCodeId()));
    }

    public MediationRewardManager getMediationManager() { return mediationManager; }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) { this.listener = listener; }

    /**
     * No video is played here. The four callbacks are posted straight away, in order, whereas the
     * real SDK opens a full-screen video and reports these callbacks as it plays. Clicks, skips
     * and onRewardVerify are never reported.
     */
    public void showRewardVideoAd(Activity activity) {
        if (!mediationManager.isReady()) {
            post(RewardAdInteractionListener::onVideoError);
            return;
        }
        MediationAdEcpmInfo info = mediationManager.shown();
        Bundle extra = new Bundle();
        extra.putString("transId", info.getRequestId());
        extra.putString("ecpm", info.getEcpm());
        extra.putString("adnName", info.getChannel());
        extra.putBoolean("isGroMoreServerSideVerify", false);
        post(RewardAdInteractionListener::onAdShow);
        post(l -> l.onRewardArrived(true, 0, extra));
        post(RewardAdInteractionListener::onVideoComplete);
        post(RewardAdInteractionListener::onAdClose);
    }

    private void post(Consumer<RewardAdInteractionListener> call) {
        main.post(() -> {
            if (listener != null) call.accept(listener);
        });
    }
}
