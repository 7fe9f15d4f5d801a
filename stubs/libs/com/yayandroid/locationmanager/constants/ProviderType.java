// Stand-in for LocationManager's ProviderType (com.yayandroid:LocationManager): keys of the wait periods.
package com.yayandroid.locationmanager.constants;

public final class ProviderType {
    public static final int GPS = 2;
    public static final int NETWORK = 3;

    private ProviderType() {
    }
}
