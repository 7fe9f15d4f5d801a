// Stand-in for SmallBuer JsBridge (com.smallbuer.jsbridge.core): the bridge's debug log.
package com.smallbuer.jsbridge.core;

import android.util.Log;

public final class BridgeLog {
    private BridgeLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
