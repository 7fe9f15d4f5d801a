// Stand-in for LocationManager's DefaultProviderConfiguration (com.yayandroid:LocationManager): the GPS and network providers.
package com.yayandroid.locationmanager.configuration;

import com.yayandroid.locationmanager.constants.ProviderType;

public final class DefaultProviderConfiguration {
    private final long requiredTimeInterval;
    private final long gpsWaitPeriod;
    private final long networkWaitPeriod;
    private final float acceptableAccuracy;

    private DefaultProviderConfiguration(Builder builder) {
        requiredTimeInterval = builder.requiredTimeInterval;
        gpsWaitPeriod = builder.gpsWaitPeriod;
        networkWaitPeriod = builder.networkWaitPeriod;
        acceptableAccuracy = builder.acceptableAccuracy;
    }

    /** Least time between two updates, in ms. */
    public long requiredTimeInterval() {
        return requiredTimeInterval;
    }

    /** How long a provider is asked before the next is tried, in ms; 0 skips it. */
    public long waitPeriod(int providerType) {
        return providerType == ProviderType.GPS ? gpsWaitPeriod : networkWaitPeriod;
    }

    /** Fixes less accurate than this, in metres, are not accepted. */
    public float acceptableAccuracy() {
        return acceptableAccuracy;
    }

    public static class Builder {
        private long requiredTimeInterval = 5 * 60 * 1000;
        private long gpsWaitPeriod = 20 * 1000;
        private long networkWaitPeriod = 20 * 1000;
        private float acceptableAccuracy = 5.0f;

        public Builder requiredTimeInterval(long interval) {
            requiredTimeInterval = interval;
            return this;
        }

        /**
         * Any value is taken here, negative ones too, and the other setters of this builder do the
         * same; LocationManager's builder throws IllegalArgumentException for a negative wait
         * period, interval or accuracy.
         */
        public Builder setWaitPeriod(int providerType, long milliseconds) {
            if (providerType == ProviderType.GPS) {
                gpsWaitPeriod = milliseconds;
            } else if (providerType == ProviderType.NETWORK) {
                networkWaitPeriod = milliseconds;
            } else {
                throw new IllegalArgumentException("no wait period for provider type " + providerType);
            }
            return this;
        }

        public Builder acceptableAccuracy(float accuracy) {
            acceptableAccuracy = accuracy;
            return this;
        }

        public DefaultProviderConfiguration build() {
            return new DefaultProviderConfiguration(this);
        }
    }
}
