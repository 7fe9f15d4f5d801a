/*
 * Wraps Android's Log so that every message gets a prefixed tag and is dropped while the shared
 * static DEBUG flag is off. The flag applies to all callers at once and can be changed at any time
 * through setDebug.
 */
package cc.branelin.chat.client.utils;

import android.util.Log;

public class ChatLogUtil {

    private static boolean DEBUG;
    
    static {
        // Logging stays on until setDebug(false) is called.
        DEBUG = true;
    }
    
    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }
    
    public static boolean isDebug() {
        return DEBUG;
    }
    
    /**
     * Prefixes the caller's tag, so "Net" becomes "ljj_im_Net".
     */
    public static String getLogTag(String tag) {
        return "ljj_im_" + tag;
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
