/*
 * Loads Facebook Audience Network interstitial and native ads for an AdIdConfig id and reports
 * either a wrapped AdSlot or null through result. Each method creates the SDK ad object and a
 * wrapper, then installs the wrapper's success and failure hooks. Only after that does it start
 * the load with the wrapper's adListener, so the hooks are already set when the listener fires.
 */
package app.ads.loader

import android.content.Context
import app.ads.AdRequester
import app.ads.model.AdIdConfig
import app.ads.model.AdSlot
import app.ads.model.FacebookInterstitial
import app.ads.model.FacebookNativeAd
import com.facebook.ads.InterstitialAd
import com.facebook.ads.NativeAd

class FacebookLoader : AdSourceLoader {
    override fun loadInterstitial(context: Context, adPlacement: AdRequester, idConfig: AdIdConfig, result: (AdSlot?) -> Unit) {
        val interstitialAd = InterstitialAd(context, idConfig.id)
        val fbInterstitial = FacebookInterstitial(adPlacement, idConfig.priority)
        // The SDK object is attached to the wrapper only when success is reported, so the slot
        // handed to result carries it.
        fbInterstitial.onResult = {
            fbInterstitial.interstitialAd = interstitialAd
            result(fbInterstitial)
        }
        fbInterstitial.setOnFailedToLoad { result(null) }

        val loadAdConfig = interstitialAd.buildLoadAdConfig().withAdListener(fbInterstitial.adListener).build()
        interstitialAd.loadAd(loadAdConfig)
    }

    override fun loadNative(context: Context, adPlacement: AdRequester, idConfig: AdIdConfig, result: (AdSlot?) -> Unit) {
        val facebookNative = NativeAd(context, idConfig.id)

        val fbNative = FacebookNativeAd(adPlacement, idConfig.priority)
        fbNative.onResult = {
            fbNative.nativeAd = facebookNative
            fbNative.adIdConfig = idConfig
            result(fbNative)
        }
        fbNative.setOnFailedToLoad { result(null) }

        // FacebookNativeAd.adListener calls onResult when the SDK reports a non-null ad and
        // onFailedToLoad on an error, which lead to result(fbNative) or result(null).
        val loadAdConfig = facebookNative.buildLoadAdConfig().withAdListener(fbNative.adListener).build()
        facebookNative.loadAd(loadAdConfig)
    }
}
