/*
 * Supplies a pair of access credentials by looking first at an in-memory JSON config, then at an
 * encrypted copy kept by IdStore, and finally at a network POST. fetchConfig posts an encoded hash
 * of a CryptoKeys key and expects a zero code and a payload object in the reply. It decrypts the
 * first payload value with that same key, then keeps the pair in memory and, encrypted through
 * CacheStore, in IdStore along with the fetch time. getAccessKeys is synchronized and copies the
 * pair into one shared two-slot array, which it returns each time.
 */
package com.xiaomi.onetrack.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.data.AppInfo;
import com.xiaomi.onetrack.network.HttpHelper;
import com.xiaomi.onetrack.util.ConfigHolder;
import com.xiaomi.onetrack.util.IdStore;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.SystemInfo;

import ijiami_1011.s.s.s;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 管理配置拉取及缓存
 */
public class ConfigManager {

    /**
     * Besides serving as the log tag, this value is passed to SystemInfo.isDisabled, so it also
     * names the switch that stops fetchConfig before any request is made.
     */
    private static final String TAG
            = s.d(new byte[]{}, "");
    /**
     * Form field under which fetchConfig posts the encoded key hash.
     */
    private static final String REQUEST_KEY
            = s.d(new byte[]{}, "");
    /**
     * JSON key read into slot 1 of accessKeys; fetchConfig stores the payload value under it
     * unchanged.
     */
    private static final String CONFIG_TAG
            = s.d(new byte[]{}, "");
    /**
     * JSON key read into slot 0 of accessKeys; in the server payload its value arrives encrypted,
     * and fetchConfig decrypts it before caching.
     */
    private static final String ACCESS_KEY
            = s.d(new byte[]{}, "");


    /**
     * Stays null until readCache or a successful fetchConfig sets it; once set, it is never
     * cleared.
     */
    private JSONObject cachedConfig;
    /**
     * The same array is returned by every getAccessKeys call, so a caller that keeps it sees later
     * overwrites.
     */
    private String[] accessKeys = new String[2];
    private Context context;

    /**
     * fetchConfig returns this when requests are disabled; it is never stored in cachedConfig, so
     * a later call tries again, and optString on it gives empty strings.
     */
    public static final JSONObject EMPTY_JSON = new JSONObject();

    private ConfigManager() {
        cachedConfig = null;
        context = AppInfo.getContext();
    }

    public static ConfigManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first initialized on the first
     * getInstance call, and class initialization runs only once.
     */
    public static final class SingletonHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();

        private SingletonHolder() {
        }

        public static ConfigManager getInstance() {
            return INSTANCE;
        }
    }


    /**
     * Logs one of two messages, chosen by whether both slots are non-empty.
     */
    private void logState() {
        if (Logger.ENABLED) {
            if (TextUtils.isEmpty(accessKeys[0]) || TextUtils.isEmpty(accessKeys[1])) {
                Logger.info(TAG, s.d(new byte[]{}, ""));
            } else {
                Logger.info(TAG, s.d(new byte[]{}, ""));
            }
        }
    }

    /**
     * Reads the field once into a local variable. A hit in the disk cache is promoted to memory. A
     * network success writes the field inside fetchConfig.
     */
    private JSONObject loadConfig() {
        JSONObject cachedConfig = this.cachedConfig;
        if (cachedConfig == null) { // 检测内存里是否有缓存的config
            // 内存缓存没命中，读取本地缓存
            cachedConfig = readCache();
            if (cachedConfig != null) {
                this.cachedConfig = cachedConfig;
            }
        }

        if (cachedConfig == null) {
            // 缓存没命中，走网络请求
            cachedConfig = fetchConfig();
        }

        return cachedConfig;
    }

    private JSONObject readCache() {
        try {
            // An empty stored string yields null. Any decrypt or parse failure is caught and also
            // yields null, which sends loadConfig on to the network.
            String result = IdStore.getCachedConfig();
            if (!TextUtils.isEmpty(result)) {
                // 解密
                result = CacheStore.decrypt(context, result);
                return new JSONObject(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Synchronized so that concurrent callers cannot interleave writes to the shared array; a null
     * config gives "" in both slots.
     */
    public synchronized String[] getAccessKeys() {
        JSONObject config = loadConfig();

        accessKeys[0] = (config != null) ? config.optString(ACCESS_KEY) : "";
        accessKeys[1] = (config != null) ? config.optString(CONFIG_TAG) : "";

        logState();

        return accessKeys;
    }



    /**
     * On a failure or a rejected reply, nothing is cached, and the method returns whatever
     * cachedConfig already held, which may be null.
     */
    public JSONObject fetchConfig() {
        try {
            if (SystemInfo.isDisabled(TAG)) {
                return EMPTY_JSON;
            }

            // The same key bytes are hashed for the request and later used to decrypt the reply,
            // so both steps must use this one value.
            byte[] key = CryptoKeys.getKey();
            String content = Encoder.encode(Hasher.hash(key));
            HashMap<String, String> properties = new HashMap<>();
            properties.put(REQUEST_KEY, content);

            String result = HttpHelper.post(ConfigHolder.getInstance()
                    .getUrl(), properties, true);

            if (!TextUtils.isEmpty(result)) {
                JSONObject resultJson = new JSONObject(result);
                // Only code 0 with a non-null payload object is accepted; a missing code reads as
                // 0 through optInt.
                int code = resultJson.optInt(s.d(new byte[]{}, ""));
                JSONObject payloadJson = resultJson.optJSONObject(s.d(new byte[]{}, ""));

                if (code == 0 && payloadJson != null) {
                    String encryptedAk = payloadJson.optString(ACCESS_KEY);
                    String accessKey = payloadJson.optString(CONFIG_TAG);
                    // Both values must be non-empty, or the reply is ignored.
                    if (!TextUtils.isEmpty(encryptedAk) && !TextUtils.isEmpty(accessKey)) {
                        // The value is decoded, decrypted with the request key, and re-encoded, so
                        // the cache holds the encoded plaintext.
                        byte[] decryptedAk = CryptoKeys.decrypt(Encoder.decode(encryptedAk), key);
                        String ak = Encoder.encode(decryptedAk);

                        JSONObject newJsonObj = new JSONObject();
                        newJsonObj.put(ACCESS_KEY, ak);
                        newJsonObj.put(CONFIG_TAG, accessKey);

                        // Memory is updated before the disk write, so if encryption throws, the
                        // new pair stays in memory but no disk copy or config time is saved.
                        cachedConfig = newJsonObj;
                        String encrypted = CacheStore.encrypt(context, newJsonObj.toString());

                        IdStore.setCachedConfig(encrypted);
                        IdStore.setConfigTime(System.currentTimeMillis());
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged, not rethrown.
            Logger.error(TAG, s.d(new byte[]{}, "") + e.toString());
        }

        return cachedConfig;
    }
}
