// Stand-in for Google's Mobile Ads SDK, an ad service that is not rebuilt here: it lets the app run.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(final Context context, final String applicationCode) {
    }
}
