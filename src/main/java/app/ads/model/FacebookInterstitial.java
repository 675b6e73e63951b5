/*
 * Interstitial slot backed by an Audience Network InterstitialAd that is assigned from outside.
 * Its adListener maps SDK events onto the AdSlot callbacks: load to onResult, error to
 * onFailedToLoad, and dismissal to onAdClosed. Clicks, displays and impressions are ignored. Each
 * callback is read when its event fires.
 */
package app.ads.model;

import android.app.Activity;

import app.ads.AdRequester;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FacebookInterstitial extends BaseInterstitial {
    @Nullable
    public InterstitialAd interstitialAd;
    public FacebookInterstitial(@NotNull AdRequester adPlacement, int priority) {
        super(adPlacement, priority);
    }

    @NotNull
    public final InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onAdClicked(@Nullable Ad ad) {
        }

        @Override
        public void onAdLoaded(@Nullable Ad ad) {
            Function1<? super AdSlot, Unit> callback = onResult;
            if (callback != null) {
                // onResult receives null rather than this slot, so receivers cannot rely on the
                // argument.
                callback.invoke(null);
            }
        }

        @Override
        public void onError(@Nullable Ad ad, @Nullable AdError error) {
            Function1<? super String, Unit> callback = onFailedToLoad;
            if (callback != null) {
                // The failure text has the form code:message built from the AdError.
                callback.invoke(error.getErrorCode() + ":" + error.getErrorMessage());
            }
        }

        @Override
        public void onInterstitialDismissed(@Nullable Ad ad) {
            Function0<Unit> action = onAdClosed;
            if (action != null) {
                action.invoke();
            }
        }

        @Override
        public void onInterstitialDisplayed(@Nullable Ad ad) {
        }

        @Override
        public void onLoggingImpression(@Nullable Ad ad) {
        }
    };

    @Override
    public boolean isReady() {
        InterstitialAd interstitialAd = this.interstitialAd;
        // Ready only when an ad object exists and the SDK reports it as loaded.
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    @Override
    public void show(@NotNull Activity activity) {
        InterstitialAd interstitialAd = this.interstitialAd;
        if (interstitialAd != null) {
            // The activity argument goes unused, because this SDK's show takes no arguments.
            interstitialAd.show();
        }
    }

}
