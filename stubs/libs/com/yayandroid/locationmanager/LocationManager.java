// Stand-in for LocationManager (com.yayandroid:LocationManager): asks GPS, then the network, through the framework's LocationManager.
package com.yayandroid.locationmanager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.constants.FailType;
import com.yayandroid.locationmanager.constants.ProcessType;
import com.yayandroid.locationmanager.constants.ProviderType;
import com.yayandroid.locationmanager.listener.LocationListener;

/**
 * Each provider with a wait period above 0 and switched on is asked in turn, GPS first; the first fix
 * within the acceptable accuracy is delivered. When the last one runs out, the request fails with
 * TIMEOUT. The callbacks come on the looper of the thread that called get() (the main one without).
 */
public final class LocationManager {
    private static final int[] ORDER = {ProviderType.GPS, ProviderType.NETWORK};
    private final Context context;
    private final LocationConfiguration configuration;
    private final LocationListener listener;
    private final android.location.LocationManager system;
    private Handler handler;
    private int step = -1;
    private boolean asked;
    private final Runnable nextProvider = this::askNext;
    private final android.location.LocationListener updates = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location.hasAccuracy() && location.getAccuracy() > configuration.defaultProviderConfiguration().acceptableAccuracy()) return;
            if (!configuration.keepTracking()) cancel();
            listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            listener.onStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            listener.onProviderEnabled(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            listener.onProviderDisabled(provider);
        }
    };

    private LocationManager(Builder builder) {
        context = builder.context;
        configuration = builder.configuration;
        listener = builder.listener;
        system = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void get() {
        cancel();
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fine && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.onLocationFailed(FailType.PERMISSION_DENIED);
            return;
        }
        if (system == null) {
            listener.onLocationFailed(FailType.NETWORK_NOT_AVAILABLE);
            return;
        }
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        step = -1;
        asked = false;
        askNext();
    }

    private void askNext() {
        system.removeUpdates(updates);
        DefaultProviderConfiguration providers = configuration.defaultProviderConfiguration();
        while (++step < ORDER.length) {
            String provider = ORDER[step] == ProviderType.GPS ? android.location.LocationManager.GPS_PROVIDER
                    : android.location.LocationManager.NETWORK_PROVIDER;
            long wait = providers.waitPeriod(ORDER[step]);
            if (wait <= 0 || !system.isProviderEnabled(provider)) continue;
            listener.onProcessTypeChanged(ORDER[step] == ProviderType.GPS ? ProcessType.GETTING_LOCATION_FROM_GPS_PROVIDER
                    : ProcessType.GETTING_LOCATION_FROM_NETWORK_PROVIDER);
            asked = true;
            try {
                system.requestLocationUpdates(provider, providers.requiredTimeInterval(), 0f, updates, handler.getLooper());
            } catch (SecurityException e) {
                listener.onLocationFailed(FailType.PERMISSION_DENIED);
                return;
            }
            handler.postDelayed(nextProvider, wait);
            return;
        }
        handler = null;
        listener.onLocationFailed(asked ? FailType.TIMEOUT : FailType.NETWORK_NOT_AVAILABLE);
    }

    public void cancel() {
        if (handler != null) handler.removeCallbacks(nextProvider);
        handler = null;
        if (system != null) system.removeUpdates(updates);
    }

    public static class Builder {
        private final Context context;
        private LocationConfiguration configuration;
        private LocationListener listener;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder configuration(LocationConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public Builder notify(LocationListener listener) {
            this.listener = listener;
            return this;
        }

        public LocationManager build() {
            if (configuration == null || listener == null) throw new IllegalStateException("configuration and listener are required");
            return new LocationManager(this);
        }
    }
}
