// Stand-in for SmallBuer JsBridge (com.smallbuer.jsbridge.core): a WebView whose page exchanges JSON messages with native handlers.
package com.smallbuer.jsbridge.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page calls {@code window.JsBridge.send(json)}: {handlerName, data, callbackId} to call a
 * handler, {responseId, responseData} to answer a {@link #callHandler}. Native messages reach the
 * page as {@code window.jsBridgeReceive(json)} with the same fields.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView {
    public static final String JS_OBJECT = "JsBridge";
    private static final Map<String, BridgeHandler> GLOBAL = new ConcurrentHashMap<>();
    private final Map<String, BridgeHandler> local = new HashMap<>();
    private final Map<String, CallBackFunction> pending = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnFileChooserCallback fileChooserCallback;
    private OnWebViewProgress progress;
    private int nextId;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, JS_OBJECT);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progress != null) progress.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (progress != null) progress.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (fileChooserCallback == null) return false;
                fileChooserCallback.openFileChooser(callback, params.createIntent());
                return true;
            }
        });
    }

    /** Registers a handler for every bridge web view; a local one of the same name wins. */
    public static void registerHandler(String name, BridgeHandler handler) {
        GLOBAL.put(name, handler);
    }

    public void addHandlerLocal(String name, BridgeHandler handler) {
        local.put(name, handler);
    }

    public void setFileChooserCallback(OnFileChooserCallback callback) {
        fileChooserCallback = callback;
    }

    public void setOnWebViewProgress(OnWebViewProgress progress) {
        this.progress = progress;
    }

    public void callHandler(String name, String data, CallBackFunction function) {
        String id = "native_" + (++nextId);
        if (function != null) pending.put(id, function);
        toPage(message("handlerName", name, "data", data, "callbackId", id));
    }

    /** The page's one entry point; runs the message on the main thread. */
    @JavascriptInterface
    public void send(String json) {
        main.post(() -> {
            try {
                receive(new JSONObject(json));
            } catch (JSONException e) {
                BridgeLog.d(JS_OBJECT, "bad message " + json);
            }
        });
    }

    private void receive(JSONObject msg) {
        String responseId = msg.optString("responseId", null);
        if (responseId != null) {
            CallBackFunction function = pending.remove(responseId);
            if (function != null) function.onCallBack(msg.optString("responseData", ""));
            return;
        }
        String name = msg.optString("handlerName");
        BridgeHandler handler = local.containsKey(name) ? local.get(name) : GLOBAL.get(name);
        if (handler == null) {
            BridgeLog.d(JS_OBJECT, "no handler for " + name);
            return;
        }
        String callbackId = msg.optString("callbackId", null);
        handler.handler(getContext(), msg.optString("data", ""), answer -> {
            if (callbackId != null) toPage(message("responseId", callbackId, "responseData", answer));
        });
    }

    private static String message(String... pairs) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) o.put(pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o.toString();
    }

    private void toPage(String json) {
        String script = "window.jsBridgeReceive&&window.jsBridgeReceive(" + JSONObject.quote(json) + ")";
        if (Looper.myLooper() == Looper.getMainLooper()) evaluateJavascript(script, null);
        else main.post(() -> evaluateJavascript(script, null));
    }
}
