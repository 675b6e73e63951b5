// Stand-in for the Audience Network SDK class com.facebook.ads.AdOptionsView.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** Plain LinearLayout that keeps the ad and layout it is given. */
public class AdOptionsView extends LinearLayout {
    private final NativeAd nativeAd;
    private final NativeAdLayout nativeAdLayout;

    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
        this.nativeAd = nativeAd;
        this.nativeAdLayout = nativeAdLayout;
    }
}
