// Stand-in for Google's Mobile Ads SDK, an ad service that is not rebuilt here: it lets the app run.
// No video plays, so no callback is made.
package com.google.android.gms.ads;

public class VideoController {

    public void setVideoLifecycleCallbacks(final VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
