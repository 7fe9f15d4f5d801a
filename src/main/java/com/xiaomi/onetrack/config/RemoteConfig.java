/*
 * Keeps remote configuration in IdStore and serves per-id interval values from it. init hands the
 * work to RemoteConfigInitTask on the TaskExecutor. requestIfExpired fetches only when the network
 * is up and the stored config is missing or its expiry is invalid. forceRefresh fetches without
 * those checks. fetchConfig posts device and app parameters to the configured URL and passes the
 * response to parseConfig, which stores the config, its version and a new expiry. getIntervals
 * fills a static cache from the stored list once, and nothing in this class clears it afterwards.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.codec.StringCodec;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.IdStore;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.ConfigHolder;
import com.xiaomi.onetrack.util.StringUtil2;
import com.xiaomi.onetrack.util.SystemInfo;
import com.xiaomi.onetrack.util.TaskExecutor;
import com.xiaomi.onetrack.util.oaid.OaidManager;
import com.xiaomi.onetrack.data.AppInfo;
import com.xiaomi.onetrack.network.HttpHelper;
import com.xiaomi.onetrack.network.NetworkUtil;

import ijiami_1011.s.s.s;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {
    /**
     * 48 hours in milliseconds; used to reject expiry times set unreasonably far ahead.
     */
    private static final long MAX_EXPIRE_INTERVAL = 172800000L;
    private static final String TAG = s.d(new byte[]{}, "");
    public static final String KEY_ID = s.d(new byte[]{}, "");
    private static final String KEY_VALUE = s.d(new byte[]{}, "");
    private static final String KEY_LIST = s.d(new byte[]{}, "");
    private static final String DEFAULT_VALUE = s.d(new byte[]{}, "");
    /**
     * Filled lazily by getIntervals; the same live map is returned to callers once it is
     * non-empty.
     */
    private static ConcurrentHashMap<Integer, Integer> intervalCache = new ConcurrentHashMap<>();

    public static void init() {
        TaskExecutor.execute(new RemoteConfigInitTask());
    }

    private static void parseConfig(String configStr) {
        if (!TextUtils.isEmpty(configStr)) {
            try {
                JSONObject jo = new JSONObject(configStr);
                // Only a status of 0 is accepted; any other value leaves the stored config and
                // expiry unchanged, so the next expiry check triggers another fetch.
                if (jo.optInt(s.d(new byte[]{}, "")) == 0) {
                    String version = jo.optString(s.d(new byte[]{}, ""));
                    JSONObject joConfig = jo.optJSONObject(s.d(new byte[]{}, ""));
                    if (joConfig != null) {
                        JSONObject parameters = joConfig.optJSONObject(s.d(new byte[]{}, ""));
                        if (parameters != null) {
                            ConfigHolder.getInstance().updateParameters(parameters);
                        }
                        // The config and version are saved only when the config object is present,
                        // but the expiry below is set either way.
                        IdStore.saveConfig(joConfig.toString());
                        IdStore.saveConfigVersion(version);
                    }
                    // next refresh somewhere between one and two days from now
                    IdStore.setConfigExpireTime(System.currentTimeMillis() + 86400000 + new Random().nextInt(86400000));
                }
            } catch (JSONException e) {
                Logger.debug(TAG, s.d(new byte[]{}, "") + e.toString());
            }
        }
    }

    public static void requestIfExpired() {
        if (isConfigExpired()) {
            fetchConfig();
        } else {
            Logger.debug(TAG, s.d(new byte[]{}, ""));
        }
    }

    public static Map<Integer, Integer> getIntervals() {
        try {
            if (!intervalCache.isEmpty()) {
                return intervalCache;
            }
            String listJsonStr = IdStore.getConfig();
            if (!TextUtils.isEmpty(listJsonStr)) {
                // If the list key is absent, ja is null and the loop throws; the catch below then
                // leads to the defaults.
                JSONArray ja = new JSONObject(listJsonStr).optJSONArray(KEY_LIST);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    int key = jo.optInt(KEY_ID);
                    int value = jo.optInt(KEY_VALUE);
                    // Entries with a non-positive id or value are dropped rather than stored.
                    if (key > 0 && value > 0) {
                        intervalCache.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug(TAG, s.d(new byte[]{}, "") + e.toString());
        }
        // Defaults are not cached, so a later call parses the store again and can pick up a newly
        // saved config.
        if (intervalCache.isEmpty()) {
            return getDefaultIntervals();
        }
        return intervalCache;
    }

    public static void forceRefresh() {
        fetchConfig();
    }

    private static boolean isConfigExpired() {
        if (!NetworkUtil.isConnected()) {
            Logger.warn(TAG, s.d(new byte[]{}, ""));
            // Offline counts as not expired, so requestIfExpired skips the request rather than
            // failing it.
            return false;
        } else if (TextUtils.isEmpty(IdStore.getConfig())) {
            return true;
        } else {
            long endTimeStamp = IdStore.getConfigExpireTime();
            // an expiry time too far in the future is treated as invalid
            return endTimeStamp < System.currentTimeMillis() || endTimeStamp - System.currentTimeMillis() > MAX_EXPIRE_INTERVAL;
        }
    }

    private static void fetchConfig() {
        // The disabled check still applies to forceRefresh, which bypasses only the expiry and
        // network checks.
        if (!SystemInfo.isDisabled(TAG)) {
            HashMap<String, String> requestParameter = new HashMap<>();
            try {
                Context context = AppInfo.getContext();
                String oaid = OaidManager.getInstance().getOaid(context);
                // The OAID is sent encoded only when StringUtil2 says it should be; otherwise the
                // raw value is sent.
                if (StringUtil2.shouldEncode(oaid)) {
                    oaid = StringCodec.encode(oaid);
                }
                requestParameter.put(s.d(new byte[]{}, ""), oaid);
                requestParameter.put(s.d(new byte[]{}, ""), SystemInfo.getOsVersion());
                requestParameter.put(s.d(new byte[]{}, ""), SystemInfo.getModel());
                requestParameter.put(s.d(new byte[]{}, ""), SystemInfo.isInternational() ? s.d(new byte[]{}, "") : s.d(new byte[]{}, ""));
                requestParameter.put(s.d(new byte[]{}, ""), s.d(new byte[]{}, ""));
                requestParameter.put(s.d(new byte[]{}, ""), AppInfo.getAppVersion());
                requestParameter.put(s.d(new byte[]{}, ""), SystemInfo.getRegion());
                requestParameter.put(s.d(new byte[]{}, ""), DeviceUtil.getDeviceInfo());
                requestParameter.put(s.d(new byte[]{}, ""), SystemInfo.getVersionName());
                requestParameter.put(s.d(new byte[]{}, ""), DEFAULT_VALUE);
                String url = ConfigHolder.getInstance().getConfigUrl();
                String rst = HttpHelper.post(url, requestParameter, true);
                Logger.debug(TAG, s.d(new byte[]{}, "") + url + s.d(new byte[]{}, "") + rst);
                // An empty response is ignored by parseConfig, and an IOException skips it
                // entirely; in both cases the expiry is unchanged, so the next expiry check
                // retries.
                parseConfig(rst);
            } catch (IOException e) {
                Logger.debug(TAG, s.d(new byte[]{}, "") + e.toString());
            }
        }
    }

    /**
     * Built fresh on each call, so callers may modify the returned map without affecting later
     * results.
     */
    private static HashMap<Integer, Integer> getDefaultIntervals() {
        HashMap<Integer, Integer> defaultIntervals = new HashMap<>();
        defaultIntervals.put(1, 1000);
        defaultIntervals.put(2, 15000);
        defaultIntervals.put(3, 900000);
        return defaultIntervals;
    }
}
