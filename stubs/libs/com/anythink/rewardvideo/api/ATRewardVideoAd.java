// Stand-in for TopOn (AnyThink) ATRewardVideoAd: load fills the placement's cache, show plays start, reward, end, close.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATSDKGlobalSetting;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ATRewardVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATRewardVideoExListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoExListener listener) { this.listener = listener; }

    /**
     * The listener is dropped, so this stub sends no ad-source events, unlike TopOn's SDK, which
     * reports bidding and load attempts through it.
     */
    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) { }

    public void setAdDownloadListener(Object listener) { }

    public void setAdMultipleLoadedListener(Object listener) { }

    public void setLocalExtra(Map<String, Object> localExtra) { }

    public void load() {
        if (TextUtils.isEmpty(placementId)) {
            post(l -> l.onRewardedVideoAdFailed(new AdError("3001", "placement id is empty")));
            return;
        }
        List<ATAdInfo> cache = ATSDKGlobalSetting.cache(placementId);
        if (cache.isEmpty()) cache.add(new ATAdInfo(placementId));
        post(ATRewardVideoExListener::onRewardedVideoAdLoaded);
    }

    public boolean isAdReady() { return !checkValidAdCaches().isEmpty(); }

    public List<ATAdInfo> checkValidAdCaches() {
        return new ArrayList<>(ATSDKGlobalSetting.cache(placementId));
    }

    /**
     * No video is shown here: the start, reward, end and close callbacks follow at once on the
     * main thread, while in TopOn they follow the user's viewing.
     */
    public void show(Activity activity, ATShowConfig showConfig) {
        List<ATAdInfo> cache = ATSDKGlobalSetting.cache(placementId);
        ATAdInfo info = cache.isEmpty() ? null : cache.remove(0);
        if (info == null) {
            post(l -> l.onRewardedVideoAdPlayFailed(new AdError("4001", "no ad ready"), null));
            return;
        }
        post(l -> l.onRewardedVideoAdPlayStart(info));
        post(l -> l.onReward(info));
        post(l -> l.onRewardedVideoAdPlayEnd(info));
        post(l -> l.onRewardedVideoAdClosed(info));
    }

    private void post(Consumer<ATRewardVideoExListener> call) {
        main.post(() -> {
            if (listener != null) call.accept(listener);
        });
    }
}
