/*
 * Opens the server list from the main screen, checks the bundled rows, picks Tokyo and follows the
 * connect that the pick starts. The list is read once the loading view is gone. The pick finishes
 * ServerActivity, updates the main label, saves a non-smart server and leads to a consent request.
 * A second pick while still connecting is refused with a toast and changes nothing, and the first
 * connect still completes.
 */
package com.tools.free.fast.vpn.servers

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.Tour
import app.config.ConfigStore
import com.github.shadowsocks.bg.BaseService.State
import com.tools.free.fast.vpn.main.MainActivity
import free.proxy.speed.vpnmaster.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Job 5: the servers screen lists the bundled servers, and a pick is saved, shown and connected. */
@RunWith(RobolectricTestRunner::class)
class ServerListTest {

    @Test
    fun pickFromBundledListConnects() {
        val main = Tour.toMain() as MainActivity
        Tour.tap(main.findViewById(R.id.tv_servers))
        val servers = Tour.follow() as ServerActivity
        // Waits until the loading view is gone before reading any rows.
        Tour.until { servers.findViewById<View>(R.id.layout_loading).visibility == View.GONE }
        Tour.pass(100)
        val list = servers.findViewById<RecyclerView>(R.id.rv_content)
        // Reads only the laid-out children, which here are all five bundled rows.
        val rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_server_name).text.toString() }
        assertEquals(listOf("DE - Frankfurt", "JP - Tokyo", "SG - Singapore", "US - New York", "US - Dallas"), rows)
        assertEquals(main.getString(R.string.fast_server), servers.findViewById<TextView>(R.id.tv_fast_server).text)

        // Child 1 is the "JP - Tokyo" row, in the order checked above.
        Tour.tap(list.getChildAt(1))
        assertTrue(servers.isFinishing)
        Tour.pass(100)
        assertEquals("Tokyo", main.findViewById<TextView>(R.id.tv_servers).text)
        val saved = ConfigStore.getInstance().server
        assertFalse(saved.isSmart)
        assertEquals("127.0.0.3", saved.host)
        // Once consent is granted, the main label reads connecting.
        Tour.grantVpn()
        assertEquals(main.getString(R.string.connecting), main.findViewById<TextView>(R.id.tv_connect_state).text)

        // A second pick while connecting is refused.
        Tour.tap(main.findViewById(R.id.tv_servers))
        val again = Tour.follow() as ServerActivity
        // Picking the fast server while connecting is refused with the is_ing toast.
        Tour.tap(again.findViewById(R.id.tv_fast_server))
        Tour.pass(100)
        assertEquals(main.getString(R.string.is_ing), ShadowToast.getTextOfLatestToast())
        assertEquals("Tokyo", main.findViewById<TextView>(R.id.tv_servers).text)
        Tour.untilScreen()
        assertEquals(State.Connected, app.core.data.App2.state)
    }
}
