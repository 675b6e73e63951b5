/*
 * Drives the app through Tour under Robolectric with native graphics. One test follows a start
 * from the splash through the start ad to the main screen. The other opens the splash with
 * key_back_app set and checks that closing the ad opens no further screen.
 */
package com.tools.free.fast.vpn.ui

import android.content.Intent
import android.widget.ProgressBar
import app.Tour
import com.tools.free.fast.vpn.main.MainActivity
import free.proxy.speed.vpnmaster.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Job 1: the app starts, the splash fills its bar, shows the start ad and opens the main screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test
    fun splashShowsStartAdThenMain() {
        val splash = Tour.launch()
        val bar = splash.findViewById<ProgressBar>(R.id.progress_bar)
        Tour.shot("01-splash")
        Tour.pass(4000)
        assertEquals(bar.max, bar.progress)
        assertTrue(Tour.follow() is com.google.android.gms.ads.AdActivity)
        Tour.shot("02-start-ad")
        // Backing out of AdActivity finishes it, and its onDestroy reports the dismissal. The next
        // started activity must then be MainActivity, and the splash must be finishing.
        Tour.back()
        val main = Tour.follow()
        assertTrue(main is MainActivity)
        assertTrue(splash.isFinishing)
        Tour.pass(1000)
        Tour.shot("03-main")
    }

    @Test
    fun backToAppSplashOnlyFinishes() {
        val splash = Tour.open(Intent(Tour.app, SplashActivity::class.java).putExtra("key_back_app", true))
        Tour.pass(4000)
        Tour.follow()
        Tour.back()
        // With key_back_app set, the dismissal starts nothing, so follow() gives null, yet the
        // splash still finishes.
        assertNull(Tour.follow())
        assertTrue(splash.isFinishing)
    }
}
