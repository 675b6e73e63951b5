/*
 * Opens ResultActivity directly with key_type 2 and then 0, setting App2.connectionInfo to match
 * each case. The disconnected look shows the disconnect icon and the default flag when there is no
 * connection info; leaving it brings up a Google ads AdActivity. The connected look takes its flag
 * and city from connectionInfo. After loading, it swaps the loading animation for the report ad.
 */
package com.tools.free.fast.vpn.main

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.Tour
import app.core.data.App2
import app.core.data.ConnectionInfo
import free.proxy.speed.vpnmaster.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 6: the result screen's two looks, its flag and location, the report ad, and the back ad after it. */
@RunWith(RobolectricTestRunner::class)
class ResultTest {

    private fun flagOf(screen: ResultActivity) = shadowOf(screen.findViewById<ImageView>(R.id.img_flag).drawable).createdFromResId

    @Test
    fun connectedAndDisconnectedLooksWithReportAdThenBackAd() {
        Tour.toMain()
        // With no connection info, the flag falls back to flag_default.
        App2.connectionInfo = null
        val disconnected = Tour.open(Intent(Tour.app, ResultActivity::class.java).putExtra("key_type", 2)) as ResultActivity
        assertEquals(disconnected.getString(R.string.disconnected), disconnected.findViewById<TextView>(R.id.tv_state).text)
        assertEquals(R.mipmap.ic_disconnect, shadowOf(disconnected.findViewById<ImageView>(R.id.img_state).drawable).createdFromResId)
        assertEquals(R.mipmap.flag_default, flagOf(disconnected))
        Tour.back()
        Tour.pass(100)
        // Leaving the result screen opens the back ad.
        assertTrue(Tour.follow() is com.google.android.gms.ads.AdActivity)
        Tour.back()

        App2.connectionInfo = ConnectionInfo().apply { countryCode = "SG"; cityName = "Singapore" }
        val connected = Tour.open(Intent(Tour.app, ResultActivity::class.java).putExtra("key_type", 0)) as ResultActivity
        assertEquals(connected.getString(R.string.connected), connected.findViewById<TextView>(R.id.tv_state).text)
        assertEquals(R.mipmap.flag_sg, flagOf(connected))
        assertEquals("Singapore", connected.findViewById<TextView>(R.id.tv_location).text)
        // After 500 ms the report ad has loaded: the loading animation is gone and the ad card
        // shows a title.
        Tour.pass(500)
        assertEquals(View.GONE, connected.findViewById<View>(R.id.lottie_loading).visibility)
        assertEquals(View.VISIBLE, connected.findViewById<View>(R.id.ad_container).visibility)
        assertTrue(connected.findViewById<TextView>(R.id.ad_title).text.isNotEmpty())
    }
}
