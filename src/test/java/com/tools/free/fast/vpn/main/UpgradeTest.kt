/*
 * Drives the upgrade dialog from a remote config value written to a temporary JSON file.
 * remoteUpgrade must run before each change: it points the config loader at the new file, fetches
 * and activates it, and clears the stored show time. The forced case checks that back closes
 * neither the screen nor the dialog, and that OK opens the Play Store page. The daily case checks
 * the once-a-day limit, the drawer's manual check and the already-latest toast.
 */
package com.tools.free.fast.vpn.main

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.Tour
import app.config.ConfigStore
import app.config.RemoteConfigLoader
import free.proxy.speed.vpnmaster.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 8: the remote upgrade prompt: newer versions only, once per UTC day, forced ones stay, the store opens. */
@RunWith(RobolectricTestRunner::class)
class UpgradeTest {

    private fun remoteUpgrade(config: String) {
        val file = File.createTempFile("remote", ".json")
        // The upgrade settings are nested under upgrade_config as a JSON string, not as an object.
        file.writeText(org.json.JSONObject().put("upgrade_config", config).toString())
        System.setProperty("stub.remoteconfig.file", file.path)
        // Activated at once, so the next main screen or check sees the new value.
        RemoteConfigLoader.remoteConfig.fetchAndActivate()
        val store = ConfigStore.getInstance()
        store.store.putLong(store.upgradeKey, 0L) // not yet shown today
    }

    private fun content(dialog: Dialog) = dialog.findViewById<TextView>(R.id.tv_content).text.toString()

    @Test
    fun forcedUpgradeIgnoresBackAndOpensStore() {
        // force is given as the string "true", and version 10502 is above the current 10501.
        remoteUpgrade("""{"version":10502,"content":"Version 1.5.2","force":"true"}""")
        val main = Tour.toMain()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Version 1.5.2", content(dialog))
        // A forced dialog ignores back: both the activity and the dialog stay up.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        assertTrue(dialog.isShowing)

        Tour.tap(dialog.findViewById(R.id.tv_ok))
        val store = org.robolectric.Shadows.shadowOf(Tour.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // OK opens the app's Play Store details page and closes the dialog.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=free.proxy.speed.vpnmaster"), store.data)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun onceADayUnlessCheckedFromDrawer() {
        remoteUpgrade("""{"version":20000,"content":"Big update"}""")
        val main = Tour.toMain()
        val first = ShadowDialog.getLatestDialog()
        assertEquals("Big update", content(first))
        first.dismiss()

        // The same day a new main screen shows none; the drawer's check shows it anyway.
        Tour.open(Intent(Tour.app, MainActivity::class.java))
        // The latest dialog is still the first one, so the new main screen showed none.
        assertSame(first, ShadowDialog.getLatestDialog())
        Tour.tap(Tour.top.findViewById(R.id.tv_check_update))
        val checked = ShadowDialog.getLatestDialog()
        assertNotSame(first, checked)
        assertTrue(checked.isShowing)

        // Nothing newer than this version (10501), or no text to show: the check says so.
        remoteUpgrade("""{"version":10501,"content":"Old"}""")
        Tour.tap(Tour.top.findViewById<View>(R.id.tv_check_update))
        assertEquals(main.getString(R.string.already_new_version), ShadowToast.getTextOfLatestToast())
        remoteUpgrade("""{"version":20000,"content":""}""")
        // Cleared so the toast read next must come from this check, not from the one before.
        ShadowToast.reset()
        Tour.tap(Tour.top.findViewById<View>(R.id.tv_check_update))
        assertEquals(main.getString(R.string.already_new_version), ShadowToast.getTextOfLatestToast())
    }
}
