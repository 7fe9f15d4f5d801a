// Stand-in for LocationManager's LocationConfiguration (com.yayandroid:LocationManager).
package com.yayandroid.locationmanager.configuration;

public final class LocationConfiguration {
    private final DefaultProviderConfiguration defaultProviders;
    private final boolean keepTracking;

    private LocationConfiguration(Builder builder) {
        defaultProviders = builder.defaultProviders;
        keepTracking = builder.keepTracking;
    }

    public DefaultProviderConfiguration defaultProviderConfiguration() {
        return defaultProviders;
    }

    /** false: the request ends with the first accepted fix. */
    public boolean keepTracking() {
        return keepTracking;
    }

    public static class Builder {
        /**
         * LocationManager's build() throws unless a Google Play services or default-provider
         * configuration was given; this stub starts from default providers, so build() never
         * throws.
         */
        private DefaultProviderConfiguration defaultProviders = new DefaultProviderConfiguration.Builder().build();
        private boolean keepTracking;

        public Builder useDefaultProviders(DefaultProviderConfiguration configuration) {
            defaultProviders = configuration;
            return this;
        }

        public Builder keepTracking(boolean keepTracking) {
            this.keepTracking = keepTracking;
            return this;
        }

        public LocationConfiguration build() {
            return new LocationConfiguration(this);
        }
    }
}
