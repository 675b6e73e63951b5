/*
 * Drives VpnRequestActivity through denied and granted consent, then sends boot and package
 * broadcasts to the app's receivers. answer feeds a result back for the next started activity,
 * which is the consent request, then lets time pass. In the second case the keyguard is locked
 * first, so consent is asked only after the USER_PRESENT broadcast. The queue of started
 * activities is drained before that broadcast, so answer picks up the request started after the
 * unlock.
 */
package com.github.shadowsocks.basic

import android.app.Activity
import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import app.Tour
import app.core.data.App2
import app.core.data.ConnectionInfo
import com.github.shadowsocks.bg.BaseService.State
import com.github.shadowsocks.bg.VpnService
import free.proxy.speed.vpnmaster.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 12: the VPN request screen (after unlock when locked), and the boot and package receivers. */
@RunWith(RobolectricTestRunner::class)
class VpnRequestTest {

    /**
     * Delivers result to screen as the answer to whichever activity was started next, then runs
     * Tour.pass(100) so the screen can react.
     */
    private fun answer(screen: Activity, result: Int) {
        shadowOf(screen).receiveResult(shadowOf(Tour.app).nextStartedActivity, result, null)
        Tour.pass(100)
    }

    @Test
    fun requestStartsTunnelOrToastsDenied() {
        App2.connectionInfo = ConnectionInfo().apply { host = "127.0.0.2"; cityName = "Frankfurt" }
        // A cancelled consent must show the denial toast, finish the screen and leave the service
        // Idle.
        val denied = Tour.open(Intent(Tour.app, VpnRequestActivity::class.java))
        answer(denied, Activity.RESULT_CANCELED)
        assertEquals(Tour.app.getString(R.string.vpn_permission_denied), ShadowToast.getTextOfLatestToast())
        assertTrue(denied.isFinishing)
        assertEquals(State.Idle, VpnService.state)

        // Locking the keyguard makes the next screen wait for an unlock before asking for consent.
        shadowOf(Tour.app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val granted = Tour.open(Intent(Tour.app, VpnRequestActivity::class.java))
        // Screens asked for so far, less the splash the app shows on coming back: no VPN consent yet.
        assertTrue(generateSequence { shadowOf(Tour.app).nextStartedActivity }.none { it.component == null })
        // USER_PRESENT is the unlock broadcast the waiting screen reacts to.
        Tour.app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        Tour.pass(100)
        answer(granted, Activity.RESULT_OK)
        assertTrue(granted.isFinishing)
        assertEquals(State.Connected, VpnService.state)
    }

    @Test
    fun bootReceiverDisablesItselfAndPackageChangesPass() {
        // setPackage limits the broadcast to the app's own receivers.
        Tour.app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(Tour.app.packageName))
        Tour.pass(100)
        val boot = ComponentName(Tour.app, BootReceiver::class.java)
        // After handling the boot broadcast, the receiver must have disabled itself in the package
        // manager.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, Tour.app.packageManager.getComponentEnabledSetting(boot))

        // A package broadcast with or without EXTRA_REPLACING leaves the app running.
        val replaced = Intent(Intent.ACTION_PACKAGE_REPLACED).setPackage(Tour.app.packageName)
        // Intent(replaced) copies the intent, so EXTRA_REPLACING is set only on the first
        // broadcast and the second is sent without it.
        Tour.app.sendBroadcast(Intent(replaced).putExtra(Intent.EXTRA_REPLACING, true))
        Tour.app.sendBroadcast(replaced)
        // No assertion follows; the case passes as long as handling both broadcasts throws
        // nothing.
        Tour.pass(100)
    }
}
