package app.splash

import app.ads.AdViewBinder
import com.tools.free.fast.vpn.ui.SplashActivity

/**
 * Closing the splash's native ad opens the main screen.
 */
class AdBindCallback(private val activity: SplashActivity) : AdViewBinder.Callback {

    override fun onClose() {
        SplashActivity.navigateToMain(activity)
    }

    override fun onCountdownStart() {}
}
