/*
 * Connects, closes every screen the connect opens, then taps again to disconnect. Each screen is
 * closed with back before the next follow, so the main screen is on top when the second tap comes.
 * The disconnect first shows the ad, with the service already Stopped behind it, then the
 * disconnected result, then the back ad. After these, the main screen reads disconnected.
 */
package com.tools.free.fast.vpn.main

import android.widget.ImageView
import android.widget.TextView
import app.Tour
import app.core.data.App2
import com.github.shadowsocks.bg.BaseService.State
import com.github.shadowsocks.bg.VpnService
import free.proxy.speed.vpnmaster.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 4: a tap while connected shows the connect ad, the disconnected result, and stops the tunnel. */
@RunWith(RobolectricTestRunner::class)
class DisconnectTest {

    @Test
    fun tapWhileConnectedDisconnects() {
        val main = Tour.toMain() as MainActivity
        Tour.tap(main.findViewById(R.id.layout_connect))
        Tour.grantVpn()
        Tour.untilScreen()
        Tour.follow() // the connect ad
        Tour.back()
        Tour.follow() // the result screen
        Tour.back()
        Tour.follow() // the back ad
        Tour.back()
        assertEquals(State.Connected, App2.state)

        Tour.tap(main.findViewById(R.id.layout_connect))
        Tour.untilScreen()
        assertTrue(Tour.follow() is com.google.android.gms.ads.AdActivity)
        // The tunnel is already stopped while the ad is showing, before the ad closes.
        assertEquals(State.Stopped, VpnService.state)
        Tour.back()
        val result = Tour.follow() as ResultActivity
        assertEquals(main.getString(R.string.disconnected), result.findViewById<TextView>(R.id.tv_state).text)
        assertEquals(R.mipmap.ic_disconnect, shadowOf(result.findViewById<ImageView>(R.id.img_state).drawable).createdFromResId)
        Tour.back()
        Tour.follow() // the back ad
        Tour.back()
        // App2.state and the main label both report the stop once the last ad has closed.
        assertEquals(State.Stopped, App2.state)
        assertEquals(main.getString(R.string.disconnected), main.findViewById<TextView>(R.id.tv_connect_state).text)
    }
}
