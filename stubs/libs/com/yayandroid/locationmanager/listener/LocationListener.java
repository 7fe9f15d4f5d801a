// Stand-in for LocationManager's LocationListener (com.yayandroid:LocationManager).
package com.yayandroid.locationmanager.listener;

import android.location.Location;
import android.os.Bundle;

public interface LocationListener {
    /** processType: a ProcessType value. */
    void onProcessTypeChanged(int processType);

    void onLocationChanged(Location location);

    /** type: a FailType value. */
    void onLocationFailed(int type);

    void onPermissionGranted(boolean alreadyHadPermission);

    void onStatusChanged(String provider, int status, Bundle extras);

    void onProviderEnabled(String provider);

    void onProviderDisabled(String provider);
}
