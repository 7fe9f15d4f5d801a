// Stand-in for SmallBuer JsBridge (com.smallbuer.jsbridge.core): native code that answers a page's named message.
package com.smallbuer.jsbridge.core;

import android.content.Context;

public abstract class BridgeHandler {
    protected final String TAG = getClass().getSimpleName();

    public abstract void handler(Context context, String data, CallBackFunction function);
}
