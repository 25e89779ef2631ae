// Stand-in for Google's Mobile Ads SDK, an ad service that is not rebuilt here: it lets the app run.
// Nothing is fetched: loadAd marks an ad loaded at once, and show uses it up and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(final Context context) {
    }

    public void setAdUnitId(final String adUnitId) {
    }

    public void loadAd(final AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
