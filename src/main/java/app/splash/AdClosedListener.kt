package app.splash

import com.tools.free.fast.vpn.ui.SplashActivity

/**
 * Closing the splash's interstitial opens the main screen.
 */
class AdClosedListener(private val activity: SplashActivity) : () -> Unit {

    override fun invoke() {
        SplashActivity.navigateToMain(activity)
    }
}
