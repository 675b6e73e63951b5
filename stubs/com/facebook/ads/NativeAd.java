// Stand-in for the Audience Network SDK class com.facebook.ads.NativeAd.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Loads answer on the main looper: an empty placement id fails, any other loads. Its texts name
 * the placement id.
 */
public class NativeAd implements Ad {
    private final String placementId;
    private View adView;
    private MediaView mediaView;
    private MediaView adIconView;

    /**
     * The context is dropped in this stub.
     */
    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        NativeAdListener listener = config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, new AdError(1001, "No fill: empty placement id"));
            } else {
                listener.onAdLoaded(this);
            }
        });
    }

    public String getAdHeadline() {
        return "Test ad " + placementId;
    }

    public String getAdBodyText() {
        return "Stand-in native ad for " + placementId;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    /**
     * This stub only stores the views. The SDK also attaches click handling and impression
     * reporting here, so in this stub onAdClicked() and onLoggingImpression() are never called.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView) {
        this.adView = view;
        this.mediaView = mediaView;
        this.adIconView = adIconView;
    }

    public static class NativeLoadAdConfig {
        private final NativeAdListener listener;

        private NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        private NativeAdLoadConfigBuilder() {
        }

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }
}
