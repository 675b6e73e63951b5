/*
 * Adapts Google Mobile Ads loading to the AdSourceLoader contract. Each method starts an
 * asynchronous load for the config's unit id. It then reports through result either a wrapped
 * AdSlot carrying the config's priority or null when the SDK reports a failure. The interstitial
 * wrapper is created only after success. The native wrapper is created before the request, because
 * its adListener has to be handed to the AdLoader builder.
 */
package app.ads.loader

import android.content.Context
import app.ads.AdRequester
import app.ads.model.AdIdConfig
import app.ads.model.AdMobInterstitial
import app.ads.model.AdMobNative
import app.ads.model.AdSlot
import app.ads.model.FullScreenAdCallback
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAdOptions

class AdMobLoader : AdSourceLoader {
    override fun loadInterstitial(context: Context,adPlacement: AdRequester,idConfig: AdIdConfig, result: (AdSlot?) -> Unit) {
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(context, idConfig.id, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                result(null)
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                // The wrapper records the requesting placement and the config's priority, so both
                // travel with the returned slot.
                val admobInterstitial = AdMobInterstitial(adPlacement, idConfig.priority)
                admobInterstitial.interstitialAd = interstitialAd
                // The full-screen callback is attached before result is called, so it is already
                // in place by the time any caller can show the ad.
                interstitialAd.fullScreenContentCallback = FullScreenAdCallback(admobInterstitial)

                result(admobInterstitial)
            }
        })
    }

    override fun loadNative(context: Context, adPlacement: AdRequester, idConfig: AdIdConfig, result: (AdSlot?) -> Unit) {
        val admobNative = AdMobNative(adPlacement, idConfig.priority)
        // The failure hook is set before loading starts, so a failure reported through the
        // wrapper's adListener, passed to the builder below, can end in result(null).
        admobNative.setOnFailedToLoad(){ result(null) }

        val adLoader = AdLoader.Builder(context, idConfig.id).forNativeAd({ nativeAd ->
            admobNative.nativeAd = nativeAd
            // The config is stored only on the success path, together with the loaded ad.
            admobNative.config = idConfig

            result(admobNative)

        }).withAdListener(admobNative.adListener).withNativeAdOptions(NativeAdOptions.Builder().build()).build()

        adLoader.loadAd(AdRequest.Builder().build())
    }
}
