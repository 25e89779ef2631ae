// Stand-in for Google's Mobile Ads SDK, an ad service that is not rebuilt here: it lets the app run.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
