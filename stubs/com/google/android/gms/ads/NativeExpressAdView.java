// Stand-in for Google's Mobile Ads SDK, an ad service that is not rebuilt here: it lets the app run.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class NativeExpressAdView extends AdView {

    private final VideoController videoController = new VideoController();

    public NativeExpressAdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoOptions(final VideoOptions videoOptions) {
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
