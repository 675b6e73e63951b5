/*
 * Gets the user's VPN permission and then starts the VPN service. If the screen is locked, it
 * waits for ACTION_USER_PRESENT before asking; otherwise it asks at once. The request either opens
 * the system consent screen or, when permission is already held, feeds RESULT_OK straight into
 * onActivityResult. Both paths end the same way: start the service or show a denial toast, then
 * finish.
 */
package com.github.shadowsocks.basic

import android.app.Activity
import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.github.shadowsocks.utils.broadcastReceiver

import lib.vpn.core.R
import app.core.data.App2

class VpnRequestActivity : AppCompatActivity() {
    private companion object {
        const val VPN_REQUEST_CODE = 1

        fun startVpnRequest(activity: VpnRequestActivity) {
            // prepare returns null when this app already holds VPN consent, so no dialog is
            // needed.
            val intent = VpnService.prepare(activity)
            if (intent != null) activity.startActivityForResult(intent, VPN_REQUEST_CODE) else {
                activity.onActivityResult(VPN_REQUEST_CODE, Activity.RESULT_OK, null)
            }
        }
    }

    private var userPresentReceiver: BroadcastReceiver? = null

    override fun onActivityResult(request: Int, result: Int, data: Intent?) = when (request) {
        VPN_REQUEST_CODE -> {
            if (result == Activity.RESULT_OK) App2.startService()
            else {
                Toast.makeText(this, R.string.vpn_permission_denied, Toast.LENGTH_LONG).show()
            }
            finish()
        }
        else -> super.onActivityResult(request, result, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val keyguard = ContextCompat.getSystemService(this, KeyguardManager::class.java)!!
        if (keyguard.isKeyguardLocked) {
            userPresentReceiver = broadcastReceiver { _, _ -> startVpnRequest(this@VpnRequestActivity)  }
            registerReceiver(userPresentReceiver, IntentFilter(Intent.ACTION_USER_PRESENT))
        } else startVpnRequest(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is only registered when the keyguard was locked at creation, hence the null
        // check.
        userPresentReceiver?.also { unregisterReceiver(it) }
    }
}
