// Stand-in for TopOn (AnyThink) ATShowConfig: scenario and custom ext are accepted and not used.
package com.anythink.core.api;

public class ATShowConfig {
    public static class Builder {
        public Builder scenarioId(String scenarioId) { return this; }

        public Builder showCustomExt(String showCustomExt) { return this; }

        public ATShowConfig build() { return new ATShowConfig(); }
    }
}
