// Stand-in for SmallBuer JsBridge (com.smallbuer.jsbridge.core): page load progress and title.
package com.smallbuer.jsbridge.core;

import android.webkit.WebView;

public interface OnWebViewProgress {
    void onProgressChanged(WebView view, int newProgress);

    void onReceivedTitle(WebView view, String title);
}
