// Stand-in for the com.kwad.sdk.api (Kuaishou) ad SDK, which can't be had here: how a full-screen
// or reward video is shown.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    final boolean showLandscape;

    private KsVideoPlayConfig(Builder builder) {
        showLandscape = builder.showLandscape;
    }

    public static class Builder {
        private boolean showLandscape;

        public Builder showLandscape(boolean showLandscape) {
            this.showLandscape = showLandscape;
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig(this);
        }
    }
}
