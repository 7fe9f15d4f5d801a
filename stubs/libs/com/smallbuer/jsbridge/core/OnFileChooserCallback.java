// Stand-in for SmallBuer JsBridge (com.smallbuer.jsbridge.core): a page's file input asks the app to pick files.
package com.smallbuer.jsbridge.core;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

public interface OnFileChooserCallback {
    void openFileChooser(ValueCallback<Uri[]> filePathCallback, Intent chooserIntent);
}
