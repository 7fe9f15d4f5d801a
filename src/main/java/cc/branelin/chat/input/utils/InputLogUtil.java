/*
 * Thin wrapper over android.util.Log that adds "ljj_input_" to the front of every tag and drops
 * all messages while one process-wide static flag is off.
 */
package cc.branelin.chat.input.utils;

import android.util.Log;

public class InputLogUtil {

    /**
     * Starts true, so messages go to Log until setDebug(false) is called; the flag is static, so
     * one call affects every caller.
     */
    private static boolean DEBUG = true;

    public static void setDebug(boolean debug) {
        InputLogUtil.DEBUG = debug;
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    /**
     * For example, getLogTag("net") returns "ljj_input_net".
     */
    public static String getLogTag(String tag) {
        return "ljj_input_"+tag;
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

    public static void e(String tag, String msg,Throwable tr) {
        if (DEBUG) {
            Log.e(getLogTag(tag), msg,tr);
        }
    }
}
