package app.util

import android.app.Activity
import android.content.Context
import android.view.View

/**
 * Converts density-independent pixels to pixels on this context's screen.
 */
fun Context.dip2px(dp: Number): Float = dp.toFloat() * resources.displayMetrics.density

/**
 * Paints the status bar; lightBar asks for dark status bar icons on a light colour.
 */
fun setStatusBarColor(activity: Activity, color: Int, lightBar: Boolean) {
    val window = activity.window
    window.statusBarColor = color
    val decor = window.decorView
    decor.systemUiVisibility = if (lightBar) {
        decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
        decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
