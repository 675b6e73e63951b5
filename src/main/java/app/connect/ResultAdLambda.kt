/*
 * Receives a Boolean and, when it is true and the result activity is neither destroyed nor paused,
 * takes the cached report ad, hides the loading animation and binds the ad into the native ad
 * container.
 */
package app.connect

import android.view.View
import app.ads.loader.AdManager
import app.ads.model.BaseNative
import com.airbnb.lottie.LottieAnimationView
import com.tools.free.fast.vpn.ad.view.NativeAdView
import com.tools.free.fast.vpn.main.ResultActivity
import free.proxy.speed.vpnmaster.R

class ResultAdLambda(private val activity: ResultActivity) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // A null or non-Boolean argument makes this cast throw.
        val result = p1 as Boolean
        if (result && !activity.isDestroyed && !activity.paused) {
            val ad = AdManager.popCachedAd(AdManager.reportPlacement)
            // With no cached ad the loading animation keeps running and the container is left as
            // it was.
            if (ad != null) {
                activity.findViewById<LottieAnimationView>(R.id.lottie_loading).apply {
                    // Stops the loading animation
                    cancelAnimation()
                    visibility = View.GONE
                }
                activity.findViewById<NativeAdView>(R.id.ad_container).apply {
                    visibility = View.VISIBLE
                    setAd(ad as BaseNative)
                    bindImageView(R.id.ad_icon)
                    bindHeadlineView(R.id.ad_title)
                    bindTextView(R.id.ad_desc)
                    bindMediaView(R.id.admob_media, R.id.fb_media)
                    bindView(R.id.ad_cta)
                    // The ad choice layout is added only for ads whose platform is "fb".
                    if (ad.platform == "fb") {
                        showAdLayout(R.id.ad_choice)
                    }
                    registerViews()
                }
            }
        }
    }
}
