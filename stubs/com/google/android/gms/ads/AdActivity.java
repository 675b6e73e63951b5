// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdActivity (its full-screen ad screen).
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Plain screen for a shown interstitial. A tap or back finishes it; when it goes away the ad's
 * FullScreenContentCallback hears onAdDismissedFullScreenContent().
 */
public class AdActivity extends Activity {
    /** Set by InterstitialAd.show() just before it starts this screen; not passed in the Intent. */
    public static InterstitialAd showingAd;

    private InterstitialAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ad = showingAd;
        TextView text = new TextView(this);
        text.setText(ad != null ? "Ad\n" + ad.getAdUnitId() : "Ad");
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
        FullScreenContentCallback callback = ad.getFullScreenContentCallback();
        ad = null;
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
