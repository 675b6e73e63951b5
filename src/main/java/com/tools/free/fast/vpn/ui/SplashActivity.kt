/*
 * Runs the splash sequence. Several ad placements are preloaded, then a main-thread coroutine
 * reads "loading_time", animates progress_bar toward 1000 over that time and waits a limited time
 * for the start-placement ad. A short 500 ms animation follows, and its end either shows the
 * cached ad (a native ad bound into ad_container, or an interstitial) or leaves through
 * navigateToMain. The coroutine scope is tied to job, which is created in onCreate and cancelled
 * in onDestroy along with the animator.
 */
package com.tools.free.fast.vpn.ui

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.animation.DecelerateInterpolator
import app.ads.AdViewBinder
import app.ads.loader.AdManager
import app.ads.loader.AdPriorityComparator
import app.ads.model.BaseInterstitial
import app.ads.model.BaseNative
import app.config.RemoteConfigLoader
import app.splash.AdBindCallback
import app.splash.AdClosedListener
import app.splash.InterstitialFailedListener
import app.splash.ProgressEndListener
import app.splash.ProgressUpdateListener
import app.util.setStatusBarColor
import com.free.tools.mylibrary.ui.BaseActivity
import com.tools.free.fast.vpn.base.App
import com.tools.free.fast.vpn.main.MainActivity
import free.proxy.speed.vpnmaster.R
import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.util.LinkedList
import kotlin.coroutines.CoroutineContext

class SplashActivity : BaseActivity(), CoroutineScope {

    private lateinit var job: Job
    /**
     * Combining Main with job means cancelling job cancels every coroutine launched from this
     * activity.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    private var backFromApp = false

    override fun getLayoutId() = R.layout.activity_splash

    private lateinit var anim: ValueAnimator

    companion object {

        fun navigateToMain(activity: SplashActivity) {
            // With "key_back_app" true the splash only finishes, uncovering whatever is below it
            // in the task; otherwise it opens MainActivity first.
            if (activity.backFromApp) {
                activity.finish()
            } else {
                activity.startActivity(Intent(activity, MainActivity::class.java))
                activity.finish()
            }
        }

        private fun startProgressAnimation(
            activity: SplashActivity,
            durationMs: Long,
            onEnd: (() -> Unit)? = null
        ) {
            // anim is lateinit, so the first call has nothing to cancel; later calls stop the
            // running animation before it is replaced.
            if (activity::anim.isInitialized) {
                activity.anim.cancel()
            }
            val progressBar = activity.progress_bar
            // The animation starts from the bar's current value. If the wait ends with the bar at
            // 700, the 500 ms animation covers 700 to 1000.
            activity.anim = ValueAnimator.ofInt(progressBar.progress, 1000)
            activity.anim.apply {
                duration = durationMs
                interpolator = DecelerateInterpolator(1.2f)
                addUpdateListener(ProgressUpdateListener(activity))
                addListener(ProgressEndListener(onEnd))
                start()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        job = Job()
        backFromApp = intent.getBooleanExtra("key_back_app", false)

        // Preloading
        AdManager.preload(App.appContext, AdManager.homePlacement)
        AdManager.preload(App.appContext, AdManager.connectPlacement)
        AdManager.preload(App.appContext, AdManager.reportPlacement)

        launch(Dispatchers.Main.immediate) {
            val loadingTime = RemoteConfigLoader.remoteConfig.getLong("loading_time")

            startProgressAnimation(this@SplashActivity, loadingTime)

            // The wait is one second shorter than the bar's animation. With loading_time 5000, the
            // ad gets up to 4000 ms. If the value is 1000 or less, the timeout is non-positive and
            // withTimeoutOrNull returns null at once.
            val adLoaded = withTimeoutOrNull(loadingTime - 1000) {
                AdManager.loadAdAwait(App.appContext, AdManager.startPlacement)
            }

            // A paused splash finishes instead of moving on, both here and again when the short
            // animation ends.
            if (paused) {
                finish()
                return@launch
            }

            startProgressAnimation(this@SplashActivity, 500L) {
                if (paused) {
                    finish()
                    return@startProgressAnimation
                }

                // The ad is taken from the cache directly, not from the wait's result; a null or
                // any other type falls through to navigateToMain.
                val ad = AdManager.popCachedAd(AdManager.startPlacement)

                when (ad) {
                    is BaseNative -> {
                        val adViewBinder = AdViewBinder(this@SplashActivity)
                        // bindAd's return value is used as the status bar colour, so the bar
                        // matches the bound ad.
                        val closeBgColor = adViewBinder.bindAd(ad, ad_container, AdBindCallback(this@SplashActivity))
                        setStatusBarColor(this@SplashActivity, closeBgColor, false)
                    }
                    is BaseInterstitial -> {
                        ad.setOnFailedToShow(InterstitialFailedListener(this@SplashActivity))
                        ad.setOnAdClosed(AdClosedListener(this@SplashActivity))
                        // If paused, the interstitial is not shown and goes back into the start
                        // placement's cache list instead, creating that list when absent.
                        if (paused) {
                            // Put the unshown ad back into the cache, ordered by priority
                            val placement = AdManager.startPlacement
                            var list = AdManager.adCache[placement.adPlacementName]
                            if (list == null) {
                                list = LinkedList()
                                AdManager.adCache[placement.adPlacementName] = list
                            }
                            list.add(ad)
                            // A single entry needs no ordering; otherwise the list is re-sorted
                            // with AdPriorityComparator.
                            if (list.size > 1) {
                                list.sortWith(AdPriorityComparator())
                            }
                        } else {
                            ad.show(this@SplashActivity)
                        }
                    }
                    else -> navigateToMain(this@SplashActivity)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling both the animator and job keeps progress listeners and coroutine code from
        // running after destruction.
        anim.cancel()
        job.cancel()
    }
}
