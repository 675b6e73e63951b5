package common.view

import android.view.View
import android.view.ViewTreeObserver

/**
 * Runs the action each time the view has been laid out.
 */
class GlobalLayoutListener(private val view: View, private val action: () -> Unit) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (view.isLaidOut) action()
    }
}
