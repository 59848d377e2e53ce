// Stand-in for the com.kwad.sdk.api (Kuaishou) ad SDK, which can't be had here: the init config.
package com.kwad.sdk.api;

public class SdkConfig {
    private SdkConfig() {
    }

    public static class Builder {
        /**
         * Drops the app id, which the real config keeps for the SDK's init.
         */
        public Builder appId(String appId) {
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
