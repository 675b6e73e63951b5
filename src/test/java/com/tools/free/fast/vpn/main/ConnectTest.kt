/*
 * Follows a smart connect from the main screen to the connected result. After the tap and consent,
 * the label reads connecting. Once the next screen is due, the service is Connected and the chosen
 * server has a loopback host. A Google ads AdActivity opens first; closing it reveals
 * ResultActivity, whose city and flag come from App2.connectionInfo.
 */
package com.tools.free.fast.vpn.main

import android.widget.ImageView
import android.widget.TextView
import app.Tour
import app.core.data.App2
import app.flag.CountryFlags
import com.github.shadowsocks.bg.BaseService.State
import com.github.shadowsocks.bg.VpnService
import free.proxy.speed.vpnmaster.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Job 3: connect through the smart server choice to the result screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConnectTest {

    @Test
    fun smartConnectShowsConnectedResult() {
        val main = Tour.toMain() as MainActivity
        val state = main.findViewById<TextView>(R.id.tv_connect_state)
        Tour.tap(main.findViewById(R.id.layout_connect))
        Tour.grantVpn()
        // Right after consent, before any waiting, the label already reads connecting.
        assertEquals(main.getString(R.string.connecting), state.text)
        Tour.untilScreen()
        assertEquals(State.Connected, VpnService.state)
        assertEquals(main.getString(R.string.connected), state.text)
        val info = App2.connectionInfo!!
        // The chosen host matches the 127.0.0.x loopback hosts the servers here use.
        assertTrue(info.host.startsWith("127.0.0."))
        Tour.shot("10-connected")

        assertTrue(Tour.follow() is com.google.android.gms.ads.AdActivity)
        Tour.back()
        val result = Tour.follow() as ResultActivity
        assertEquals(main.getString(R.string.connected), result.findViewById<TextView>(R.id.tv_state).text)
        assertEquals(info.cityName, result.findViewById<TextView>(R.id.tv_location).text)
        val flag = result.findViewById<ImageView>(R.id.img_flag).drawable
        // The flag drawable must come from the resource that CountryFlags maps the connected
        // country code to.
        assertEquals(CountryFlags.getFlagResource(info.countryCode), shadowOf(flag).createdFromResId)
        Tour.shot("11-result")
    }
}
