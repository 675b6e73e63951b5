package vpnapp.client.core.common.shared.ui

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import free.proxy.speed.vpnmaster.R

/**
 * Shows the given layout in a dialog at once.
 */
class CustomDialog(activity: Activity, layoutId: Int, cancelable: Boolean) {

    /**
     * The plain message dialog (tv_content, tv_ok); style 2 is the only one there is.
     */
    constructor(activity: Activity, cancelable: Boolean, style: Int) : this(activity, R.layout.custom_dialog, cancelable)

    val dialog = Dialog(activity)
    private val view: View = LayoutInflater.from(activity).inflate(layoutId, null)

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(cancelable)
        dialog.show()
    }

    fun <T : View> getView(id: Int): T? = view.findViewById(id)
}
