/*
 * Wraps a Facebook Audience Network NativeAd as a BaseNative slot and fills caller-provided views
 * from it. The loader sets nativeAd and adIdConfig once adListener reports success. The bind
 * methods then copy text, add the ad choices view and collect the media and icon views. bindView
 * passes those views to registerViewForInteraction, so bindMedia and bindIcon have to run before
 * bindView.
 */
package app.ads.model

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import app.ads.AdRequester
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener

class FacebookNativeAd(adPlacement: AdRequester, priority: Int) : BaseNative(adPlacement, priority) {
    var nativeAd: NativeAd? = null
    var imageView: MediaView? = null
    var iconView: MediaView? = null
    var adIdConfig: AdIdConfig? = null

    /**
     * Throws a NullPointerException if called before adIdConfig is assigned, which FacebookLoader
     * does only after a successful load.
     */
    override fun getConfig(): AdIdConfig {
        return adIdConfig!!
    }

    override fun getPlatform(): String {
        return "fb"
    }

    override fun bindAdChoices(context: Context, view: View?, adChoicesViewContainer: FrameLayout) {
        val nativeAd = nativeAd ?: return

        // AdOptionsView is built against the NativeAdLayout, so any other root view gets no ad
        // choices view and the container is left unchanged.
        if (view !is NativeAdLayout) return

        val adChoicesView = AdOptionsView(context, nativeAd, view)
        // Clearing first keeps repeated binds from stacking several options views.
        adChoicesViewContainer.removeAllViews()
        adChoicesViewContainer.addView(adChoicesView, 0)
    }

    override fun bindView(view: View) {
        try {
            // imageView and iconView stay null unless bindMedia and bindIcon ran earlier; any
            // exception from registration is swallowed.
            nativeAd?.registerViewForInteraction(view, imageView, iconView)
        } catch (ignore: Exception) {
        }
    }

    override fun bindHeadline(viewGroup: View?, textView: TextView) {
        nativeAd?.let { textView.text = it.adHeadline }
    }

    override fun bindBody(viewGroup: View?, textView: TextView) {
        nativeAd?.let { textView.text = it.adBodyText }
    }

    override fun bindMedia(viewGroup: View?, imgView: View) {
        // Only a MediaView is kept as the media view; any other view leaves imageView as it was.
        if (imgView !is MediaView) return

        imageView = imgView
    }

    override fun bindCallToAction(viewGroup: View?, view: View) {
        val nativeAdBase = nativeAd ?: return

        if (view is TextView) {
            view.text = nativeAdBase.adCallToAction
        } else if (view is Button) {
            view.text = nativeAdBase.adCallToAction
        }
    }

    override fun bindIcon(viewGroup: View?, icon: View) {
        try {
            // A new MediaView is added to the icon's parent with the icon's layout params, beside
            // the original view rather than in its place. If the parent is missing or not a
            // ViewGroup, the exception is ignored and iconView keeps the unattached view.
            iconView = MediaView(icon.context)
            val oldView = icon.parent as ViewGroup
            oldView.addView(iconView, icon.layoutParams)
        } catch (ex: Exception) {

        }
    }

    val adListener : NativeAdListener = object : NativeAdListener {
        override fun onError(p0: Ad?, p1: AdError?) {
            // The error is reported as code and message joined by a colon, so code 5 with message
            // X becomes 5:X.
            onFailedToLoad?.invoke(p1!!.errorCode.toString() + ":" + p1.errorMessage)
        }

        override fun onAdLoaded(ad: Ad?) {
            if (ad != null) {
                // onResult receives null; the loader's hook ignores the argument and attaches the
                // ad object itself.
                onResult?.invoke(null)
            } else {
                onFailedToLoad?.invoke("onAdLoaded but ad is null")
            }
        }

        override fun onAdClicked(p0: Ad?) {
        }

        override fun onLoggingImpression(p0: Ad?) {
        }

        override fun onMediaDownloaded(p0: Ad?) {
        }
    }
}
