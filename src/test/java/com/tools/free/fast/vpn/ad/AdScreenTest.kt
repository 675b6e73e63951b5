/*
 * Opens the full-screen native ad twice from the top screen and checks its close control and what
 * the app does after each close. nativeAd loads a home-placement ad and takes it from the cache.
 * showAndClose starts AdActivity with a type, checks that the close stays hidden and inert until
 * the countdown ends, then closes the ad. Type 1 leaves the app stopped with the connect-failed
 * dialog; type 0 opens ResultActivity with key_type 0.
 */
package com.tools.free.fast.vpn.ad

import android.view.View
import android.widget.TextView
import app.Tour
import app.ads.loader.AdManager
import app.ads.model.BaseNative
import app.core.data.App2
import com.github.shadowsocks.bg.BaseService.State
import com.tools.free.fast.vpn.main.ResultActivity
import free.proxy.speed.vpnmaster.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Job 7: the full-screen native ad counts down, shows its close, and its result reaches the main screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdScreenTest {

    private fun nativeAd(): BaseNative {
        // Loads first so the cache holds the ad that is then popped; the cast fails if that ad is
        // not native.
        AdManager.loadAd(Tour.app, AdManager.homePlacement, true, null)
        Tour.pass(100)
        return AdManager.popCachedAd(AdManager.homePlacement) as BaseNative
    }

    private fun showAndClose(type: Int) {
        AdActivity.start(Tour.top, nativeAd(), type)
        val screen = Tour.follow() as AdActivity
        val time = screen.findViewById<TextView>(R.id.tv_time)
        val close = screen.findViewById<View>(R.id.ad_close)
        assertTrue(screen.findViewById<TextView>(R.id.ad_title).text.isNotEmpty())
        assertEquals(View.INVISIBLE, close.visibility)
        // An early tap on the close area must not finish the screen while the countdown runs.
        Tour.tap(screen.findViewById(R.id.layout_close))
        assertFalse(screen.isFinishing)
        // Waits 5100 ms, past the countdown, after which the timer text is cleared and the close
        // shows.
        Tour.pass(5100)
        assertEquals("", time.text)
        assertEquals(View.VISIBLE, close.visibility)
        Tour.shot("20-native-ad")
        Tour.tap(screen.findViewById(R.id.layout_close))
        assertTrue(screen.isFinishing)
        Tour.pass(100)
    }

    @Test
    fun closingPostsResultToMain() {
        Tour.toMain()
        showAndClose(1)
        assertEquals(State.Stopped, App2.state)
        // The connect-failed text appears in the latest dialog, on the screen underneath.
        assertEquals(Tour.top.getString(R.string.connect_fail_content), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text)

        showAndClose(0)
        val result = Tour.follow() as ResultActivity
        assertEquals(0, result.intent.getIntExtra("key_type", -1))
    }
}
