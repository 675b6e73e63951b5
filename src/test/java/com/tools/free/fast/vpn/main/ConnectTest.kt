package com.tools.free.fast.vpn.main

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.Tour
import app.config.ConfigStore
import app.core.data.App2
import app.flag.CountryFlags
import com.github.shadowsocks.bg.BaseService.State
import com.github.shadowsocks.bg.VpnService
import com.google.gson.Gson
import free.proxy.speed.vpnmaster.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Job 3: connect through the smart server choice to the result screen, or fail with no answering server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConnectTest {

    @Test
    fun smartConnectShowsConnectedResult() {
        val store = ConfigStore.getInstance()
        store.store.encode(store.serverKey, "") // smart: the other test may have saved a server
        val main = Tour.toMain() as MainActivity
        val state = main.findViewById<TextView>(R.id.tv_connect_state)
        Tour.tap(main.findViewById(R.id.layout_connect))
        Tour.grantVpn()
        assertEquals(main.getString(R.string.connecting), state.text)
        Tour.untilScreen()
        assertEquals(State.Connected, VpnService.state)
        assertEquals(main.getString(R.string.connected), state.text)
        val info = App2.connectionInfo!!
        assertTrue(info.host.startsWith("127.0.0."))
        Tour.shot("10-connected")

        assertTrue(Tour.follow() is com.google.android.gms.ads.AdActivity)
        Tour.back()
        val result = Tour.follow() as ResultActivity
        assertEquals(main.getString(R.string.connected), result.findViewById<TextView>(R.id.tv_state).text)
        assertEquals(info.cityName, result.findViewById<TextView>(R.id.tv_location).text)
        val flag = result.findViewById<ImageView>(R.id.img_flag).drawable
        assertEquals(CountryFlags.getFlagResource(info.countryCode), shadowOf(flag).createdFromResId)
        Tour.shot("11-result")
    }

    @Test
    fun noAnsweringServerStopsWithFailedDialog() {
        // A host without a dot is never pinged, so it never answers.
        val store = ConfigStore.getInstance()
        store.store.encode(store.serverKey, Gson().toJson(ConnServerEntity(false, "US", "United States", "Nowhere", "localhost")))
        val main = Tour.toMain() as MainActivity
        Tour.tap(main.findViewById(R.id.layout_connect))
        Tour.grantVpn()
        Tour.untilScreen()
        Tour.follow()
        Tour.back()
        assertEquals(State.Stopped, App2.state)
        assertEquals(main.getString(R.string.disconnected), main.findViewById<TextView>(R.id.tv_connect_state).text)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(main.getString(R.string.connect_fail_content), dialog.findViewById<TextView>(R.id.tv_content).text)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.tv_ok).visibility)
    }
}
