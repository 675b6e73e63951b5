/*
 * Interstitial slot backed by a Google Mobile Ads InterstitialAd that is assigned to the public
 * field from outside. Readiness means only that this field is set, and show does nothing until it
 * is.
 */
package app.ads.model;

import android.app.Activity;

import app.ads.AdRequester;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdMobInterstitial extends BaseInterstitial {
    @Nullable
    public InterstitialAd interstitialAd;

    public AdMobInterstitial(@NotNull AdRequester adPlacement, int priority) {
        super(adPlacement, priority);
    }

    @Override
    public boolean isReady() {
        // This does not check whether the ad has already been shown.
        return this.interstitialAd != null;
    }

    @Override
    public void show(@NotNull Activity activity) {
        InterstitialAd interstitialAd = this.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }

}
