package app.splash

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Runs onEnd, when there is one, once the animation ends.
 */
class ProgressEndListener(private val onEnd: (() -> Unit)?) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        onEnd?.invoke()
    }
}
