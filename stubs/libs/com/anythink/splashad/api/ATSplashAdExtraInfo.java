// Stand-in for TopOn (AnyThink) ATSplashAdExtraInfo.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
    /** The splash ran its time out (the only way the stand-in's splash ends). */
    public static final int DISMISS_TYPE_TIMEOVER = 2;
    private final int dismissType;

    ATSplashAdExtraInfo(int dismissType) {
        this.dismissType = dismissType;
    }

    public int getDismissType() { return dismissType; }
}
