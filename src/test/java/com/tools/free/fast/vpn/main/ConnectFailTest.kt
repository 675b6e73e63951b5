/*
 * Saves a fixed server whose host is localhost, connects from the main screen and checks how the
 * failure ends. After consent the case waits for the next screen and closes it with back. It then
 * expects the stopped state, the disconnected label on the main screen, and the connect-failed
 * dialog with its OK button visible.
 */
package com.tools.free.fast.vpn.main

import android.view.View
import android.widget.TextView
import app.Tour
import app.config.ConfigStore
import app.core.data.App2
import com.github.shadowsocks.bg.BaseService.State
import com.google.gson.Gson
import free.proxy.speed.vpnmaster.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 3: with no answering server the connect stops and the connect-failed dialog shows. */
@RunWith(RobolectricTestRunner::class)
class ConnectFailTest {

    @Test
    fun noAnsweringServerStopsWithFailedDialog() {
        // A host without a dot is never pinged, so it never answers.
        val store = ConfigStore.getInstance()
        // Stored as Gson JSON under serverKey before the main screen opens, so that screen uses
        // this server instead of the smart choice.
        store.store.encode(store.serverKey, Gson().toJson(ConnServerEntity(false, "US", "United States", "Nowhere", "localhost")))
        val main = Tour.toMain() as MainActivity
        Tour.tap(main.findViewById(R.id.layout_connect))
        Tour.grantVpn()
        Tour.untilScreen()
        // The screen that opens after the attempt is closed with back to return to the main
        // screen.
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
