/*
 * Static facade over one shared MMKV default instance that stores typed values by key. init must
 * run once with a Context before any other method, because every accessor dereferences the static
 * kvInstance that init sets. Each put and get writes a debug log line with the key and value. The
 * typed getters take a default that is returned when the key is absent.
 */
package com.branelin.base.utils;

import android.content.Context;

import com.branelin.comm.LogUtil;
import com.tencent.mmkv.MMKV;

import java.util.Arrays;

public class KVHelper {
    private static final String TAG = "KVHelper";
    /**
     * Null until init runs; afterwards it is shared by every call in the process.
     */
    private static MMKV kvInstance;

    public static void init(Context context){
        // MMKV has to be initialised before defaultMMKV can be obtained, so these two calls must
        // stay in this order.
        MMKV.initialize(context);
        kvInstance = MMKV.defaultMMKV();
    }

    public static void putString(String key,String value){
        LogUtil.d(TAG,"putString " + key + ":" + value);
        kvInstance.encode(key, value);
    }
    public static String getString(String key,String defaultValue){
        String value = kvInstance.decodeString(key, defaultValue);
        LogUtil.d(TAG,"getString " + key +":"+value +", defaultValue:"+defaultValue);
        return value;
    }

    public static void putInt(String key,int value){
        LogUtil.d(TAG,"putInt " + key + ":" + value);
        kvInstance.encode(key, value);
    }

    public static int getInt(String key,int defaultValue){
        int value = kvInstance.decodeInt(key,defaultValue);
        LogUtil.d(TAG,"getInt " + key +":"+value +", defaultValue:"+defaultValue);
        return value;
    }

    public static void putBoolean(String key,boolean value){
        LogUtil.d(TAG,"putBoolean " + key + ":" + value);
        kvInstance.encode(key, value);
    }

    public static boolean getBoolean(String key,boolean defaultValue){
        boolean value = kvInstance.getBoolean(key,defaultValue);
        LogUtil.d(TAG,"getBoolean " + key +":"+value +", defaultValue:"+defaultValue);
        return value;
    }

    public static void putLong(String key,long value){
        LogUtil.d(TAG,"putLong " + key + ":" + value);
        kvInstance.encode(key, value);
    }

    public static long getLong(String key,long defaultValue){
        long value = kvInstance.decodeLong(key,defaultValue);
        LogUtil.d(TAG,"getLong " + key +":"+value +", defaultValue:"+defaultValue);
        return value;
    }

    public static void putFloat(String key,float value){
        LogUtil.d(TAG,"putFloat " + key + ":" + value);
        kvInstance.encode(key, value);
    }

    public static float getFloat(String key,float defaultValue){
        float value = kvInstance.decodeFloat(key,defaultValue);
        LogUtil.d(TAG,"getFloat " + key +":"+value +", defaultValue:"+defaultValue);
        return value;
    }

    public static void putDouble(String key,double value){
        LogUtil.d(TAG,"putDouble " + key + ":" + value);
        kvInstance.encode(key, value);
    }

    public static double getDouble(String key,double defaultValue){
        double value = kvInstance.decodeDouble(key,defaultValue);
        LogUtil.d(TAG,"getDouble " + key +":"+value +", defaultValue:"+defaultValue);
        return value;
    }

    public static void putBytes(String key,byte[] value){
        LogUtil.d(TAG,"putBytes " + key + ":" + Arrays.toString(value));
        kvInstance.encode(key, value);
    }

    /**
     * Unlike the other getters this one takes no default, so a missing key comes back as null.
     */
    public static byte[] getBytes(String key){
        byte[] bytes = kvInstance.decodeBytes(key);
        LogUtil.d(TAG,"getBytes " + key +":"+Arrays.toString(bytes));
        return bytes;
    }

    public static void remove(String key) {
        LogUtil.d(TAG, "remove " + key);
        kvInstance.removeValueForKey(key);
    }

    /**
     * Reports presence only, without logging. It can tell a stored value that equals the default
     * apart from a key that was never written.
     */
    public static boolean contains(String key) {
        return kvInstance.containsKey(key);
    }

    /**
     * Wipes every key in the default instance, including keys written by code outside this class.
     */
    public static void clear() {
        kvInstance.clearAll();
    }
}
