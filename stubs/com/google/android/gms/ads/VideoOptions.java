// Stand-in for Google's Mobile Ads SDK, an ad service that is not rebuilt here: it lets the app run.
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {

        public Builder setStartMuted(final boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
