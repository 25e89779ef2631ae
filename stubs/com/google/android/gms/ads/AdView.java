// Stand-in for Google's Mobile Ads SDK, an ad service that is not rebuilt here: it lets the app run.
// Nothing is fetched: a requested ad shows as a plain grey block.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(final AdRequest adRequest) {
        setBackgroundColor(Color.LTGRAY);
    }
}
