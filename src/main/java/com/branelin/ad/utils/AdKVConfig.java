/*
 * Wraps the key-value store for ad bookkeeping: the splash and rewarded-video placement ids last
 * used and last loaded, and the next time a rewarded video may be watched. The splash keys are
 * global. The rewarded-video keys add an alias suffix, and the last-used one also adds the current
 * user id. String getters fall back to null when nothing is stored, and the watch time falls back
 * to 0.
 */
package com.branelin.ad.utils;

import com.branelin.base.user.UserHelper;
import com.branelin.comm.KVHelper;

public class AdKVConfig {
    private static final String AD_RV_WATCH_NEXT_TIME = "rv_watch_next_time";
    private static final String AD_SPLASH_LAST_PLACEMENT_ID = "splash_last_placement_id";
    private static final String AD_RV_LAST_PLACEMENT_ID = "rv_last_placement_id";
    private static final String AD_SPLASH_LOADED_PLACEMENT_ID = "splash_loaded_placement_id";
    private static final String AD_RV_LOADED_PLACEMENT_ID = "rv_loaded_placement_id";

    public static void setAdSplashLastPlacementId(String adPlacementId) {
        KVHelper.putString(AD_SPLASH_LAST_PLACEMENT_ID, adPlacementId);
    }

    public static String getAdSplashLastPlacementId() {
        return KVHelper.getString(AD_SPLASH_LAST_PLACEMENT_ID, null);
    }

    public static void setAdSplashLoadedPlacementId(String adPlacementId) {
        KVHelper.putString(AD_SPLASH_LOADED_PLACEMENT_ID, adPlacementId);
    }

    public static String getAdSplashLoadedPlacementId() {
        return KVHelper.getString(AD_SPLASH_LOADED_PLACEMENT_ID, null);
    }

    public static void setAdRVLastPlacementId(String alias, String adPlacementId) {
        // The key has the form rv_last_placement_id_<userId>_<alias>, so each user keeps its own
        // value per alias; a different user id reads a different entry.
        KVHelper.putString(AD_RV_LAST_PLACEMENT_ID + "_" + UserHelper.getUserId() + "_" + alias, adPlacementId);
    }

    public static String getAdRVLastPlacementId(String alias) {
        return KVHelper.getString(AD_RV_LAST_PLACEMENT_ID + "_" + UserHelper.getUserId() + "_" + alias, null);
    }

    public static void setAdRVLoadedPlacementId(String alias, String adPlacementId) {
        // Unlike the last-used id, this key has no user id, so all users share the loaded id for
        // an alias.
        KVHelper.putString(AD_RV_LOADED_PLACEMENT_ID + "_" + alias, adPlacementId);
    }

    public static String getAdRVLoadedPlacementId(String alias) {
        return KVHelper.getString(AD_RV_LOADED_PLACEMENT_ID + "_" + alias, null);
    }

    public static void setAdRVWatchNextTime(long nextTime) {
        KVHelper.putLong(AD_RV_WATCH_NEXT_TIME, nextTime);
    }

    public static long getAdRVWatchNextTime() {
        // 0 when unset, so any time comparison against it passes until a value is stored.
        return KVHelper.getLong(AD_RV_WATCH_NEXT_TIME, 0);
    }
}
