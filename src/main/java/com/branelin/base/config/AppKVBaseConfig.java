/*
 * Static accessors over KVHelper storage for the login token, the user profile stored as JSON, an
 * ad OAID and the time of the last GPS failure. Each getter sets its own default: an empty string
 * for the token, null for the profile and the OAID, and 0 for the failure time. The GPS pair marks
 * and clears a timestamp that isGpsRecentlyFailed compares against a three-day window.
 */
package com.branelin.base.config;

import android.text.TextUtils;

import com.branelin.base.user.UserInfo;
import com.branelin.base.utils.JSONUtil;
import com.branelin.comm.KVHelper;

public class AppKVBaseConfig {
    private static final String USER_TOKEN = "user_token";               // String
    private static final String USER_INFO = "user_info";                 // JSON
    private static final String AD_OAID = "ad_oaid";                     // String
    private static final String GPS_FAILED_AT = "gps_failed_at";

    public static void setUserToken(String token) {
        KVHelper.putString(USER_TOKEN, token);
    }

    public static String getUserToken() {
        return KVHelper.getString(USER_TOKEN, "");
    }

    public static void setUserInfo(UserInfo userInfo) {
        KVHelper.putString(USER_INFO, JSONUtil.toJson(userInfo));
    }

    /**
     * Null is stored as the default, so a missing or empty profile returns null; callers must
     * handle the case where there is no user.
     */
    public static UserInfo getUserInfo() {
        String json = KVHelper.getString(USER_INFO, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSONUtil.fromJson(json, UserInfo.class);
    }

    public static void setAdOaid(String oaid) {
        KVHelper.putString(AD_OAID, oaid);
    }

    public static String getAdOaid() {
        return KVHelper.getString(AD_OAID, null);
    }

    public static void markGpsFailed() {
        KVHelper.putLong(GPS_FAILED_AT, System.currentTimeMillis());
    }

    public static void clearGpsFailed() {
        KVHelper.remove(GPS_FAILED_AT);
    }

    /**
     * A value of 0 means the failure was never marked or was cleared. Example: a failure marked 2
     * days ago gives 172,800,000 < 259,200,000 ms, so the result is true; after 3 days it turns
     * false without removing the key.
     */
    public static boolean isGpsRecentlyFailed() {
        long failedAt = KVHelper.getLong(GPS_FAILED_AT, 0);
        if (failedAt == 0) return false;
        // The 1000L literal makes the product a long before it is compared with the long
        // difference.
        return System.currentTimeMillis() - failedAt < 3 * 24 * 60 * 60 * 1000L;
    }

}
