/*
 * Holds process-wide upload switches and upload timing: volatile enabled and paused flags, a retry
 * interval looked up by attempt count from RemoteConfig, and a check that refuses uploads when
 * either access key is empty or SystemInfo asks to skip.
 */
package com.xiaomi.onetrack.config;

import android.text.TextUtils;

import com.xiaomi.onetrack.access.ConfigManager;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.SystemInfo;

import ijiami_1011.s.s.s;

public class TrackingSwitch {
    public TrackingSwitch() {
    }

    private static String TAG = s.d(new byte[]{}, "");

    private static volatile boolean enabled = true;
    private static volatile boolean paused = false;


    /**
     * Debug mode gives 0. Otherwise count 0 reads the entry at index 1, and any failure, such as
     * an index past the end, keeps 60000 ms.
     */
    public static int getIntervalMillis(int count) {
        if (Logger.debugMode) {
            Logger.debug(TAG, s.d(new byte[]{}, ""));
            return 0;
        }
        int intervalMillis = 60000;
        try {
            intervalMillis = RemoteConfig.getIntervals().get(count + 1);
        } catch (Exception e) {
            // keep the default interval
        }
        Logger.debug(TAG, s.d(new byte[]{}, "") + intervalMillis);
        return intervalMillis;
    }

    /**
     * paused is volatile and its accessors also synchronize on the class; enabled relies on
     * volatile alone.
     */
    public static synchronized boolean isPaused() {
        return paused;
    }

    public static synchronized void setPaused(boolean pause) {
        paused = pause;
    }

    public static boolean shouldUpload() {
        boolean isKeyEmpty;
        try {
            String[] accessKeys = ConfigManager.getInstance().getAccessKeys();
            // A null key array or one with fewer than two elements throws, and the catch turns
            // that into false.
            isKeyEmpty = TextUtils.isEmpty(accessKeys[0]) || TextUtils.isEmpty(accessKeys[1]);
            boolean isSpaceEnough = SystemInfo.shouldSkipUpload(TAG);
            if (isKeyEmpty || isSpaceEnough) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.debug(TAG, s.d(new byte[]{}, ""), e);
            return false;
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}
