// Stand-in for the XuanShang task SDK listener.
package com.lingku.xuanshang.core.data.model;

public interface XSListener {
    void onShow();

    void onClose();

    void onError(int errorCode, String errorMessage);
}
