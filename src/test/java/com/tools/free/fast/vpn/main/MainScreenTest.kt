/*
 * Checks the main screen with and without a saved server choice. The first case covers the
 * smart-server label and default flag, the home ad card, and the first-run guide, which passes a
 * tap on the connect button through to a connect. The second case saves a Tokyo server first and
 * expects its city and flag.
 */
package com.tools.free.fast.vpn.main

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.Tour
import app.config.ConfigStore
import com.google.gson.Gson
import free.proxy.speed.vpnmaster.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 2: the chosen server, the first-run guide around the connect button and the home ad card. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * Reads the resource id that the flag drawable was created from.
     */
    private fun flagOf(main: MainActivity) = shadowOf(main.findViewById<ImageView>(R.id.img_flag).drawable).createdFromResId

    @Test
    fun smartServerGuideAndHomeAd() {
        val main = Tour.toMain() as MainActivity
        assertEquals(main.getString(R.string.fast_server), main.findViewById<TextView>(R.id.tv_servers).text)
        assertEquals(R.mipmap.flag_default, flagOf(main))

        val title = main.findViewById<TextView>(R.id.ad_title)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.card_ad).visibility)
        assertTrue(title.text.isNotEmpty())
        // Within a minute a resume binds no new home ad.
        title.text = ""
        Tour.leaveApp(); Tour.returnToApp(); Tour.pass(500)
        assertEquals("", title.text.toString())

        // A tap inside the guide's target connects: the VPN consent is asked for, then the guide goes.
        val guide = main.guideView!!
        val target = main.findViewById<View>(R.id.layout_connect)
        // The touch point is the centre of the connect button in screen coordinates; for example,
        // a 200 by 200 button at (100, 800) gives (200, 900).
        val at = IntArray(2).also { target.getLocationOnScreen(it) }
        val x = at[0] + target.width / 2f
        val y = at[1] + target.height / 2f
        // The events go to the guide overlay, not to the button, so the guide must forward a tap
        // that lands inside its target.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
        // peek leaves the started request in the queue for Tour.grantVpn.
        assertNotNull(shadowOf(Tour.app).peekNextStartedActivity())
        Tour.grantVpn()
        // Once consent is granted, the guide is hidden.
        assertEquals(View.GONE, guide.visibility)
    }

    @Test
    fun chosenServerShowsCityAndFlag() {
        val store = ConfigStore.getInstance()
        // A non-smart server saved before the main screen opens replaces the smart label with its
        // city.
        store.store.encode(store.serverKey, Gson().toJson(ConnServerEntity(false, "JP", "Japan", "Tokyo", "127.0.0.3")))
        val main = Tour.toMain() as MainActivity
        assertEquals("Tokyo", main.findViewById<TextView>(R.id.tv_servers).text)
        assertEquals(R.mipmap.flag_jp, flagOf(main))
    }
}
