package com.branelin.comm;

import android.util.Log;

/**
 * Sends Android log output through one static debug flag, off by default, and prefixes every tag
 * through getLogTag so all messages share one tag prefix.
 */
public class LogUtil {
    /**
     * Every level method reads this flag on each call, so a change applies to later logging. While
     * it is false, warnings and errors are dropped as well.
     */
    private static boolean DEBUG = false;



    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }
    public static boolean isDebug() {
        return DEBUG;
    }
    public static String getLogTag(String tag) {
        return "ljj_"+tag;
    }
    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(getLogTag(tag), msg);
        }
    }
    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(getLogTag(tag), msg);
        }
    }
    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(getLogTag(tag), msg);
        }
    }
    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(getLogTag(tag), msg);
        }
    }
    public static void e(String tag, String msg) {
            if (DEBUG) {
                Log.e(getLogTag(tag), msg);
            }

    }
    public static void e(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            Log.e(getLogTag(tag), msg, tr);
        }
    }
}
