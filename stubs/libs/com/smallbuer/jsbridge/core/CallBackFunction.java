// Stand-in for SmallBuer JsBridge (com.smallbuer.jsbridge.core): the answer to one bridge message.
package com.smallbuer.jsbridge.core;

public interface CallBackFunction {
    void onCallBack(String data);
}
