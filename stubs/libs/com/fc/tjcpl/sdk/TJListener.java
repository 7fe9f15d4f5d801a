// Stand-in for the TJ task-wall SDK listener.
package com.fc.tjcpl.sdk;

public interface TJListener {
    void onShow();

    void onClose();

    void onError(int errorCode, String errorMessage);
}
