/*
 * Checks the return-from-background rule, first on an ordinary screen and then on an ad screen.
 * From the main screen, a return starts SplashActivity with key_back_app set. From AdActivity no
 * splash starts, and the ad screen finishes only once it has stayed in the background past the 2 s
 * limit.
 */
package com.tools.free.fast.vpn.base

import app.Tour
import app.ads.loader.AdManager
import app.ads.model.BaseNative
import com.tools.free.fast.vpn.ad.AdActivity
import com.tools.free.fast.vpn.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 11: coming back from the background shows the splash again, except on ad screens, which close 2 s after they stop. */
@RunWith(RobolectricTestRunner::class)
class BackToAppTest {

    @Test
    fun returnShowsSplashAndAdScreensClose() {
        val main = Tour.toMain()
        Tour.leaveApp()
        Tour.returnToApp()
        Tour.pass(100)
        val splash = shadowOf(Tour.app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        assertTrue(splash.getBooleanExtra("key_back_app", false))

        AdManager.loadAd(Tour.app, AdManager.homePlacement, true, null)
        Tour.pass(100)
        AdActivity.start(main, AdManager.popCachedAd(AdManager.homePlacement) as BaseNative, 3)
        val ad = Tour.follow()!!
        Tour.leaveApp()
        // Trace: 1000 ms away, then a return; 100 plus 1500 ms later the screen is still open, so
        // returning within the limit cancels the close.
        Tour.pass(1000)
        Tour.returnToApp()
        Tour.pass(100)
        // No splash is started when returning onto the ad screen.
        assertNull(shadowOf(Tour.app).nextStartedActivity)
        Tour.pass(1500)
        assertFalse(ad.isFinishing)

        Tour.leaveApp()
        // Staying away 2100 ms without a return passes the 2 s limit, so the ad screen finishes.
        Tour.pass(2100)
        assertTrue(ad.isFinishing)
    }
}
