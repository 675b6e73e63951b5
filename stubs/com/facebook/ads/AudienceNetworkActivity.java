// Stand-in for the Audience Network SDK class com.facebook.ads.AudienceNetworkActivity (its full-screen ad screen).
package com.facebook.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * Plain screen for a shown interstitial. A tap or back finishes it; when it goes away the ad's
 * listener hears onInterstitialDismissed().
 */
public class AudienceNetworkActivity extends Activity {
    /** Set by InterstitialAd.show() just before it starts this screen; not passed in the Intent. */
    static InterstitialAd showingAd;

    private InterstitialAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ad = showingAd;
        TextView text = new TextView(this);
        text.setText(ad != null ? "Ad\n" + ad.placementId : "Ad");
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.rgb(33, 33, 33));
        text.setTextSize(22);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(v -> finish());
        setContentView(text);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isChangingConfigurations() || ad == null) {
            return;
        }
        if (showingAd == ad) {
            showingAd = null;
        }
        InterstitialAdListener listener = ad.listener;
        InterstitialAd dismissed = ad;
        ad = null;
        if (listener != null) {
            listener.onInterstitialDismissed(dismissed);
        }
    }
}
