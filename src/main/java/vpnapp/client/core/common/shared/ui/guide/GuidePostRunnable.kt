package vpnapp.client.core.common.shared.ui.guide

import android.view.View
import com.tools.free.fast.vpn.ui.views.GuideView

/**
 * Runs once the target is laid out: centres the guide's clear circle on the target, puts the hint
 * image at the circle's lower right and redraws the guide.
 */
class GuidePostRunnable(private val guide: GuideView, private val target: View) : Runnable {

    override fun run() {
        val targetLocation = IntArray(2)
        val guideLocation = IntArray(2)
        target.getLocationOnScreen(targetLocation)
        guide.getLocationOnScreen(guideLocation)
        guide.centerX = (targetLocation[0] - guideLocation[0] + target.width / 2).toFloat()
        guide.centerY = (targetLocation[1] - guideLocation[1] + target.height / 2).toFloat()
        guide.radius = maxOf(target.width, target.height) / 2f
        guide.bitmapX = guide.centerX
        guide.bitmapY = guide.centerY + guide.radius / 2
        guide.invalidate()
    }
}
