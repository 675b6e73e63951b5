/*
 * Wraps the ad's child views in the container that the ad's network needs. `setAd` reuses or
 * creates that container at child index 0: an AdMob `NativeAdView` for `AdMobNative`, or a
 * `NativeAdLayout` for `FacebookNativeAd`. It then moves every other child into that container in
 * its original order. The `bind*` methods look up views by id and hand them to the ad together
 * with that container, and `registerViews` passes the container to the ad's `bindView`. Until
 * `setAd` runs, `ad` is null and the bind methods only look up and return the view.
 */
package com.tools.free.fast.vpn.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import app.ads.model.AdMobNative
import app.ads.model.BaseNative
import app.ads.model.FacebookNativeAd
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.nativead.MediaView

class NativeAdView : FrameLayout {

    private var ad: BaseNative? = null

    fun setAd(ad: BaseNative) {
        this.ad = ad
        var nativeAdView: ViewGroup? = null
        when (ad) {
            is AdMobNative -> {
                // An existing container at index 0 is reused, so calling `setAd` again with the
                // same network does not nest a second wrapper.
                getChildAt(0).let {
                    if (it is com.google.android.gms.ads.nativead.NativeAdView) {
                        nativeAdView = it
                    } else {
                        nativeAdView = com.google.android.gms.ads.nativead.NativeAdView(context)
                        // The container is inserted at index 0 so that `parentView` and the move
                        // loop below both treat it as the first child.
                        addView(nativeAdView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                    }
                }
            }
            is FacebookNativeAd -> {
                getChildAt(0).let {
                    if (it is NativeAdLayout) {
                        nativeAdView = it
                    } else {
                        nativeAdView = NativeAdLayout(context)
                        addView(nativeAdView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                    }
                }
            }
        }
        // Example: children [container, A, B]. The first loop removes B, then A, so `temps` is [B,
        // A]. The second loop walks `temps` backwards and adds A, then B, which keeps the layout
        // order. For an ad of neither type, the container is null and nothing moves.
        nativeAdView?.let {
            val childCount = childCount
            // After an earlier `setAd` with the same network, the other views are already inside
            // the container, so the count is 1 and nothing is moved.
            if (childCount > 1) {
                val temps = mutableListOf<View>()
                for (index in childCount - 1 downTo 1) {
                    temps.add(getChildAt(index))
                    removeViewAt(index)
                }
                for (i in temps.size - 1 downTo 0) {
                    it.addView(temps[i])
                }
            }
        }
    }

    fun setImageWidth(w: Int) {}

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * After `setAd` this is the network container. Before `setAd` it is whatever view happens to
     * be first.
     */
    private val parentView: View
        get() = getChildAt(0)

    fun showAdLayout(@IdRes adChoiceId: Int) {
        // With no ad set, the AdChoices frame keeps its current visibility.
        if (ad == null) return
        // `findViewById` searches descendants, so it finds views that `setAd` moved into the
        // container. The id must exist, because the result is used without a null check.
        val v = findViewById<FrameLayout>(adChoiceId)
        v.visibility = View.VISIBLE
        ad?.bindAdChoices(context, parentView, v)
    }

    fun bindView(@IdRes ctaViewId: Int): View {
        val view = findViewById<View>(ctaViewId)
        ad?.bindCallToAction(parentView, view)
        return view
    }

    fun bindTextView(@IdRes descriptionViewId: Int): View {
        val v = findViewById<TextView>(descriptionViewId)
        ad?.bindBody(parentView, v)
        return v
    }

    fun bindImageView(@IdRes iconViewId: Int): View {
        val v = findViewById<ImageView>(iconViewId)
        ad?.bindIcon(parentView, v)
        return v
    }

    fun bindMediaView(@IdRes mediaViewId: Int, @IdRes facebookViewId: Int): View {
        val admob = findViewById<MediaView>(mediaViewId)
        val facebook = findViewById<com.facebook.ads.MediaView>(facebookViewId)
        var mediaView: ViewGroup
        // Every ad that is not AdMob, including Facebook, uses the Facebook `MediaView`. The
        // unused one is set to GONE so it takes no space.
        when (ad) {
            is AdMobNative -> {
                facebook.visibility = View.GONE
                mediaView = admob
            }
            else -> {
                admob.visibility = View.GONE
                mediaView = facebook
            }
        }
        ad?.bindMedia(parentView, mediaView)
        return mediaView
    }

    fun bindHeadlineView(@IdRes headLineId: Int): View {
        val v = findViewById<TextView>(headLineId)
        ad?.bindHeadline(parentView, v)
        return v
    }

    fun registerViews() {
        ad?.bindView(parentView)
    }
}
