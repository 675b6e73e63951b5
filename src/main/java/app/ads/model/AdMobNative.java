/*
 * Native ad slot backed by a Google Mobile Ads NativeAd that is assigned from outside. Each bind
 * method fills one asset view from that ad, makes it visible and, when the given root is a
 * NativeAdView, registers the view as the matching asset. The adListener forwards close and
 * load-failure events to the callbacks inherited from AdSlot. Clicks and impressions are ignored,
 * and onResult is never invoked here.
 */
package app.ads.model;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdRequester;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdMobNative extends BaseNative {
    @Nullable
    public NativeAd nativeAd;
    @Nullable
    public AdIdConfig config;

    /**
     * Throws NullPointerException through checkNotNull if no config has been assigned.
     */
    @NotNull
    @Override
    public AdIdConfig getConfig() {
        AdIdConfig adIdConfig = this.config;
        Intrinsics.checkNotNull(adIdConfig);
        return adIdConfig;
    }

    @Override
    @NotNull
    public String getPlatform() {
        NativeAd nativeAd = this.nativeAd;
        Bundle extras = nativeAd != null ? nativeAd.getExtras() : null;
        // Returns "fb" only when the ad's extras contain the key social_context. A missing ad,
        // missing extras or a missing key all give "admob".
        return (extras == null || !extras.containsKey("social_context")) ? "admob" : "fb";
    }

    @Override
    public void bindView(@NotNull View view) {
        // Views that are not a NativeAdView are ignored. For a NativeAdView the ad must already be
        // set, or checkNotNull throws.
        if (view instanceof NativeAdView) {
            NativeAd nativeAd = this.nativeAd;
            Intrinsics.checkNotNull(nativeAd);
            ((NativeAdView) view).setNativeAd(nativeAd);
        }
    }

    @Override
    public void bindAdChoices(@NotNull Context context, @Nullable View view, @NotNull FrameLayout adChoicesViewContainer) {
        // The AdChoices container is only cleared, and nothing is added to it.
        adChoicesViewContainer.removeAllViews();
    }

    @Override
    public void bindCallToAction(@Nullable View adView, @NotNull View view) {
        // The call-to-action text is taken from the ad, and the ad must be non-null here, or
        // checkNotNull throws.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            NativeAd nativeAd = this.nativeAd;
            Intrinsics.checkNotNull(nativeAd);
            textView.setText(nativeAd.getCallToAction());
        } else if (view instanceof Button) {
            NativeAd nativeAd = this.nativeAd;
            Intrinsics.checkNotNull(nativeAd);
            ((Button) view).setText(nativeAd.getCallToAction());
        }
        // The view is made visible whatever its type, even when no text was set.
        view.setVisibility(View.VISIBLE);
        // The view is registered as the call-to-action asset only when the root is a NativeAdView.
        if (!(adView instanceof NativeAdView)) {
            return;
        }
        ((NativeAdView) adView).setCallToActionView(view);
    }

    @Override
    public void bindBody(@Nullable View view, @NotNull TextView textView) {
        NativeAd nativeAd = this.nativeAd;
        // With no ad, the text is set to null, which leaves the TextView empty while still making
        // it visible.
        textView.setText((nativeAd != null ? nativeAd.getBody() : null));
        textView.setVisibility(View.VISIBLE);
        if (view instanceof NativeAdView) {
            ((NativeAdView) view).setBodyView(textView);
        }
    }

    @Override
    public void bindIcon(@Nullable View view, @NotNull View icon) {
        NativeAd nativeAd = this.nativeAd;
        NativeAd.Image iconImage;
        // The icon view must be an ImageView, or the cast throws ClassCastException. A missing ad
        // or icon clears the drawable.
        ImageView imageView = (ImageView) icon;
        imageView.setImageDrawable((nativeAd == null || (iconImage = nativeAd.getIcon()) == null) ? null : iconImage.getDrawable());
        imageView.setVisibility(View.VISIBLE);
        if (view instanceof NativeAdView) {
            ((NativeAdView) view).setIconView(icon);
        }
    }

    @Override
    public void bindMedia(@Nullable View view, @NotNull View imgView) {
        // A view that is not a MediaView is left untouched, neither filled nor made visible.
        if (!(imgView instanceof MediaView)) {
            return;
        }
        MediaView mediaView = (MediaView) imgView;
        // CENTER_CROP fills the media view and crops any overflow of the ad image.
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        NativeAd nativeAd = this.nativeAd;
        mediaView.setMediaContent(nativeAd != null ? nativeAd.getMediaContent() : null);
        mediaView.setVisibility(View.VISIBLE);
        if (!(view instanceof NativeAdView)) {
            return;
        }
        ((NativeAdView) view).setMediaView(mediaView);
    }

    @Override
    public void bindHeadline(@Nullable View view, @NotNull TextView textView) {
        NativeAd nativeAd = this.nativeAd;
        textView.setText((nativeAd != null ? nativeAd.getHeadline() : null));
        textView.setVisibility(View.VISIBLE);
        if (view instanceof NativeAdView) {
            ((NativeAdView) view).setHeadlineView(textView);
        }
    }

    public AdMobNative(@NotNull AdRequester adPlacement, int priority) {
        super(adPlacement, priority);
    }

    /**
     * Reads the AdSlot callback fields at the moment each event fires, so callbacks set after
     * construction still take effect.
     */
    @NotNull
    public final AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdClosed() {
            Function0<Unit> action = onAdClosed;
            if (action != null) {
                action.invoke();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Function1<? super String, Unit> callback = onFailedToLoad;
            if (callback != null) {
                // The numeric error code is passed on as its decimal text, for example 3 becomes
                // "3".
                callback.invoke(String.valueOf(errorCode));
            }
        }

        @Override
        public void onAdImpression() {
        }
    };

}
