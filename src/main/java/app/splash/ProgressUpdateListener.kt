package app.splash

import android.animation.ValueAnimator
import com.tools.free.fast.vpn.ui.SplashActivity
import kotlinx.android.synthetic.main.activity_splash.*

/**
 * Moves the splash bar to the animator's current value.
 */
class ProgressUpdateListener(private val activity: SplashActivity) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        activity.progress_bar.progress = animation.animatedValue as Int
    }
}
