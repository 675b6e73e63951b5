/*
 * Lets the app switch its boot receiver component on or off through the package manager. The
 * receiver also disables itself whenever it receives a broadcast. DONT_KILL_APP keeps the running
 * process alive when the state changes.
 */
package com.github.shadowsocks.basic

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import app.core.data.App2

class BootReceiver : BroadcastReceiver() {
    companion object {
        /**
         * Lazy, so the application context is fetched only on first use.
         */
        private val componentName by lazy { ComponentName(App2.getApplication(), BootReceiver::class.java) }
        @JvmStatic
        fun setEnabled(enabled: Boolean) = App2.getApplication().packageManager.setComponentEnabledSetting(
            componentName, if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        else PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
    }

    override fun onReceive(context: Context, intent: Intent) {
        App2.getApplication().packageManager.setComponentEnabledSetting(componentName,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
    }
}
