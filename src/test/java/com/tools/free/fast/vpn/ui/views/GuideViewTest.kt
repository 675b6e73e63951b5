/*
 * Checks under Robolectric that GuideView calls clickCallback only for an ACTION_UP whose raw
 * position lies inside targetView's on-screen bounds, edges included. It never calls it while no
 * target is set.
 */
package com.tools.free.fast.vpn.ui.views

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuideViewTest {

    // Raw coordinates are those given to obtain(); setLocation() would move x/y only, not rawX/rawY.
    private fun event(x: Int, y: Int, action: Int = MotionEvent.ACTION_UP) =
        MotionEvent.obtain(0, 0, action, x.toFloat(), y.toFloat(), 0)

    @Test
    fun releaseInsideTheTargetOnlyCallsBack() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity)
        val target = View(activity)
        root.addView(target, FrameLayout.LayoutParams(100, 50).apply { leftMargin = 40; topMargin = 60 })
        val guide = GuideView(activity)
        root.addView(guide, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        activity.setContentView(root)
        // Idling the main looper runs layout, so the target has its 100 by 50 size and its screen
        // position before they are read.
        shadowOf(Looper.getMainLooper()).idle()

        val at = IntArray(2).also { target.getLocationOnScreen(it) }
        val (l, t) = at[0] to at[1]
        val (r, b) = l + target.width to t + target.height
        assertEquals(100 to 50, target.width to target.height)
        // Confirms that obtain() events carry the given x and y as raw coordinates, so the points
        // below are screen positions comparable with getLocationOnScreen().
        assertEquals((l + 1f) to (t + 1f), event(l + 1, t + 1).let { it.rawX to it.rawY })

        var clicks = 0
        guide.clickCallback = { clicks++ }
        guide.dispatchTouchEvent(event(l + 1, t + 1)) // no target yet
        assertEquals(0, clicks)

        guide.targetView = target
        // The corners (l, t) and (r, b) and the centre all count, so both edges of the bounds are
        // inclusive: 3 clicks.
        for ((x, y) in listOf(l to t, r to b, (l + r) / 2 to (t + b) / 2)) guide.dispatchTouchEvent(event(x, y))
        assertEquals(3, clicks)

        // A point one pixel past any edge, or an ACTION_DOWN inside, adds no click, so the count
        // stays 3.
        for ((x, y) in listOf(l - 1 to t, r + 1 to b, l to t - 1, r to b + 1)) guide.dispatchTouchEvent(event(x, y))
        guide.dispatchTouchEvent(event(l + 1, t + 1, MotionEvent.ACTION_DOWN))
        assertEquals(3, clicks)
    }
}
