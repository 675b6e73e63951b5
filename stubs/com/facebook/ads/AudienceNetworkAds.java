// Stand-in for the Audience Network SDK class com.facebook.ads.AudienceNetworkAds.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        // Nothing to set up.
    }
}
