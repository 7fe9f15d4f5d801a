// Stand-in for TopOn (AnyThink) ATSplashAd: loadAd fills the placement's cache, show plays show, revenue, dismiss.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATSDKGlobalSetting;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;

import java.util.ArrayList;
import java.util.List;

public class ATSplashAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATSplashExListener listener;
    private ATAdRevenueListener revenueListener;
    private ATAdSourceStatusListener sourceListener;

    /**
     * fetchAdTimeout is ignored, so a load never times out and onAdLoadTimeout is never called,
     * whereas TopOn reports a timeout once it passes.
     */
    public ATSplashAd(Context context, String placementId, ATSplashExListener listener, int fetchAdTimeout) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setAdListener(ATSplashExListener listener) { this.listener = listener; }

    public void setAdRevenueListener(ATAdRevenueListener listener) { this.revenueListener = listener; }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) { this.sourceListener = listener; }

    public void setAdDownloadListener(Object listener) { }

    public void setAdMultipleLoadedListener(Object listener) { }

    public void loadAd() {
        main.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                if (listener != null) listener.onNoAdError(new AdError("3001", "placement id is empty"));
                return;
            }
            List<ATAdInfo> cache = ATSDKGlobalSetting.cache(placementId);
            if (cache.isEmpty()) cache.add(new ATAdInfo(placementId));
            if (sourceListener != null) {
                sourceListener.onAdSourceAttempt(cache.get(0));
                sourceListener.onAdSourceLoadFilled(cache.get(0));
            }
            if (listener != null) listener.onAdLoaded(false);
        });
    }

    public boolean isAdReady() { return !checkValidAdCaches().isEmpty(); }

    public List<ATAdInfo> checkValidAdCaches() { return new ArrayList<>(ATSDKGlobalSetting.cache(placementId)); }

    /** skipInfo: the SDK's custom skip view; the stand-in shows nothing, so it is not used. */
    public void show(Activity activity, ViewGroup container, Object skipInfo, ATShowConfig showConfig) {
        List<ATAdInfo> cache = ATSDKGlobalSetting.cache(placementId);
        if (cache.isEmpty()) return;
        ATAdInfo info = cache.remove(0);
        main.post(() -> {
            if (listener != null) listener.onAdShow(info);
        });
        main.post(() -> {
            if (revenueListener != null) revenueListener.onAdRevenuePaid(info);
        });
        main.post(() -> {
            // The dismiss comes straight after the show, not after the splash's display time or a
            // skip as in TopOn.
            if (listener != null) listener.onAdDismiss(info, new ATSplashAdExtraInfo(ATSplashAdExtraInfo.DISMISS_TYPE_TIMEOVER));
        });
    }
}
