package app.splash

import com.tools.free.fast.vpn.ui.SplashActivity

/**
 * An interstitial that fails to show opens the main screen.
 */
class InterstitialFailedListener(private val activity: SplashActivity) : (String) -> Unit {

    override fun invoke(error: String) {
        SplashActivity.navigateToMain(activity)
    }
}
