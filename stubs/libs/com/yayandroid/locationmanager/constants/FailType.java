// Stand-in for LocationManager's FailType (com.yayandroid:LocationManager): why a request ended without a location.
package com.yayandroid.locationmanager.constants;

public final class FailType {
    public static final int TIMEOUT = 1;
    public static final int PERMISSION_DENIED = 2;
    public static final int NETWORK_NOT_AVAILABLE = 3;

    private FailType() {
    }
}
