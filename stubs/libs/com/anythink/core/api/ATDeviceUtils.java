// Stand-in for TopOn (AnyThink) ATDeviceUtils: no OAID provider here, so the OAID is empty.
package com.anythink.core.api;

public class ATDeviceUtils {
    public static String getOaid() { return ""; }
}
