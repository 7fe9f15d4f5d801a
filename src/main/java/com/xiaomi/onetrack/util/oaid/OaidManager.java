/*
 * Caches the device OAID in one process-wide instance and limits how often a lookup is retried.
 * getOaid returns the cached value when it is non-empty. Otherwise it checks isInBackoff and, if
 * allowed, tries a single source: the system helper, or the settings helper followed by the SDK
 * helper. Every attempt raises failureCount, whether it succeeds or not. isInBackoff turns that
 * count into a growing wait until resetFailureCount clears it, and setLimitTracking decides
 * whether the settings helper is skipped.
 */
package com.xiaomi.onetrack.util.oaid;

import android.content.Context;
import android.os.SystemClock;

import com.xiaomi.onetrack.util.CommonUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.SafeUtil;
import com.xiaomi.onetrack.util.SystemInfo;
import com.xiaomi.onetrack.util.oaid.helpers.SdkOaidHelper;
import com.xiaomi.onetrack.util.oaid.helpers.SettingsOaidHelper;

import ijiami_1011.s.s.s;

public class OaidManager {
    private static final String LOG_TAG = s.d(new byte[]{}, "");
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile OaidManager instance;
    /**
     * Static, but with only one instance it simply records the start time of the last permitted
     * attempt.
     */
    private static long lastRetryTime = 0L;
    /**
     * An empty string means no OAID has been obtained yet, and both getOaid and hasOaid test for
     * it.
     */
    private volatile String oaid = "";
    private final int MAX_FAILURES = 3;
    private volatile int failureCount = 0;
    private boolean limitTracking = false;

    public static OaidManager getInstance() {
        if (instance == null) {
            synchronized(OaidManager.class) {
                if (instance == null) {
                    instance = new OaidManager();
                }
            }
        }

        return instance;
    }

    // The wait between attempts grows with the number of attempts made so far
    private boolean isInBackoff() {
        // After more than three attempts every call is blocked with no time limit, until
        // resetFailureCount sets the count back to 0.
        if (this.failureCount > 3) {
            return true;
        } else {
            long now = SystemClock.elapsedRealtime();
            // abs keeps the difference non-negative. For example, with failureCount 2 and the last
            // try 4000 ms ago, 4000 < 10000 blocks the call. At 0 attempts nothing blocks.
            long elapsed = Math.abs(now - lastRetryTime);
            if (this.failureCount == 1) {
                if (elapsed < 3000L) {
                    return true;
                }
            } else if (this.failureCount == 2) {
                if (elapsed < 10000L) {
                    return true;
                }
            } else if (this.failureCount == 3 && elapsed < 60000L) {
                return true;
            }

            Logger.debug(LOG_TAG, s.d(new byte[]{}, "") + this.failureCount);
            // The timestamp is updated only when an attempt is allowed, so the wait is measured
            // from the last real attempt.
            lastRetryTime = now;
            return false;
        }
    }

    public String getOaid(Context context) {
        synchronized(this.oaid) {
            if (SafeUtil.isRestricted()) {
                if (Logger.DEBUG) {
                    throw new IllegalStateException(s.d(new byte[]{}, ""));
                }
                Logger.error(LOG_TAG, s.d(new byte[]{}, ""));
                return "";
            } else {
                // A cached non-empty value is returned without touching failureCount or the
                // backoff clock.
                if (this.oaid != null && !this.oaid.equals("")) {
                    return this.oaid;
                }

                if (this.isInBackoff()) {
                    Logger.debug(LOG_TAG, s.d(new byte[]{}, ""));
                    // During backoff the cached value is returned, and it is still empty at this
                    // point.
                    return this.oaid;
                } else if (SystemInfo.shouldUseSystemOaid()) {
                    this.oaid = CommonUtil.getOaid(context);
                    ++this.failureCount;
                    return this.oaid;
                } else {
                    String result;
                    // With limitTracking set, the settings helper is skipped and only the SDK
                    // helper is tried.
                    if (!this.limitTracking) {
                        result = (new SettingsOaidHelper()).getOaid(context);
                        if (result != null && !result.equals("")) {
                            this.oaid = result;
                            ++this.failureCount;
                            return result;
                        }
                    }

                    result = (new SdkOaidHelper()).getOaid(context);
                    if (result != null && !result.equals("")) {
                        this.oaid = result;
                        ++this.failureCount;
                        return result;
                    } else {
                        ++this.failureCount;
                        // Both helpers gave null or empty, so the old, still empty value is
                        // returned and the next try is delayed further.
                        return this.oaid;
                    }
                }
            }
        }
    }

    public void setLimitTracking(boolean limitTracking) {
        this.limitTracking = limitTracking;
        Logger.debug(LOG_TAG, s.d(new byte[]{}, "") + this.limitTracking);
    }

    /**
     * Must be called for lookups to resume once more than three attempts have been made.
     */
    public void resetFailureCount() {
        this.failureCount = 0;
    }

    public boolean hasOaid() {
        return this.oaid != null && !this.oaid.equals("");
    }
}
