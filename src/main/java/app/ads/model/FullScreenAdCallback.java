/*
 * Forwards full-screen events from a Google Mobile Ads interstitial to the owning
 * AdMobInterstitial. Dismissal maps to onAdClosed and a show failure to failedToShow. Both
 * callbacks are read from the loader when each event fires, so setters called after this object is
 * created still apply.
 */
package app.ads.model;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

public final class FullScreenAdCallback extends FullScreenContentCallback {
    public FullScreenAdCallback(AdMobInterstitial loader) {
        super();
        this.loader = loader;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Function0<Unit> action = this.loader.onAdClosed;
        if (action != null) {
            action.invoke();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@Nullable AdError error) {
        Function1<? super String, Unit> callback = this.loader.failedToShow;
        if (callback != null) {
            // The error code is passed as text, and a null error gives the string "null".
            callback.invoke(String.valueOf(error != null ? Integer.valueOf(error.getCode()) : null));
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
    public final AdMobInterstitial loader;

}
