// Stand-in for LocationManager's ProcessType (com.yayandroid:LocationManager): the step a request is at.
package com.yayandroid.locationmanager.constants;

public final class ProcessType {
    public static final int GETTING_LOCATION_FROM_GPS_PROVIDER = 3;
    public static final int GETTING_LOCATION_FROM_NETWORK_PROVIDER = 4;

    private ProcessType() {
    }
}
