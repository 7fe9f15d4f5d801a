package com.branelin.comm;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.Arrays;

/**
 * A static wrapper over one default MMKV store. init picks the environment through
 * AppDataIsolation and lets MMKV use its default root for production or an isolated mmkv folder
 * for qa, then keeps the default instance. The typed put and get methods go to that instance and
 * log the key and value at debug level. init must run before any other method.
 */
public class KVHelper {
    private static final String TAG = "KVHelper";
    /**
     * The single shared store, assigned by init and used by every other method.
     */
    private static MMKV kvInstance;

    public static void init(Context context) {
        // This overload always selects production.
        init(context, "prod");
    }

    public static void init(Context context, String environment) {
        // Must run before the MMKV setup because isProduction and mmkvDirectory read the namespace
        // set here. Calling init again with another environment also changes the namespace for
        // every other AppDataIsolation user.
        AppDataIsolation.initialize(environment);
        if (AppDataIsolation.isProduction()) {
            MMKV.initialize(context);
        } else {
            File mmkvDir = AppDataIsolation.mmkvDirectory(context);
            MMKV.initialize(context, mmkvDir.getAbsolutePath());
        }
        kvInstance = MMKV.defaultMMKV();
    }

    public static void putString(String key, String value) {
        // Values are written to the log as given, but LogUtil prints them only while its debug
        // flag is on.
        LogUtil.d(TAG, "putString " + key + ":" + value);
        kvInstance.encode(key, value);
    }

    public static String getString(String key, String defaultValue) {
        String value = kvInstance.decodeString(key, defaultValue);
        LogUtil.d(TAG, "getString " + key + ":" + value + ", defaultValue:" + defaultValue);
        return value;
    }

    public static void putInt(String key, int value) {
        LogUtil.d(TAG, "putInt " + key + ":" + value);
        kvInstance.encode(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        int value = kvInstance.decodeInt(key, defaultValue);
        LogUtil.d(TAG, "getInt " + key + ":" + value + ", defaultValue:" + defaultValue);
        return value;
    }

    public static void putBoolean(String key, boolean value) {
        LogUtil.d(TAG, "putBoolean " + key + ":" + value);
        kvInstance.encode(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        // Uses MMKV's SharedPreferences-style getBoolean, unlike the other getters, which use
        // decode methods.
        boolean value = kvInstance.getBoolean(key, defaultValue);
        LogUtil.d(TAG, "getBoolean " + key + ":" + value + ", defaultValue:" + defaultValue);
        return value;
    }

    public static void putLong(String key, long value) {
        LogUtil.d(TAG, "putLong " + key + ":" + value);
        kvInstance.encode(key, value);
    }

    public static long getLong(String key, long defaultValue) {
        long value = kvInstance.decodeLong(key, defaultValue);
        LogUtil.d(TAG, "getLong " + key + ":" + value + ", defaultValue:" + defaultValue);
        return value;
    }

    public static void putFloat(String key, float value) {
        LogUtil.d(TAG, "putFloat " + key + ":" + value);
        kvInstance.encode(key, value);
    }

    public static float getFloat(String key, float defaultValue) {
        float value = kvInstance.decodeFloat(key, defaultValue);
        LogUtil.d(TAG, "getFloat " + key + ":" + value + ", defaultValue:" + defaultValue);
        return value;
    }

    public static void putDouble(String key, double value) {
        LogUtil.d(TAG, "putDouble " + key + ":" + value);
        kvInstance.encode(key, value);
    }

    public static double getDouble(String key, double defaultValue) {
        double value = kvInstance.decodeDouble(key, defaultValue);
        LogUtil.d(TAG, "getDouble " + key + ":" + value + ", defaultValue:" + defaultValue);
        return value;
    }

    public static void putBytes(String key, byte[] value) {
        LogUtil.d(TAG, "putBytes " + key + ":" + Arrays.toString(value));
        kvInstance.encode(key, value);
    }

    public static byte[] getBytes(String key) {
        // A missing key gives null, which Arrays.toString logs as "null".
        byte[] value = kvInstance.decodeBytes(key);
        LogUtil.d(TAG, "getBytes " + key + ":" + Arrays.toString(value));
        return value;
    }

    public static void remove(String key) {
        LogUtil.d(TAG, "remove " + key);
        kvInstance.removeValueForKey(key);
    }

    public static boolean contains(String key) {
        return kvInstance.containsKey(key);
    }

    public static void clear() {
        // Removes every key from the default store in the current environment's directory.
        kvInstance.clearAll();
    }

}
