/*
 * Holds one analytics event: its name, category, type, priority, property JSON, and create and
 * send times. It also builds the common parameter JSON sent with events. Instances come from the
 * setters or from Builder, and isValid checks the fields needed before use. One buildParams
 * overload takes EventParams, which supplies the timestamp, app id, channel and user identity. The
 * other takes an event name plus Configuration, and draws on IdStore and the current time. Both
 * drop the session, identifier and user block when debug is true, and both choose between a
 * recommend device id and an OAID by region. EventKeys supplies every JSON key name.
 */
package com.xiaomi.onetrack.data;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.api.EventParams;
import com.xiaomi.onetrack.config.ConfigManager;
import com.xiaomi.onetrack.network.NetworkUtil;
import com.xiaomi.onetrack.util.ConvertUtil;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.IdStore;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.SessionManager;
import com.xiaomi.onetrack.util.StringUtil2;
import com.xiaomi.onetrack.util.SystemInfo;
import com.xiaomi.onetrack.util.ValueProvider;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import ijiami_1011.s.s.s;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件的具体内容，包括事件名、优先级、属性等
 */
public class EventData {

    private static final String TAG = s.d(new byte[]{}, "");

    private String eventName;
    private JSONObject properties;
    private String type;
    private String category;
    private long createTime;
    private long sendTime;
    private int priority;

    public EventData() {
    }

    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_FAILURE = 1;
    public static final int TYPE_PENDING = 2;

    /**
     * Builds from EventParams. When debug is true, the session, plugin, user and region-specific
     * identifier entries are skipped, and debug is also written as isInternal.
     */
    public static JSONObject buildParams(
            EventParams eventParams,
            Configuration configuration,
            OneTrack.IEventHook hook,
            ValueProvider valueProvider,
            boolean debug,
            boolean adEvent) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        Context appContext = AppInfo.getAppContext();
        jsonObject.put(EventKeys.eventName, eventParams.getEventName());
        if (!debug) {
            // On MIUI, the system region decides; on other systems, the configuration flag
            // decides.
            boolean isInternational = SystemInfo.isMiui() ? SystemInfo.isInternationalRegion()
                    : configuration.isInternational();
            if (isInternational) {
                // A recommend device id is added only when a hook exists, that hook classes this
                // event name as a recommend event, and the id is non-empty.
                if ((hook != null && hook.isRecommendEvent(eventParams.getEventName()))) {
                    String recommendDeviceId = DeviceUtil.getRecommendDeviceId(appContext);
                    if (!TextUtils.isEmpty(recommendDeviceId)) {
                        jsonObject.put(EventKeys.recommendDeviceId, recommendDeviceId);
                    }
                }
            } else {
                // Outside the international branch, the OAID is always put. The fallback value is
                // added only when the OAID is not blank.
                String oaid = OaidManager.getInstance().getOaid(appContext);
                jsonObject.put(EventKeys.oaid, oaid);
                if (!StringUtil2.isBlank(oaid)) {
                    jsonObject.put(EventKeys.oaidFallback, DeviceUtil.getOaidFallback(appContext));
                }
            }
            jsonObject.put(EventKeys.sessionId, SessionManager.getInstance().getSessionId());
            jsonObject.put(EventKeys.pluginId, configuration.getPluginId());

            // User id and token are written together or not at all; if either is empty, both are
            // left out.
            if (!TextUtils.isEmpty(eventParams.getUserId()) && !TextUtils.isEmpty(eventParams.getUserToken())) {
                jsonObject.put(EventKeys.userId, eventParams.getUserId());
                jsonObject.put(EventKeys.userToken, eventParams.getUserToken());
            }
            // The isMiui key receives SystemInfo.isGlobalRom().
            jsonObject.put(EventKeys.isMiui, SystemInfo.isGlobalRom());
        }

        jsonObject.put(EventKeys.isAdEvent, adEvent);
        jsonObject.put(EventKeys.androidId, DeviceUtil.getAndroidId());
        jsonObject.put(EventKeys.deviceBrand, DeviceUtil.getDeviceBrand());
        jsonObject.put(EventKeys.osType, s.d(new byte[]{}, ""));
        jsonObject.put(EventKeys.romVersion, SystemInfo.getRomVersion());
        jsonObject.put(EventKeys.romName, SystemInfo.getRomName());
        jsonObject.put(EventKeys.regionCode, SystemInfo.getRegionCode());
        jsonObject.put(EventKeys.appVersion, AppInfo.getAppVersion());
        // The timestamp comes from the event params, not from the clock, so it keeps the time the
        // event was recorded.
        jsonObject.put(EventKeys.timestamp, eventParams.getTimestamp());
        jsonObject.put(EventKeys.locale, SystemInfo.getLocale());
        jsonObject.put(EventKeys.networkInfo, NetworkUtil.getNetType(appContext).toString());
        jsonObject.put(EventKeys.sdkVersion, SystemInfo.getSdkVersion());
        jsonObject.put(EventKeys.extraInfo, s.d(new byte[]{}, ""));
        jsonObject.put(EventKeys.appId, eventParams.getAppId());
        jsonObject.put(EventKeys.packageName, AppInfo.getPackageName());
        // An empty or null channel falls back to a fixed default value.
        jsonObject.put(EventKeys.channel,
                (TextUtils.isEmpty(eventParams.getChannel())) ? s.d(new byte[]{}, "")
                        : eventParams.getChannel());

        // A null mode is treated as OneTrack.Mode.APP before its type string is taken.
        String mode = ((configuration.getMode() == null) ? OneTrack.Mode.APP : configuration.getMode()).getType();
        jsonObject.put(EventKeys.mode, mode);

        // The uid is hashed through ConvertUtil before being written.
        jsonObject.put(EventKeys.uid, ConvertUtil.hash(IdStore.getUid()));
        // This entry appears only in debug builds; it is never written as false.
        if (Logger.DEBUG) {
            jsonObject.put(EventKeys.isDebug, true);
        }
        jsonObject.put(EventKeys.uploadPolicy, valueProvider.getUploadPolicy());
        jsonObject.put(EventKeys.networkType, DeviceUtil.getNetworkType());
        jsonObject.put(EventKeys.isInternal, debug);
        jsonObject.put(EventKeys.extraPayload, s.d(new byte[]{}, ""));
        return jsonObject;
    }

    /**
     * Passes an empty pluginId, so putPluginId falls back to the configuration's plugin id.
     */
    public static JSONObject buildParams(
            String eventName,
            Configuration configuration,
            OneTrack.IEventHook hook,
            ValueProvider valueProvider,
            boolean debug,
            boolean adEvent) throws JSONException {
        return buildParams(eventName, configuration, hook, "", valueProvider, debug, adEvent);
    }

    /**
     * Name-based variant. The app id, channel and plugin id come from the configuration or the
     * argument. The timestamp is the current time, and user identity comes from IdStore. Unlike
     * the EventParams variant, it writes no extraPayload entry.
     */
    public static JSONObject buildParams(
            String eventName,
            Configuration configuration,
            OneTrack.IEventHook hook,
            String pluginId,
            ValueProvider valueProvider,
            boolean debug,
            boolean adEvent) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        Context appContext = AppInfo.getAppContext();
        jsonObject.put(EventKeys.eventName, eventName);

        if (!debug) {
            boolean isInternational = SystemInfo.isMiui()
                    ? SystemInfo.isInternationalRegion() : configuration.isInternational();
            if (isInternational) {
                if(hook != null && hook.isRecommendEvent(eventName)) {
                    String recommendDeviceId = DeviceUtil.getRecommendDeviceId(appContext);
                    if(!TextUtils.isEmpty(recommendDeviceId)) {
                        jsonObject.put(EventKeys.recommendDeviceId, recommendDeviceId);
                    }
                }
            }
            else {
                String oaid = OaidManager.getInstance().getOaid(appContext);
                jsonObject.put(EventKeys.oaid, oaid);
                if (!StringUtil2.isBlank(oaid)) {
                    jsonObject.put(EventKeys.oaidFallback, DeviceUtil.getOaidFallback(appContext));
                }
            }

            jsonObject.put(EventKeys.sessionId, SessionManager.getInstance().getSessionId());
            // A non-empty pluginId argument overrides the configuration's value.
            putPluginId(jsonObject, configuration, pluginId);
            // Adds the stored user id and token only when both are non-empty.
            putAppIdentity(jsonObject, appContext);
            jsonObject.put(EventKeys.isMiui, SystemInfo.isGlobalRom());
        }

        jsonObject.put(EventKeys.androidId, DeviceUtil.getAndroidId());
        jsonObject.put(EventKeys.deviceBrand, DeviceUtil.getDeviceBrand());
        jsonObject.put(EventKeys.osType, s.d(new byte[]{}, ""));
        jsonObject.put(EventKeys.romVersion, SystemInfo.getRomVersion());
        jsonObject.put(EventKeys.romName, SystemInfo.getRomName());
        jsonObject.put(EventKeys.regionCode, SystemInfo.getRegionCode());
        jsonObject.put(EventKeys.appVersion, AppInfo.getAppVersion());
        // Stamped at build time, so a delayed build shifts the recorded time.
        jsonObject.put(EventKeys.timestamp, System.currentTimeMillis());
        jsonObject.put(EventKeys.locale, SystemInfo.getLocale());

        jsonObject.put(EventKeys.networkInfo, NetworkUtil.getNetType(appContext).toString());
        String sdkVersion = SystemInfo.getSdkVersion();
        // Every build of this variant, debug or not, also calls markAllStale on the config
        // ConfigManager with the current id from SystemInfo.
        ConfigManager.getInstance().markAllStale(SystemInfo.getCurrentId());
        jsonObject.put(EventKeys.sdkVersion, sdkVersion);
        jsonObject.put(EventKeys.extraInfo, s.d(new byte[]{}, ""));

        // Ad events are reported under the configuration's separate ad app id. For example, with
        // adEvent true, getAdEventAppId() is written, and isAdEvent is true.
        String appid = adEvent ? configuration.getAdEventAppId() : configuration.getAppId();
        jsonObject.put(EventKeys.appId, appid);
        jsonObject.put(EventKeys.isAdEvent, adEvent);
        jsonObject.put(EventKeys.packageName, AppInfo.getPackageName());
        jsonObject.put(EventKeys.channel,
                TextUtils.isEmpty(configuration.getChannel()) ? s.d(new byte[]{}, "") : configuration.getChannel());

        String mode = ((configuration.getMode() == null) ? OneTrack.Mode.APP : configuration.getMode()).getType();
        jsonObject.put(EventKeys.mode, mode);

        jsonObject.put(EventKeys.uid, ConvertUtil.hash(IdStore.getUid()));

        if (Logger.DEBUG) {
            jsonObject.put(EventKeys.isDebug, true);
        }
        jsonObject.put(EventKeys.uploadPolicy, valueProvider.getUploadPolicy());
        jsonObject.put(EventKeys.networkType, DeviceUtil.getNetworkType());
        jsonObject.put(EventKeys.isInternal, debug);
        return jsonObject;
    }

    private static void putAppIdentity(JSONObject jsonObject, Context appContext) throws JSONException {
        String userId = IdStore.getUserId();
        String userToken = IdStore.getUserToken();

        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userToken)) {
            jsonObject.put(EventKeys.userId, userId);
            jsonObject.put(EventKeys.userToken, userToken);
        }
    }

    private static void putPluginId(JSONObject jsonObject, Configuration configuration, String pluginId)
            throws JSONException {
        if (TextUtils.isEmpty(pluginId)) {
            jsonObject.put(EventKeys.pluginId, configuration.getPluginId());
        } else {
            jsonObject.put(EventKeys.pluginId, pluginId);
        }
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setProperties(JSONObject properties) {
        this.properties = properties;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getEventName() {
        return this.eventName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return this.category;
    }

    /**
     * Returns the type field, which Builder fills from its source value.
     */
    public String getType2() {
        return this.type;
    }

    public int getPriority() {
        return this.priority;
    }

    public JSONObject getProperties() {
        return this.properties;
    }

    public long getSendTime() {
        return this.sendTime;
    }

    /**
     * Copies every Builder field through the static accessors; Builder's source becomes this
     * event's type.
     */
    private EventData(Builder builder) {
        this.createTime = Builder.getCreateTime(builder);
        this.eventName = Builder.getEventName(builder);
        this.category = Builder.getCategory(builder);
        this.type = Builder.getSource(builder);
        this.priority = Builder.getPriority(builder);
        this.properties = Builder.getProperties(builder);
        this.sendTime = Builder.getSendTime(builder);
    }

    /**
     * Valid only when properties exist and contain both required keys, and eventName and category
     * are non-empty. Type, priority and the times are not checked. Any exception is logged, and
     * the result is false.
     */
    public boolean isValid() {
        try {
            if (properties != null &&
                    properties.has(s.d(new byte[]{}, "")) &&
                    properties.has(s.d(new byte[]{}, ""))) {
            } else {
                return false;
            }

            if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(category)) {
                return false;
            }

            return true;

        } catch (Exception exception) {
            Logger.error(TAG, s.d(new byte[]{}, ""), exception);
        }
        return false;
    }

    /**
     * Unset fields keep their defaults (0 or null), and build does no checking, so callers rely on
     * isValid.
     */
    public static class Builder {
        private long createTime;
        private String eventName;
        private String category;
        private String source;
        private int priority;
        private JSONObject properties;
        private long sendTime;

        public Builder() {
        }

        public static long getCreateTime(Builder builder) {
            return builder.createTime;
        }

        public static String getEventName(Builder builder) {
            return builder.eventName;
        }

        public static String getCategory(Builder builder) {
            return builder.category;
        }

        public static String getSource(Builder builder) {
            return builder.source;
        }

        public static int getPriority(Builder builder) {
            return builder.priority;
        }

        public static JSONObject getProperties(Builder builder) {
            return builder.properties;
        }

        public static long getSendTime(Builder builder) {
            return builder.sendTime;
        }

        public Builder withPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder withCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder withEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder withProperties(JSONObject properties) {
            this.properties = properties;
            return this;
        }


        public EventData build() {
            return new EventData(this);
        }

        public Builder withSendTime(long sendTime) {
            this.sendTime = sendTime;
            return this;
        }

        public Builder withCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder withSource(String source) {
            this.source = source;
            return this;
        }
    }

    /**
     * 事件参数 JSON 中使用的键名
     */
    public static class EventKeys {
        public static String eventName = s.d(new byte[]{}, "");
        public static String eventId = s.d(new byte[]{}, "");
        public static String oaid = s.d(new byte[]{}, "");
        public static String deviceModel = s.d(new byte[]{}, "");
        public static String recommendDeviceId = s.d(new byte[]{}, "");
        public static String oaidFallback = s.d(new byte[]{}, "");
        public static String sessionId = s.d(new byte[]{}, "");
        public static String androidId = s.d(new byte[]{}, "");
        public static String deviceBrand = s.d(new byte[]{}, "");
        public static String osType = s.d(new byte[]{}, "");
        public static String romVersion = s.d(new byte[]{}, "");
        public static String romName = s.d(new byte[]{}, "");
        public static String regionCode = s.d(new byte[]{}, "");
        public static String appId = s.d(new byte[]{}, "");
        public static String appVersion = s.d(new byte[]{}, "");
        public static String packageName = s.d(new byte[]{}, "");
        public static String channel = s.d(new byte[]{}, "");
        public static String timestamp = s.d(new byte[]{}, "");
        public static String locale = s.d(new byte[]{}, "");
        public static String networkInfo = s.d(new byte[]{}, "");
        public static String sdkVersion = s.d(new byte[]{}, "");
        public static String pluginId = s.d(new byte[]{}, "");
        public static String extraInfo = s.d(new byte[]{}, "");
        public static String userId = s.d(new byte[]{}, "");
        public static String userToken = s.d(new byte[]{}, "");
        public static String isMiui = s.d(new byte[]{}, "");
        public static String mode = s.d(new byte[]{}, "");
        public static String uid = s.d(new byte[]{}, "");
        public static String isDebug = s.d(new byte[]{}, "");
        public static String uploadPolicy = s.d(new byte[]{}, "");
        public static String networkType = s.d(new byte[]{}, "");
        public static String isAdEvent = s.d(new byte[]{}, "");
        public static String isInternal = s.d(new byte[]{}, "");
        public static String reserved = s.d(new byte[]{}, "");
        public static String extraPayload = s.d(new byte[]{}, "");

    }
}
